/*
 * Builds a screen with two charts for the budget last opened according to the settings: a bar
 * chart of expense totals per day and a line chart of the running balance per day. onCreateView
 * reads the settings, looks up the budget and inflates the layout. onViewCreated then loads the
 * budget's expenses and incomes, groups them by formatted date label, sorts the groups by time and
 * turns them into chart entries. The two methods share state through fields, and onViewCreated
 * stops before loading any data when no budget was found. Tapping a bar shows its amount and label
 * in a text view, and line chart taps go to a separate listener.
 */
package com.pelrivel.chartsmod

import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.backup2.Budget
import app.backup2.Payment
import app.chart.ChartEntry
import app.charts.styleBarChart
import app.charts.styleLineChart
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.format.DateFormatter
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.Calendar
import java.util.Locale

/**
 * Keeps the views, the loaded budget and the currency locale in fields so that the selection
 * listener and both chart builds in onViewCreated can use them.
 */
class DailyBarChartFragment : BaseFragment() {
    private lateinit var selectedValueView : TextView
    private lateinit var barChart: RoundedBarChart
    private lateinit var lineChart: LineChart
    /**
     * Assigned only when the lookup in onCreateView finds a match, and checked with isInitialized
     * before any use.
     */
    private lateinit var monthlyBudget : Budget
    private var budgetId : Long = 0L
    private lateinit var locale: Locale
    private lateinit var rootView: View

    override fun getTitleText(): String = "DailyChartFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        themeSettings = AppPreferences(appContext)
        // The locale comes from the currency setting and is used only to format the amount in the
        // selection text.
        locale = CurrencyUtils.toLocale(themeSettings.currency)

        // Kept as a Long in the field but converted to Int for each lookup below.
        budgetId = themeSettings.recentlyOpenedAccountId.toInt().toLong()
        // Takes the first match for the id. If the repository returns an empty list, no budget is
        // set and the charts stay empty.
        val budgets = MonthlyBudgetDao(appContext).listBudgetsById(budgetId.toInt())
        if (budgets.isNotEmpty()) monthlyBudget = budgets[0]

        rootView = inflater.inflate(R.layout.fragment_daily_bar_chart, container, false)

        return rootView
    }

    /**
     * Runs after onCreateView, so rootView, the locale and the budget lookup are already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FormatUtils.sendEvent("view_report_barchart", 116, appContext)
        barChart = rootView.findViewById(R.id.bar_chart)
        selectedValueView = rootView.findViewById(R.id.valueSelected)

        styleBarChart(barChart, ArrayList(), appContext)
        // Bar entries carry their ChartEntry as data, so a selection can show the formatted y
        // value followed by that entry's date label.
        barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
            override fun onValueSelected(e: Entry, h: Highlight?) {
                // Entries without attached data leave the text unchanged.
                if (e.data != null){
                    val entry = e.data as ChartEntry
                    selectedValueView.text = "(" + FormatUtils.formatAmount(e.y.toDouble(), locale) + ") " + entry.name
                }
            }

            // Clearing a selection leaves the last shown text in place.
            override fun onNothingSelected() {
            }
        })

        // Without a budget, the bar chart keeps the empty data from styleBarChart, and the line
        // chart is never looked up, styled or filled.
        if (!::monthlyBudget.isInitialized) return

        // Daily expense bars
        val context = appContext
        val typeface = Typeface.SANS_SERIF
        val months = context.resources.getStringArray(R.array.months_array)
        val sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        sharedPreferences.edit()
        BackupManager(context)

        val barBudgetId = budgetId.toInt()
        // Budget dates are stored in seconds, and multiplying by 1000L gives milliseconds; for
        // example, 1700000000 becomes 1700000000000.
        val startMillis = monthlyBudget.startDate * 1000L
        val endMillis = monthlyBudget.endDate * 1000L
        val calendarMin = Calendar.getInstance()
        calendarMin.timeInMillis = FormatUtils.startOfDay((startMillis / 1000L).toInt() * 1000L)
        val calendarMax = Calendar.getInstance()
        calendarMax.timeInMillis = FormatUtils.startOfDay((endMillis / 1000L).toInt() * 1000L)

        val dataPoints = ArrayList<ChartEntry>()
        val expenses = ExpenseDao(context).findByBudgetMonth(barBudgetId)
        Log.v("DailyBarchartData", "Number of entry " + expenses.size)
        for (expense in expenses) {
            Log.v("DailyBarchartData", "Number of entry " + expense?.title)
            // The label uses the date format from shared preferences, falling back to the resource
            // default. It is also the grouping key, so expenses that format to the same string add
            // up into one bar.
            val label = FormatUtils.formatDate(expense.transactionDate * 1000L,
                    sharedPreferences.getString("date_format", context.resources.getString(R.string.date_format_lang)))
            Log.v("DailyBarchartData", label + " " + expense.amount)
            var index = 0
            var found = false
            // This is a linear scan with no early exit. Labels stay unique in the list because a
            // point is added only when none matched, so at most one point is updated.
            for (point in dataPoints) {
                if (label == point.name) {
                    val existing = dataPoints[index]
                    existing.value = existing.value + expense.amount
                    found = true
                }
                index++
            }
            // The first expense seen for a label creates the point and supplies its amount and
            // time.
            if (!found) {
                val point = ChartEntry(label, expense.amount)
                val currentCalendar = Calendar.getInstance()
                currentCalendar.timeInMillis = expense.transactionDate * 1000L
                val dateFormat = sharedPreferences.getString("date_format",
                        context.resources.getString(R.string.date_format_lang))!!
                // Day and month only, in the order of the chosen date format
                val shortFormat = when {
                    // Matching ignores case, so a stored dd/mm/yyyy still gives dd/MM. Year-first
                    // formats drop the year and keep the month before the day, and any unlisted
                    // format falls back to MM/dd.
                    dateFormat.lowercase() == "dd/MM/yyyy".lowercase() -> "dd/MM"
                    dateFormat.lowercase() == "dd.MM.yyyy".lowercase() -> "dd.MM"
                    dateFormat.lowercase() == "dd-MM-yyyy".lowercase() -> "dd-MM"
                    dateFormat.lowercase() == "yyyy/MM/dd".lowercase() -> "MM/dd"
                    dateFormat.lowercase() == "yyyy.MM.dd".lowercase() -> "MM.dd"
                    dateFormat.lowercase() == "yyyy-MM-dd".lowercase() -> "MM-dd"
                    dateFormat.lowercase() == "MM/dd/yyyy".lowercase() -> "MM/dd"
                    dateFormat.lowercase() == "MM.dd.yyyy".lowercase() -> "MM.dd"
                    dateFormat.lowercase() == "MM-dd-yyyy".lowercase() -> "MM-dd"
                    else -> "MM/dd"
                }
                // Converts the millisecond time back to seconds before formatting it with the
                // short pattern.
                point.dateLabel = DateFormatter.format(currentCalendar.timeInMillis / 1000L, shortFormat)
                // Points are sorted by this value later. With one point per day label, days come
                // out in date order whatever order the expenses arrive in.
                point.timestamp = expense.transactionDate * 1000L
                dataPoints.add(point)
            }
        }
        Log.v("DailyBarchartData", "Number of dataPoint " + dataPoints.size)
        val barEntries = ArrayList<BarEntry>()
        var barIndex = 0
        // X positions are consecutive indexes after sorting, not dates, so days without expenses
        // leave no gap; for example, expenses on the 1st, 2nd and 5th give x = 0, 1, 2.
        for (point in dataPoints.sortedWith(compareBy { it.timestamp })) {
            barEntries.add(BarEntry(barIndex * 1.0f, point.value.toFloat(), point))
            barIndex++
        }
        // The legend text is the budget's display period.
        val barLegend = DateFormatter.getDisplayTimeText(monthlyBudget.toSummary(), context)
        val barColorNames = context.resources.getStringArray(R.array.chart_colors)
        val barColors = IntArray(barColorNames.size)
        // Every colour string from the resources is parsed. The bars use the third entry and the
        // line uses the first, so the array needs at least three items.
        for (i in 0 until barColorNames.size) {
            barColors[i] = Color.parseColor(barColorNames[i])
        }
        val barDataSet = BarDataSet(barEntries, barLegend)
        barDataSet.setDrawValues(false)
        barDataSet.color = barColors[2]
        val barDataSets = ArrayList<IBarDataSet>()
        barDataSets.add(barDataSet)
        barChart.data = BarData(barDataSets)
        barChart.invalidate()

        lineChart = rootView.findViewById(R.id.line_chart)
        val balanceValue : TextView = rootView.findViewById(R.id.balanceValue)
        styleLineChart(lineChart, appContext)
        // Selections on the line chart are handled by BalanceChartListener, which is given this
        // fragment and the balance text view.
        lineChart.setOnChartValueSelectedListener(BalanceChartListener(this, balanceValue))

        // Running balance line (the chart data builder of this version stands here as its context,
        // settings and entries)
        val builderContext = appContext
        val builderPreferences = AppPreferences(appContext)
        var builderLineEntries: ArrayList<Entry>?
        val lineBudgetId = budgetId.toInt()
        val lineStartMillis = monthlyBudget.startDate * 1000L
        val lineEndMillis = monthlyBudget.endDate * 1000L
        val lineCalendarMin = Calendar.getInstance()
        lineCalendarMin.timeInMillis = FormatUtils.startOfDay((lineStartMillis / 1000L).toInt() * 1000L)
        val lineCalendarMax = Calendar.getInstance()
        lineCalendarMax.timeInMillis = FormatUtils.startOfDay((lineEndMillis / 1000L).toInt() * 1000L)

        // Each BalanceEntry sums the incomes and expenses of one date label. Its balance starts at
        // zero and is filled in only after sorting.
        val balancePoints = ArrayList<BalanceEntry>()
        val lineExpenses = ExpenseDao(builderContext).findByBudgetMonth(lineBudgetId)
        Log.v("DailyBarchartData", "Number of entry " + lineExpenses.size)
        for (expense in lineExpenses) {
            Log.v("DailyBarchartData", "Number of entry " + expense?.title)
            // Here the label comes from the dateFormat setting of AppPreferences rather than from
            // the shared preference read for the bars.
            val label = FormatUtils.formatDate(expense.transactionDate * 1000L, builderPreferences.dateFormat)
            Log.v("DailyBarchartData", label + " " + expense.amount)
            var found = false
            var index = 0
            for (point in balancePoints) {
                if (label == point.label) {
                    val existing = balancePoints[index]
                    existing.expense = existing.expense + expense.amount
                    found = true
                }
                index++
            }
            if (!found) {
                val point = BalanceEntry(label)
                point.income = 0.0
                point.expense = expense.amount
                point.balance = 0.0
                point.time = expense.transactionDate * 1000L
                balancePoints.add(point)
            }
        }
        // Incomes go through the same label lookup, so a day with both income and expenses shares
        // one point.
        for (income in IncomeRepository(builderContext).getByMonthlyBudget(lineBudgetId) as ArrayList<Payment>) {
            val label = FormatUtils.formatDate(income.transactionDate * 1000L, builderPreferences.dateFormat)
            Log.v("DailyBarchartData", label + " " + income.amount)
            var found = false
            var index = 0
            for (point in balancePoints) {
                if (label == point.label) {
                    val existing = balancePoints[index]
                    existing.income = existing.income + income.amount
                    found = true
                }
                index++
            }
            // A day with only incomes gets zero expense, and its time is that of its first income.
            if (!found) {
                val point = BalanceEntry(label)
                point.income = income.amount
                point.expense = 0.0
                point.balance = 0.0
                point.time = income.transactionDate * 1000L
                balancePoints.add(point)
            }
        }
        // Points are sorted by time, and each one adds its income minus its expense to the total
        // so far. For example, day 1 with income 100 and expense 30, then day 2 with expense 50,
        // gives balances of 70 and 20.
        var balance = 0.0
        val runningPoints = ArrayList<BalanceEntry>()
        for (point in balancePoints.sortedWith(compareBy { it.time })) {
            balance += point.income - point.expense
            // Writes the balance into the same BalanceEntry objects that become entry data, so a
            // selection sees the running total.
            point.balance = balance
            runningPoints.add(point)
        }
        val orderedPoints = runningPoints.sortedWith(compareBy { it.time })
        ArrayList<Entry>()
        builderLineEntries = ArrayList()
        var position = 0
        for (point in orderedPoints) {
            // As with the bars, x is the position in time order and y is the running balance, with
            // the BalanceEntry attached as data.
            builderLineEntries!!.add(Entry(position * 1.0f, point.balance.toFloat(), point))
            position++
        }
        val lineLegend = DateFormatter.getDisplayTimeText(monthlyBudget.toSummary(), builderContext)
        val lineEntries = builderLineEntries!!
        val lineColorNames = builderContext.resources.getStringArray(R.array.chart_colors)
        val lineColors = IntArray(lineColorNames.size)
        for (i in 0 until lineColorNames.size) {
            lineColors[i] = Color.parseColor(lineColorNames[i])
        }
        val lineDataSet = LineDataSet(lineEntries, lineLegend)
        // Draws a smoothed, filled curve without circles or value labels, so the circle settings
        // below take effect only if circles are turned back on.
        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.cubicIntensity = 0.2f
        lineDataSet.setDrawFilled(true)
        lineDataSet.setDrawCircles(false)
        lineDataSet.lineWidth = 1.8f
        lineDataSet.circleRadius = 4.0f
        lineDataSet.valueTextSize = 9.0f
        lineDataSet.setCircleColor(Color.WHITE)
        lineDataSet.highLightColor = Color.rgb(244, 117, 117)
        lineDataSet.color = lineColors[0]
        lineDataSet.fillColor = lineColors[0]
        lineDataSet.fillAlpha = 50
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawValues(false)
        // On selection, only the vertical highlight line is drawn, in the highlight colour set
        // above.
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        val lineDataSets = ArrayList<ILineDataSet>()
        lineDataSets.add(lineDataSet)
        lineChart.data = LineData(lineDataSets)
        lineChart.invalidate()
    }
}
