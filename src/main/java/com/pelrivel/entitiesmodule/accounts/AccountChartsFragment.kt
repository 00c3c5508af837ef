/*
 * Draws three line charts for one account over a chosen date range: daily income, daily expense
 * and daily balance. onCreateView loads an AccountLedger for the id in the arguments and copies
 * its entries into an income list (kind 0) and an expense list (every other kind, sign flipped),
 * with dates converted from seconds to milliseconds. It then styles the charts and calls
 * updateCharts. The date buttons rerun updateCharts through ChartDateClickListener after changing
 * calendarStart or calendarEnd. The income and expense charts come from the prepared lists, and
 * the balance chart from the ledger's own period filter.
 */
package com.pelrivel.entitiesmodule.accounts

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import app.backup2.Category
import app.backup2.NamedId
import app.chart.ChartEntry
import app.charts.styleCubicLineChart
import app.charts.styleLineChart
import app.format.FormatUtils
import app.ledger.AccountLedger
import app.serialization.parseIdNamePairs
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.pelrivel.entitiesmodule.ChartDateClickListener
import com.pelrivel.entitiesmodule.ChartDayListener
import com.pelrivel.entitiesmodule.DailyExpenseDataProvider
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class AccountChartsFragment: BaseFragment() {

    private lateinit var incomeLineChart: LineChart
    private lateinit var expenseLineChart: LineChart
    private lateinit var dailyBalanceChart: LineChart
    private lateinit var progressBar: RelativeLayout
    private lateinit var dailyIncomeTransaction: TextView
    private lateinit var dailyExpenseTransaction: TextView
    private lateinit var dailyBalance: TextView
    /**
     * Taken from the "id" argument, 0 when absent, and narrowed to Int for AccountLedger.
     */
    private var accountId: Long = 0
    private lateinit var locale: Locale
    private lateinit var startDate: Button
    private lateinit var endDate: Button
    /**
     * calendarStart and calendarEnd bound the shown range; they are mutated by the date pickers
     * and read on every updateCharts, so they must be set before any redraw.
     */
    lateinit var calendarStart: Calendar
    lateinit var calendarEnd: Calendar
    private var mContext: Context? = null

    /**
     * Both lists are rebuilt in onCreateView, hold dates in milliseconds and are sorted ascending
     * by dueDate.
     */
    private var expenseTransactions = ArrayList<Category>()
    private var incomeTransactions = ArrayList<Category>()
    private var mAccountStatement: AccountLedger? = null
    private var entityTypes: ArrayList<NamedId>? = null

    override fun getTitleText() = "PayerChartFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountId = it.getLong("id")
        }
        mContext = appContext
        // themeSettings is inherited; it supplies the currency used for locale and the date format
        // for the button labels and day grouping.
        themeSettings = AppPreferences(mContext)

        locale = CurrencyUtils.toLocale(themeSettings.currency)
    }

    /**
     * Each call also rewrites both button labels, so the labels always match the range last
     * charted.
     */
    private fun filterByDateRange(transactions: ArrayList<Category>): ArrayList<Category> {
        startDate.text = FormatUtils.formatDate(
            calendarStart.timeInMillis / 1000,
            themeSettings.dateFormat
        )
        endDate.text = FormatUtils.formatDate(calendarEnd.timeInMillis / 1000, themeSettings.dateFormat)

        val filteredTransactions = ArrayList<Category>()

        for (transaction in transactions) {
            // Both bounds are inclusive, and since the calendars keep the time of day from
            // Calendar.getInstance, the default range runs from exactly 30 days ago at the current
            // time up to the moment the view was created.
            if (transaction.dueDate >= calendarStart.timeInMillis && transaction.dueDate <= calendarEnd.timeInMillis) {
                filteredTransactions.add(transaction)
            }
        }

        return filteredTransactions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_charts, container, false)
        setHasOptionsMenu(true)
        backHandler.setActionBarTitle(getString(R.string.payer_chart), false)
        // The parsed id/name pairs are passed into AccountLedger.
        entityTypes = parseIdNamePairs(resources.getStringArray(R.array.infoGroupChart))

        incomeLineChart = view.findViewById(R.id.incomeLineChart)
        expenseLineChart = view.findViewById(R.id.expenseLineChart)
        dailyBalanceChart = view.findViewById(R.id.cubicChart)
        progressBar = view.findViewById(R.id.progressBar)
        dailyIncomeTransaction = view.findViewById(R.id.dailyIncomeTransaction)
        dailyExpenseTransaction = view.findViewById(R.id.dailyExpenseTransaction)
        dailyBalance = view.findViewById(R.id.dailyBalance)
        endDate = view.findViewById(R.id.endDate)
        startDate = view.findViewById(R.id.startDate)

        progressBar.visibility = View.GONE
        calendarStart = Calendar.getInstance()
        // Default range is the last 30 days ending now.
        calendarStart.add(Calendar.DAY_OF_MONTH, -30)
        calendarEnd = Calendar.getInstance()
        // Both buttons take this::updateCharts as their callback, so choosing a date redraws all
        // three charts.
        startDate.setOnClickListener(ChartDateClickListener(this, calendarStart, "startDatePicker", this::updateCharts))
        endDate.setOnClickListener(ChartDateClickListener(this, calendarEnd, "endDatePicker", this::updateCharts))

        mAccountStatement = AccountLedger(appContext, entityTypes, accountId.toInt())
        // With no account, only a toast is shown; the charts are never styled and updateCharts is
        // not called.
        if (mAccountStatement!!.account == null) {
            Toast.makeText(
                appContext,
                getString(R.string.error_no_account),
                Toast.LENGTH_LONG
            ).show()
        } else {
            // A fresh list each time onCreateView runs keeps a recreated view from doubling the
            // entries.
            incomeTransactions = ArrayList()

            for (tnx in mAccountStatement!!.entries) {
                // Only type 0 transactions count as income. The expense list below takes every
                // other transaction with its sign flipped.
                if (tnx.kind == 0) {
                    val p = Category()
                    p.id = tnx.id
                    // Dates are stored in seconds, the charts work in milliseconds
                    p.dueDate = tnx.dueDate * 1000
                    p.name = tnx.name
                    p.budget = tnx.budget
                    p.kind = 1

                    incomeTransactions.add(p)
                }
            }

            expenseTransactions = ArrayList()

            for (tnx in mAccountStatement!!.entries.filter { it.kind != 0 }) {
                val p = Category()
                p.id = tnx.id
                p.dueDate = tnx.dueDate * 1000
                p.name = tnx.name
                // Flipping the sign turns a budget of -40.0 into 40.0 for the expense chart.
                p.budget = tnx.budget * -1.0
                p.kind = 1

                expenseTransactions.add(p)
            }

            expenseTransactions.sortWith(compareBy { it.dueDate })
            incomeTransactions.sortWith(compareBy { it.dueDate })

            // mContext is appContext captured in onCreate; the !! throws if it was null.
            styleLineChart(incomeLineChart, mContext!!)
            incomeLineChart.setNoDataText(mContext!!.getString(R.string.no_data))
            incomeLineChart.setOnChartValueSelectedListener(ChartDayListener(dailyIncomeTransaction, locale))

            styleLineChart(expenseLineChart, mContext!!)
            expenseLineChart.setNoDataText(mContext!!.getString(R.string.no_data))
            expenseLineChart.setOnChartValueSelectedListener(ChartDayListener(dailyExpenseTransaction, locale))

            styleCubicLineChart(dailyBalanceChart, mContext)
            dailyBalanceChart.setOnChartValueSelectedListener(ChartDayListener(dailyBalance, locale))

            updateCharts()
        }

        return view
    }

    /**
     * Redraws all three charts for the range currently held in calendarStart and calendarEnd,
     * reusing the lists built in onCreateView.
     */
    fun updateCharts() {
        // 1. Income transactions
        val filteredIncomeTransactions = filterByDateRange(incomeTransactions)
        val dailyExpenseDataIncomeProvider = DailyExpenseDataProvider(mContext!!, filteredIncomeTransactions)
        val dataIncome = dailyExpenseDataIncomeProvider.getLineData(getString(R.string.account_daily_income_chart))
        incomeLineChart.data = dataIncome
        incomeLineChart.invalidate()

        // 2. Expense transactions
        val filteredExpenseTransactions = filterByDateRange(expenseTransactions)
        val dailyExpenseDataProvider = DailyExpenseDataProvider(mContext!!, filteredExpenseTransactions)
        val dataExpense = dailyExpenseDataProvider.getLineData(getString(R.string.account_daily_expense_chart))
        expenseLineChart.data = dataExpense
        expenseLineChart.invalidate()

        // 3. Daily balance
        val balanceChart = dailyBalanceChart
        val filteredStatement = mAccountStatement!!
        // Mutates the shared ledger; filteredEntries is then sorted in place, so each call
        // rebuilds it from the current bounds.
        filteredStatement.filterByPeriod(calendarStart.timeInMillis, calendarEnd.timeInMillis, true)
        val filteredChartTransactions = filteredStatement.filteredEntries

        filteredChartTransactions.sortWith(compareBy { it.dueDate })

        // Keeps the last balance of each day
        val transactionsPerDay = ArrayList<ChartEntry>()
        // An empty dateSort means no day has been opened yet, so the first entry flushes nothing.
        var dateSort = ""
        var previousAmount = 0.0
        var index = 0
        // Example: entries on day A with progress 10 then 20 and one on day B with 5 give [(A,
        // 20), (B, 5)]. Reaching B flushes A's last value, and the final entry flushes B.
        for (transaction in filteredChartTransactions) {
            // Entries with no date are skipped, but index still advances so the last-element check
            // stays aligned with the list size.
            if (transaction.dueDate != 0L) {
                val date = FormatUtils.formatDate(transaction.dueDate * 1000, themeSettings.dateFormat)
                if (date == dateSort) {
                    previousAmount = transaction.progress
                } else {
                    if (dateSort != "") {
                        transactionsPerDay.add(ChartEntry(dateSort, previousAmount))
                    }
                    previousAmount = transaction.progress
                    dateSort = date
                }

                // The loop has no later entry to trigger a flush, so the final element adds its
                // own day.
                if (index+1 == filteredChartTransactions.size) {
                    transactionsPerDay.add(ChartEntry(dateSort, previousAmount))
                }
            }

            index++
        }

        // Convert ChartEntry instances to Entry instances
        val convertedTransactionsPerDay = ArrayList<Entry>()
        var entryIndex = 0
        // The x value is the position in transactionsPerDay, so with [(A,20),(B,5),(C,8)] the
        // plotted points are (1, 5) and (2, 8). Each ChartEntry is attached as the point's data.
        for (entry in transactionsPerDay) {
            // Exclude the first entry
            if (entryIndex > 0) {
                val value = entry.value.toFloat()
                val day = Calendar.getInstance()
                day.timeInMillis = entry.timestamp
                convertedTransactionsPerDay.add(Entry(entryIndex.toFloat(), value, entry))
            }
            entryIndex++
        }

        // The array is parsed into colour ints; colors[4] below needs at least five entries.
        var graphColors = appContext.resources.getStringArray(R.array.chart_colors)
        val colors = IntArray(graphColors.size)
        for (i in graphColors.indices) {
            colors[i] = Color.parseColor(graphColors[i])
        }

        val dataSet = LineDataSet(convertedTransactionsPerDay, getString(R.string.daily_balance))

        // Smooth filled curve with no circles or value labels, coloured from the fifth chart
        // colour.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)

        dataSet.cubicIntensity = 0.2f
        dataSet.setDrawFilled(true)
        dataSet.setDrawCircles(false)
        dataSet.setLineWidth(1.8f)
        dataSet.setCircleRadius(4f)
        dataSet.setValueTextSize(9f)
        dataSet.setCircleColor(Color.WHITE)
        dataSet.setHighLightColor(Color.rgb(244, 117, 117))
        dataSet.setColor(colors[4])
        dataSet.setFillColor(colors[4])
        dataSet.setFillAlpha(50)
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawHorizontalHighlightIndicator(false)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(dataSet)
        val dataBalance = LineData(dataSets)

        // balanceChart and dailyBalanceChart are the same chart object.
        balanceChart.data = dataBalance
        dailyBalanceChart.invalidate()
    }
    /**
     * These getters return fields that are assigned in onCreateView, so calling them earlier
     * throws.
     */
    fun getDailyIncomeView(): TextView {
        return dailyIncomeTransaction
    }
    fun getDailyExpenseView(): TextView {
        return dailyExpenseTransaction
    }
    fun getDailyBalanceView(): TextView {
        return dailyBalance
    }
    fun getLocale(): Locale {
        return locale
    }

    /**
     * Give static access to the range calendars, which stay unset until onCreateView runs.
     */
    companion object {
        @JvmStatic
        fun getEndCalendar(fragment: AccountChartsFragment): Calendar {
            return fragment.calendarEnd
        }

        @JvmStatic
        fun getStartCalendar(fragment: AccountChartsFragment): Calendar {
            return fragment.calendarStart
        }
    }
}
