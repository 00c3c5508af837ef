/*
 * Builds a reports screen with two charts from the local database: a line chart over budget months
 * and a grouped bar chart over budget sections. onViewCreated does all the work in one pass: it
 * reads active rows from monthly_budgets, expands each into per-month DateRange entries held by a
 * CalendarLoader, then reads budget_sections titles into a BudgetBarChartBuilder. Both builders
 * and the chart views are kept in fields, and the selection listeners in this package later
 * replace periods or sectionNames on those same objects and rebuild the charts. The views must be
 * found before any value-selected callback runs, since those callbacks write into summaryView and
 * detailView.
 */
package app.budget.chart

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.backup2.Budget
import app.backup2.Budget2
import app.backup2.CategoryBars
import app.backup2.DateRange
import app.calendar.CalendarLoader
import app.charts.styleBarChart
import app.charts.styleLineChart
import app.db.BudgetSectionDao
import app.db.MonthlyBudgetDao
import app.format.AmountFormatter
import app.navigation.BaseFragment
import app.chart.ChartEntry
import app.stats.BudgetBarChartBuilder
import app.database.DatabaseProvider
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Locale

class DailyChartFragment2 : BaseFragment() {
    /**
     * Set in onCreateView and force-unwrapped in onViewCreated to find every chart and text view.
     */
    var rootView: View? = null
    /**
     * lateinit, assigned in onViewCreated; MonthSelectionListener reads it, so it must not run
     * before the view is created.
     */
    lateinit var mChart: LineChart
    /**
     * Shows the selected line point's amount and name; both selection listeners clear it after
     * rebuilding a chart.
     */
    var summaryView: TextView? = null
    var barChart: RoundedBarChart? = null
    var detailView: TextView? = null
    var sectionTitles: Array<String>? = null
    /**
     * Bar chart builder whose sectionNames list is replaced by ItemSelectionListener before
     * buildBarData runs again.
     */
    var sectionData: BudgetBarChartBuilder? = null
    var pendingDialog: android.app.AlertDialog.Builder? = null
    var selectionDialog: android.app.AlertDialog.Builder? = null
    /**
     * Every generated month, sorted oldest first; MonthSelectionListener reads it by the same
     * index as its selectedItems array.
     */
    var budgetMonths: ArrayList<DateRange>? = null
    /**
     * CalendarLoader whose periods list MonthSelectionListener replaces before calling
     * buildCalendar again.
     */
    var monthlyData: CalendarLoader? = null
    /**
     * Parsed from colors_array_account and handed to both the CalendarLoader and the bar builder.
     */
    lateinit var colors: IntArray
    /**
     * Derived from the saved currency and used to format the selected amounts in both charts.
     */
    var locale: Locale? = null
    override fun getTitleText(): String = "DailyChartFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.fragment_daily_chart, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sectionTitles =
            requireActivity().resources.getStringArray(R.array.colors_array_category)
        requireActivity().resources.getStringArray(R.array.month_labels_array)
        val font = Typeface.SANS_SERIF
        val settings = app.settings.AppPreferences(appContext)
        locale = app.util.CurrencyUtils.toLocale(settings.currency)
        val ctx = appContext!!
        val colorStrs = ctx.resources.getStringArray(R.array.colors_array_account)
        // One int per colour string; Color.parseColor throws IllegalArgumentException for any
        // entry it cannot parse, which would abort the whole view setup.
        colors = IntArray(colorStrs.size)

        var i = 0
        for (color in colorStrs) {
            colors[i] = android.graphics.Color.parseColor(color)
            ++i
        }
        val colors = this.colors
        val calendar = CalendarLoader()
        calendar.context = ctx
        calendar.colors = colors
        calendar.dateSettings = app.settings.AppPreferences(ctx)
        ctx.resources.getStringArray(R.array.month_labels_array)
        calendar.monthLabels = ctx.resources.getStringArray(R.array.month_labels_array)
        calendar.events = ArrayList()
        calendar.periods = ArrayList()
        val columns = arrayOf(
            "_id",
            "month",
            "year",
            "type",
            "comment",
            "insert_date",
            "last_update",
            "token",
            "active",
            "sort_order",
            "allow_out_range",
            "initial_balance",
            "description"
        )
        val db = DatabaseProvider.openDatabase(ctx)
        val budgets = ArrayList<Budget>()
        // Only rows with active = 1 are read, newest year and month first; this order does not
        // survive the sort applied to the events list further down.
        var cursor = db.query(
            "monthly_budgets",
            columns,
            "active = ? ",
            arrayOf("1"),
            null,
            null,
            "year DESC, month DESC"
        )
        // moveToFirst then moveToNext visits each row once; an empty result leaves budgets empty,
        // so no months are generated.
        if (cursor.moveToFirst()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor))
        }

        while (cursor.moveToNext()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(cursor))
        }
        // Cursor and database are closed here, so the section query below opens the database
        // again.
        cursor.close()
        if (db.isOpen) {
            db.close()
        }
        // One month entry for every calendar month each active budget covers
        for (budget in budgets) {
            val dateRanges = ArrayList<Any>()
            val start = java.util.Calendar.getInstance()
            // Budget dates are stored in seconds, hence the * 1000; both ends are moved to day 1
            // so the loop steps through whole months.
            start.timeInMillis = app.util.ValueUtils.startOfDay(budget.startDate * 1000L)
            start.set(java.util.Calendar.DAY_OF_MONTH, 1)
            val end = java.util.Calendar.getInstance()
            end.timeInMillis = app.util.ValueUtils.endOfDay(budget.endDate * 1000L)
            end.set(java.util.Calendar.DAY_OF_MONTH, 1)
            // Example: a budget spanning January to March gives start 1 Jan and end 1 Mar, and
            // each pass adds one month entry and moves start on by a month until it is no longer
            // before end; a budget inside one month takes the else branch and yields exactly one
            // entry.
            if (start[java.util.Calendar.MONTH] != end[java.util.Calendar.MONTH] || start[java.util.Calendar.YEAR] != end[java.util.Calendar.YEAR]) {
                while (start.before(end)) {
                    val range = DateRange()
                    // startDay holds the 0-based Calendar month and endDay holds the year; the
                    // sort below relies on that pairing.
                    range.startDay = start[java.util.Calendar.MONTH]
                    range.endDay = start[java.util.Calendar.YEAR]
                    // A fresh Calendar starts at the current time; forcing day 1 keeps a current
                    // date such as the 31st from rolling a shorter month over into the next one.
                    val rangeStart = java.util.Calendar.getInstance()
                    // Day 1 of the month set next, so startTime begins on the month's first day.
                    rangeStart.set(java.util.Calendar.DAY_OF_MONTH, 1)
                    rangeStart.set(java.util.Calendar.MONTH, range.startDay)
                    rangeStart.set(java.util.Calendar.YEAR, range.endDay)
                    range.startTime = app.util.ValueUtils.startOfDay(rangeStart.timeInMillis)
                    val rangeEnd = java.util.Calendar.getInstance()
                    rangeEnd.set(java.util.Calendar.DAY_OF_MONTH, 1)
                    rangeEnd.set(java.util.Calendar.MONTH, range.startDay)
                    rangeEnd.set(java.util.Calendar.YEAR, range.endDay)
                    // getActualMaximum is read after month and year are set, so February 2024
                    // gives 29 and endTime covers that month's whole last day.
                    rangeEnd.set(java.util.Calendar.DAY_OF_MONTH, rangeEnd.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
                    range.endTime = app.util.ValueUtils.endOfDay(rangeEnd.timeInMillis)
                    calendar.addEvent(range)
                    start.add(java.util.Calendar.MONTH, 1)
                }
            } else {
                // Same construction as inside the loop, for a budget whose start and end fall in
                // one month.
                val range = DateRange()
                range.startDay = start[java.util.Calendar.MONTH]
                range.endDay = start[java.util.Calendar.YEAR]
                val rangeStart = java.util.Calendar.getInstance()
                rangeStart.set(java.util.Calendar.DAY_OF_MONTH, 1)
                rangeStart.set(java.util.Calendar.MONTH, range.startDay)
                rangeStart.set(java.util.Calendar.YEAR, range.endDay)
                range.startTime = app.util.ValueUtils.startOfDay(rangeStart.timeInMillis)
                val rangeEnd = java.util.Calendar.getInstance()
                rangeEnd.set(java.util.Calendar.DAY_OF_MONTH, 1)
                rangeEnd.set(java.util.Calendar.MONTH, range.startDay)
                rangeEnd.set(java.util.Calendar.YEAR, range.endDay)
                rangeEnd.set(java.util.Calendar.DAY_OF_MONTH, rangeEnd.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
                range.endTime = app.util.ValueUtils.endOfDay(rangeEnd.timeInMillis)
                calendar.addEvent(range)
            }
        }
        // Sorting by endDay (year), then startDay (month) puts months oldest first; two budgets
        // covering the same month each leave an entry, so such entries end up side by side.
        calendar.events.sortWith(compareBy({ it.endDay }, { it.startDay }))
        // periods is reset so it holds only the months picked just below.
        calendar.periods = ArrayList()
        // Preselect the last three months
        val event = calendar.events
        val lastIndex = event.size - 1
        var index = 0
        var j = lastIndex
        // Walks back from the newest end, so periods lists months newest first; with fewer than
        // three months it takes them all, and with none it stays empty.
        while (j >= 0 && index < 3) {
            (calendar.periods as ArrayList<DateRange>).add(event[j])
            ++index
            --j
        }
        monthlyData = calendar
        budgetMonths = calendar.events
        val months = this.monthlyData!!.events
        val bars = this.colors
        val barBuilder = BudgetBarChartBuilder()
        barBuilder.context = ctx
        barBuilder.colors = bars
        barBuilder.typeface = Typeface.SANS_SERIF
        // The bar builder is given the same full month list as the line chart.
        barBuilder.budgets = months
        val sectionCols = arrayOf(
            "_id",
            "monthly_budget_id",
            "root_category",
            "type",
            "title",
            "amount",
            "initial_amount",
            "comment",
            "active",
            "insert_date",
            "last_update",
            "token",
            "position"
        )
        val sectionDb =
            DatabaseProvider.openDatabase(ctx)
        val budgetSections = ArrayList<Budget2>()
        // Grouping by title collapses sections that share a title into one row, and SQLite picks
        // which row supplies the other columns.
        cursor = sectionDb.query(
            "budget_sections",
            sectionCols,
            null,
            null,
            "title",
            null,
            null
        )
        if (cursor.moveToFirst()) {
            budgetSections.add(BudgetSectionDao.readBudgetSection(cursor))
        }

        while (cursor.moveToNext()) {
            budgetSections.add(BudgetSectionDao.readBudgetSection(cursor))
        }
        cursor.close()
        if (sectionDb.isOpen) {
            sectionDb.close()
        }
        barBuilder.categoryNames = ArrayList()
        barBuilder.sectionNames = ArrayList()
        for (section in budgetSections) {
            barBuilder.categoryNames!!.add(section.title)
        }
        // Sorted in String natural order, which is case-sensitive, so the three preselected
        // sections are the first three in that order.
        barBuilder.categoryNames.sort()
        // Preselect the first three sections
        var i2 = 0
        while (i2 < barBuilder.categoryNames!!.size && i2 < 3) {
            barBuilder.sectionNames!!.add(barBuilder.categoryNames!![i2])
            ++i2
        }
        sectionData = barBuilder
        // A missing view id makes the cast or the !! throw here, during view setup.
        mChart =
            rootView!!.findViewById<View>(R.id.statistics_date_chart) as LineChart
        barChart = rootView!!.findViewById<RoundedBarChart>(R.id.statistics_category_chart)!!
        summaryView = rootView!!.findViewById<View>(R.id.statistics_chart_summary) as TextView
        val barButton =
            rootView!!.findViewById<Button>(R.id.statistics_bar_button)
        val lineButton =
            rootView!!.findViewById<Button>(R.id.statistics_line_button)
        detailView = rootView!!.findViewById<View>(R.id.statistics_chart_category_summary) as TextView

        barButton.setOnClickListener(MonthPickClickListener(this))
        lineButton.setOnClickListener(SectionPickClickListener(this))
        val lineChart = mChart
        styleLineChart(lineChart, appContext!!)
        mChart = lineChart
        lineChart.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Only entries carrying a ChartEntry in data update the summary; others are
                // ignored.
                if (e != null) {
                    val data = e.data
                    if (data != null) {
                        // For a point with y = 51.0 the summary shows 50 in the saved currency's
                        // format, in brackets, followed by the entry name.
                        val entry = data as ChartEntry
                        // Each day's amount starts at 1.0 (CalendarLoader), taken off here.
                        summaryView!!.text = "(" + AmountFormatter.format(
                            e.y.toDouble() - 1,
                            locale,
                            settings.isDisplayDecimal
                        ) + ") " + entry.name
                    }
                }
            }

            override fun onNothingSelected() {
            }
        })
        // The first draw uses the three preselected periods; MonthSelectionListener repeats this
        // call after changing them.
        mChart.setData(monthlyData!!.buildCalendar())
        mChart.invalidate()
        barChart!!.setOnChartValueSelectedListener(object :
            OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e != null) {
                    val data = e.data
                    if (data != null) {
                        val bars = data as CategoryBars
                        // Bar values are shown as they are, with no offset, unlike the line
                        // chart's amounts.
                        detailView!!.text = "(" +
                            AmountFormatter.format(e.y.toDouble(), locale, settings.isDisplayDecimal) +
                            ") " + bars.name
                    }
                }
            }

            override fun onNothingSelected() {
            }
        })
        // delegate is cast to MPAndroidChart's BarData for the chart, and state supplies the label
        // list passed to styleBarChart.
        val barData = sectionData!!.buildBarData()
        barChart!!.setData(barData.delegate as BarData?)
        val styledChart = barChart!!
        styleBarChart(styledChart, barData.state as ArrayList<String?>?, appContext!!)
        barChart = styledChart
        // groupBars throws when the data holds fewer than two data sets, and the empty catch keeps
        // view setup from failing in that case.
        try {
            val xAxis = styledChart.xAxis
            val fromX: Float = 0 * 1.0f
            xAxis.axisMinimum = fromX
            // fromX 0 pins the first group to the axis start; 0.08 is the space between groups and
            // 0.03 the space between bars inside a group.
            barChart!!.groupBars(fromX, 0.08f, 0.03f)
            barChart!!.invalidate()
        } catch (e: Exception) {
        }
    }
}
