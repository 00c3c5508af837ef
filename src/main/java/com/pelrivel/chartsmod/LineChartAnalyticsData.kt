package com.pelrivel.chartsmod

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.widget.Toast
import app.backup2.DateRange
import app.calendar.CalendarLoader
import app.db.BudgetSectionDao
import app.db.MonthlyBudgetDao
import app.settings.AppPreferences
import app.stats.BudgetBarChartBuilder
import app.util.ValueUtils
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.LineData
import com.welrotor.diamondcoming.isavemoney.R
import java.util.Calendar

/**
 * The month lines of LineChartAnalyticsFragment: every calendar month that a budget covers
 * (categories, oldest first) and a line of daily expenses for each month picked (the last three at
 * first), drawn by app.calendar.CalendarLoader.
 */
class ChartDataBuilder(context: Context, colors: IntArray) {
    val loader = CalendarLoader()
    val categories: ArrayList<DateRange> get() = loader.events

    init {
        loader.context = context
        loader.colors = colors
        loader.dateSettings = AppPreferences(context)
        loader.monthLabels = context.resources.getStringArray(R.array.months_array)
        loader.events = ArrayList()
        for (budget in MonthlyBudgetDao(context).listActiveBudgets()) {
            val month = Calendar.getInstance()
            month.timeInMillis = ValueUtils.startOfDay(budget.startDate * 1000L)
            month.set(Calendar.DAY_OF_MONTH, 1)
            while (month.timeInMillis <= budget.endDate * 1000L) {
                val range = DateRange()
                range.startDay = month[Calendar.MONTH]
                range.endDay = month[Calendar.YEAR]
                range.startTime = month.timeInMillis
                val last = month.clone() as Calendar
                last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH))
                range.endTime = ValueUtils.endOfDay(last.timeInMillis)
                if (loader.events.none { it.startDay == range.startDay && it.endDay == range.endDay }) loader.addEvent(range)
                month.add(Calendar.MONTH, 1)
            }
        }
        loader.events.sortWith(compareBy({ it.endDay }, { it.startDay }))
        loader.periods = ArrayList(loader.events.takeLast(3))
    }

    fun buildChartData(): LineData = loader.buildCalendar()
}

/**
 * The category bars of LineChartAnalyticsFragment: for every budget month, a bar for each category
 * picked (the first three names at first) with its expenses of the month, drawn by
 * app.stats.BudgetBarChartBuilder. names are all the categories' titles, sorted; labels the months
 * under the bars.
 */
class CategoryAdapter(context: Context, months: ArrayList<DateRange>, colors: IntArray) {
    val builder = BudgetBarChartBuilder()
    val names: ArrayList<String>?
    val labels = ArrayList<String?>()

    init {
        builder.context = context
        builder.budgets = months
        builder.colors = colors
        builder.typeface = Typeface.SANS_SERIF
        val titles = sortedSetOf<String>()
        for (budget in MonthlyBudgetDao(context).listActiveBudgets()) {
            for (section in BudgetSectionDao(context).listByBudget(budget.budgetId.toInt(), 0)) titles.add(section.title)
        }
        names = ArrayList(titles)
        builder.categoryNames = names
        builder.sectionNames = ArrayList(names.take(3))
    }

    fun buildBarData(): BarData {
        val data = builder.buildBarData()
        labels.clear()
        @Suppress("UNCHECKED_CAST")
        labels.addAll(data.state as ArrayList<String?>)
        return data.delegate as BarData
    }
}

/** A month or category ticked or unticked in the month or category picker. */
class MonthChoiceListener(val isSelected: BooleanArray) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {
        isSelected[which] = isChecked
    }
}

/** The month picker's OK: the ticked months (three at most) become the lines of the chart. */
class MonthConfirmListener(
    val fragment: LineChartAnalyticsFragment,
    val isSelected: BooleanArray,
    val selectedMonths: ArrayList<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val data = fragment.chartData!!
        val picked = ArrayList<DateRange>()
        for (i in isSelected.indices) if (isSelected[i]) picked.add(data.categories[i])
        if (picked.size > 3) {
            Toast.makeText(fragment.activity, fragment.getString(R.string.reports_select_max_month)
                .replace("[xxnbMonthxx]", "3"), Toast.LENGTH_LONG).show()
            return
        }
        data.loader.periods = picked
        fragment.lineChart.data = data.buildChartData()
        fragment.lineChart.invalidate()
        fragment.selectedValueText!!.text = ""
    }
}

/** The category picker's OK: the ticked categories (three at most) become the bars of the chart. */
class CategoryConfirmListener(
    val fragment: LineChartAnalyticsFragment,
    val isSelected: BooleanArray,
    val names: ArrayList<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val picked = ArrayList<String>()
        for (i in isSelected.indices) if (isSelected[i]) picked.add(names[i])
        if (picked.size > 3) {
            Toast.makeText(fragment.activity, fragment.getString(R.string.reports_select_max_transaction)
                .replace("[xxnmberxx]", "3"), Toast.LENGTH_LONG).show()
            return
        }
        val adapter = fragment.adapter!!
        adapter.builder.sectionNames = picked
        fragment.barChart.data = adapter.buildBarData()
        fragment.barChart.invalidate()
        fragment.barValueText!!.text = ""
    }
}
