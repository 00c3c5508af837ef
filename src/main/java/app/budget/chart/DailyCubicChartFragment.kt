/*
 * Draws two cumulative cubic line charts for the budget last opened in preferences: the first for
 * expenses and the second for income. onCreateView inflates the layout and loads that budget into
 * the budget field. onViewCreated returns early when it is null and otherwise builds each chart
 * the same way. Transactions are grouped by their date string in the user's date format, summed
 * per group, sorted, turned into a running total and plotted with the millisecond timestamp as x.
 * Each point carries its ChartEntry, and each chart gets its own value-selected listener.
 */
package app.budget.chart

import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.backup2.Budget
import app.calendar.EntryComparator
import app.chart.ItemComparator
import app.chart.data.ChartEntry
import app.chart2.ChartFactory
import app.charts.styleCubicLineChart
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.util.ValueUtils
import app.util2.DateFormatter
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.util.Calendar
import java.util.Locale

/**
 * State passes through fields: onCreateView sets rootView, Months and budget, and onViewCreated
 * reads them, so it relies on running after onCreateView on the same instance.
 */
class DailyCubicChartFragment : BaseFragment() {
    var rootView: View? = null
    var firstChart: LineChart? = null
    var secondChart: LineChart? = null
    /**
     * Filled from R.array.months in onCreateView; since it is lateinit, reading it before then
     * throws.
     */
    lateinit var Months: Array<String>
    /**
     * Assigned in onViewCreated only when a budget was found.
     */
    lateinit var firstTitle: TextView
    lateinit var secondTitle: TextView
    var budgetId: Long = 0
    /**
     * Null when no stored budget matches budgetId; both lifecycle methods then stop before any
     * chart is built.
     */
    var budget: Budget? = null



    override
    val titleText: String
        get() = "DailyCubicChartFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_daily_cubic_chart, container, false)
        // activity!! throws when the fragment is not attached to an activity.
        Months = activity!!.resources.getStringArray(R.array.months)
        // themeSettings is not declared in this class; it is set here before its two !! reads
        // below.
        themeSettings = AppPreferences(appContext)
        val currencyCode = themeSettings!!.currency
        CurrencyUtils.toLocale(currencyCode)
        val fontChart: Typeface = Typeface.SANS_SERIF

        // toInt() keeps only the low 32 bits of the stored id. The lookup that follows takes
        // the first match, so an id with no stored budget leaves budget null and the charts empty.
        budgetId = themeSettings!!.recentlyOpenedAccountId.toInt().toLong()
        //get selected budget;
        budget = MonthlyBudgetDao(appContext).listBudgetsById(budgetId.toInt()).firstOrNull()
        // Returning the bare inflated layout leaves both charts without data; onViewCreated
        // repeats the null check on the same field.
        if (budget == null) return rootView

        val stringTitle: String = DateFormatter.budgetTitle(budget!!.toSummary(), appContext)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (budget == null) return
        val ctx: Context = appContext
        val settings = AppPreferences(ctx)

        val currencyStr = settings.currency
        val l = CurrencyUtils.toLocale(currencyStr)

        // The cast throws ClassCastException if first_chart in the layout is not a LineChart.
        firstChart = rootView!!.findViewById<View>(R.id.first_chart) as LineChart

        firstTitle = rootView!!.findViewById<View>(R.id.first_title) as TextView

        // styleCubicLineChart returns the chart it styles, and that result replaces the field
        // before the listener is attached.
        val ch1 = styleCubicLineChart(firstChart!!, ctx)
        firstChart = ch1
        // SelectedBalanceListener receives this fragment, the currency locale and the settings,
        // and handles taps on the expense curve.
        firstChart!!.setOnChartValueSelectedListener(
            SelectedBalanceListener(this, l, settings)
        )
        val days = ctx.resources.getStringArray(R.array.months)
        val sharedPreferences = ctx.getSharedPreferences(
            "iSaveMoney",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        val backupManager = BackupManager(ctx)

        val cv = firstChart!!

        val currentBudgetId = budgetId.toInt()


        val startDate = budget!!.startDate
        var start = startDate * 1000L
        val endDate = budget!!.endDate
        var end = endDate * 1000L

        val rangeStart: Int = (start/1000).toInt()
        val rangeEnd: Int = (end/1000).toInt()

        var _helperToday = Calendar.getInstance()
        _helperToday.timeInMillis = ValueUtils.startOfDay(start)
        start = _helperToday.timeInMillis

        _helperToday = Calendar.getInstance()
        _helperToday.timeInMillis= ValueUtils.startOfDay(end)
        end = _helperToday.timeInMillis

        val totalDailyBalance = ArrayList<ChartEntry>()

        // Builds one ChartEntry per distinct formatted date for this budget id's expenses, summing
        // their amounts; transaction dates are treated as seconds, hence each * 1000L.
        for (expense in ExpenseDao(ctx).findByBudgetMonth(currentBudgetId)) {

            // convertedDate is the grouping key, so the grouping follows whatever the date_format
            // preference shows; a format with day, month and year gives one group per calendar
            // day.
            val convertedDate = DateFormatter.formatDateInMillis(expense.transactionDate * 1000L, sharedPreferences.getString("date_format", ctx.resources.getString(R.string.date_format_standard)))
            var contains = false
            var position = -1


            var index = 0
            // This is a linear scan over the groups seen so far. At most one group can match,
            // because matching amounts are merged rather than added as new groups.
            while (index < totalDailyBalance.size) {
                if (convertedDate == totalDailyBalance[index].date) {
                    position = index
                    contains = true
                }
                ++index
            }
            if (contains) {
                // Example: expenses of 12.5 and 7.5 whose dates format to the same string end as
                // one entry of 20.0, which keeps the first expense's label and timestamp.
                totalDailyBalance[position].total = totalDailyBalance[position].total + expense.amount.toDouble()
            } else {
                val _transactionDate = expense.transactionDate
                val _helperDate = Calendar.getInstance()
                _transactionDate.let{
                    _helperDate.timeInMillis = _transactionDate * 1000L
                }
                var rr = _helperDate.timeInMillis

                // Picks a short day-and-month pattern for the point label from the full date
                // preference.
                val dbRaw = sharedPreferences.getString("date_format", ctx.resources.getString(R.string.date_format_standard))!!
                var fmt = "MM/dd"

                // The first matching test wins, and the check ignores case. For example,
                // "dd.MM.yyyy" fails the first test and matches the second, giving "dd.MM". A
                // preference that matches none keeps "MM/dd", and year-first formats drop the year
                // but keep month before day.
                when {
                    dbRaw.lowercase(Locale.getDefault()).contains("dd/MM/yyyy", ignoreCase = true) -> {
                        fmt = "dd/MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("dd.MM.yyyy", ignoreCase = true) -> {
                        fmt = "dd.MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("dd-MM-yyyy", ignoreCase = true) -> {
                        fmt = "dd-MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy/MM/dd", ignoreCase = true) -> {
                        fmt = "MM/dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy.MM.dd", ignoreCase = true) -> {
                        fmt = "MM.dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy-MM-dd", ignoreCase = true) -> {
                        fmt = "MM-dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM/dd/yyyy", ignoreCase = true) -> {
                        fmt = "MM/dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM.dd.yyyy", ignoreCase = true) -> {
                        fmt = "MM.dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM-dd-yyyy", ignoreCase = true) -> {
                        fmt = "MM-dd"
                    }

                }

                // rr is in milliseconds, so it is divided back to seconds for
                // DateFormatter.format.
                val _short = DateFormatter.format(rr/1000L, fmt)

                val chartEntry = ChartEntry(convertedDate, expense.amount.toDouble())
                    chartEntry.label = _short


                val tstamp = expense.transactionDate * 1000L
                chartEntry.timestamp = tstamp
                totalDailyBalance.add(chartEntry)
            }
        }
        val sortedList: MutableList<ChartEntry> = totalDailyBalance
        var workList: List<ChartEntry> = sortedList
        // The running total below follows the order that EntryComparator gives, so changing the
        // comparator changes the curve's values, not just their order.
        workList = workList.sortedWith(EntryComparator())
        var runningBalance = 0.0

        val list = ArrayList<ChartEntry>()
        val iterator: Iterator<ChartEntry> = workList.iterator()
        // Turns each group's sum into a cumulative total, written back into the same ChartEntry
        // objects. Example: sorted sums 20, 5 and 10 become 20, 25 and 35, so the curve never
        // falls while amounts are non-negative.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            runningBalance += entry.total
            entry.total = runningBalance
            list.add(entry)
        }


        val entries = ArrayList<Entry>()
        for (e in list) {
            val value = e.total.toFloat()
            // x is the millisecond timestamp as a Float. A Float holds 24 significant bits, so
            // values near 1.7e12 are spaced 131072 ms apart, which still keeps separate days
            // apart.
            val timestamp = e.timestamp.toFloat()
            // The ChartEntry is attached as the point's data object, so the chart hands it back
            // with a selected Entry.
            entries.add(
                Entry(
                    timestamp,
                    value,
                    e
                )
            )
        }
        val stringTitle = DateFormatter.budgetTitle(budget!!.toSummary(), ctx)
        // Each string in colors_pie must parse with Color.parseColor, which throws
        // IllegalArgumentException otherwise; the whole color array is passed to the dataset.
        val hex: Array<String> = ctx.resources.getStringArray(R.array.colors_pie)
        val color = IntArray(hex.size)
        for (k in hex.indices) {
            color[k] = Color.parseColor(hex[k])
        }

        // The expense chart passes 2 as the first argument and the income chart passes 0;
        // otherwise both datasets are built the same way and titled with the budget's title.
        val dataSets = ChartFactory.createdAreaDataset(
            2,
            stringTitle!!,
            entries,
            color
        )
        val dataSetsList = ArrayList<LineDataSet>()
        dataSetsList.add(dataSets)
        // cv is the same object as firstChart, so setData followed by invalidate redraws this
        // chart with the new data.
        cv.setData(LineData(dataSetsList))


        firstChart!!.invalidate()



        // The income chart repeats the expense steps on its own views, but reads from
        // IncomeRepository and uses a different comparator and dataset argument.
        secondChart = rootView!!.findViewById<View>(R.id.second_chart) as LineChart
        secondTitle = rootView!!.findViewById(R.id.second_title)

        val ch2 = styleCubicLineChart(secondChart!!, ctx)
        secondChart = ch2
        // IncomeValueListener takes a fourth argument, 0, besides the same fragment, locale and
        // settings given to the expense listener.
        secondChart!!.setOnChartValueSelectedListener(
            IncomeValueListener(this, l, settings, 0)
        )
        val days2 = ctx.resources.getStringArray(R.array.months)
        val sharedPreferences2 = ctx.getSharedPreferences(
            "iSaveMoney",
            Context.MODE_PRIVATE
        )
        val editor2 = sharedPreferences2.edit()
        val backupManager2 = BackupManager(ctx)

        val cv2 = secondChart!!

        val currentBudgetId2 = budgetId.toInt()


        val startDate2 = budget!!.startDate
        val start2 = startDate2 * 1000L
        val endDate2 = budget!!.endDate
        var end2 = endDate2 * 1000L

        val rangeStart2: Int = (start2/1000).toInt()
        val rangeEnd2: Int = (end2/1000).toInt()

        var _helperToday2 = Calendar.getInstance()
        _helperToday2.timeInMillis = ValueUtils.startOfDay(rangeStart2 * 1000L)

        _helperToday2 = Calendar.getInstance()
        _helperToday2.timeInMillis = ValueUtils.startOfDay(rangeEnd2 * 1000L)

        val allEntries = ArrayList<ChartEntry>()
        val repo = IncomeRepository(ctx)
        // Groups income by formatted date exactly as the expense loop above does, merging amounts
        // that share a date string.
        for (income in repo.getByMonthlyBudget(currentBudgetId2)) {

            val convertedDate = DateFormatter.formatDateInMillis(income.transactionDate * 1000L, sharedPreferences2.getString("date_format", ctx.resources.getString(R.string.date_format_standard)))
            var contains = false
            var position = -1


            var index = 0
            while (index < allEntries.size) {
                if (convertedDate == allEntries[index].date) {
                    position = index
                    contains = true

                }
                ++index
            }
            if (contains) {
                // Same merge as for expenses: the first income of a date keeps the label and
                // timestamp.
                allEntries[position].total = allEntries[position].total + income.amount.toDouble()
            } else {
                val _transactionDate = income.transactionDate
                val _helperDate = Calendar.getInstance()
                _transactionDate.let{
                    _helperDate.timeInMillis = _transactionDate * 1000L
                }
                var rr = _helperDate.timeInMillis

                val dbRaw = sharedPreferences2.getString("date_format", ctx.resources.getString(R.string.date_format_standard))!!
                var fmt = "MM/dd"

                // Same pattern choice as for expenses: the first match wins and the default is
                // "MM/dd".
                when {
                    dbRaw.lowercase(Locale.getDefault()).contains("dd/MM/yyyy", ignoreCase = true) -> {
                        fmt = "dd/MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("dd.MM.yyyy", ignoreCase = true) -> {
                        fmt = "dd.MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("dd-MM-yyyy", ignoreCase = true) -> {
                        fmt = "dd-MM"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy/MM/dd", ignoreCase = true) -> {
                        fmt = "MM/dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy.MM.dd", ignoreCase = true) -> {
                        fmt = "MM.dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("yyyy-MM-dd", ignoreCase = true) -> {
                        fmt = "MM-dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM/dd/yyyy", ignoreCase = true) -> {
                        fmt = "MM/dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM.dd.yyyy", ignoreCase = true) -> {
                        fmt = "MM.dd"
                    }
                    dbRaw.lowercase(Locale.getDefault()).contains("MM-dd-yyyy", ignoreCase = true) -> {
                        fmt = "MM-dd"
                    }

                }

                val _short = DateFormatter.format(rr/1000L, fmt)

                val chartEntry = ChartEntry(convertedDate, income.amount.toDouble())
                chartEntry.label = _short


                val tstamp = income.transactionDate * 1000L
                chartEntry.timestamp = tstamp
                allEntries.add(chartEntry)
            }
        }
        var workList2: List<ChartEntry> = allEntries
        val comparatorSecond = ItemComparator(1)
        // ItemComparator(1) orders the income groups, and that order decides the running totals
        // below.
        workList2 = workList2.sortedWith(comparatorSecond)
        var runningBalance2 = 0.0

        val _finalList = ArrayList<ChartEntry>()
        val _iterator2: Iterator<ChartEntry> = workList2.iterator()
        // Cumulative income: each point shows the total received up to and including its group in
        // the sorted order.
        while (_iterator2.hasNext()) {
            val entry = _iterator2.next()
            runningBalance2 += entry.total
            entry.total = runningBalance2
            _finalList.add(entry)
        }


        val entries2 = ArrayList<Entry>()
        for (e in _finalList) {
            val value = e.total.toFloat()
            // Same Float x-value conversion as the expense chart, with the same spacing.
            val timestamp = e.timestamp.toFloat()
            entries2.add(
                Entry(
                    timestamp,
                    value,
                    e
                )
            )
        }
        val stringTitle2 = DateFormatter.budgetTitle(budget!!.toSummary(), ctx)
        val hex2 = ctx.resources.getStringArray(R.array.colors_pie)
        val color2 = IntArray(hex2.size)
        for (k in hex2.indices) {
            color2[k] = Color.parseColor(hex2[k])
        }

        val dataSets2 = ChartFactory.createdAreaDataset(
            0,
            stringTitle2!!,
            entries2,
            color2
        )
        val dataSetsList2 = ArrayList<LineDataSet>()
        dataSetsList2.add(dataSets2)
        // cv2 is secondChart, so the invalidate that follows redraws the income curve with this
        // data.
        cv2.setData(LineData(dataSetsList2))


        secondChart!!.invalidate()



    }

}
