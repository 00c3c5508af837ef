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
import com.pelrivel.ismbasescreens.base.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import shared.app.common.StringArrayParser
import shared.app.currency.locale.CCurrency
import shared.app.data.models.AccountType
import shared.app.data.models.ChartTransaction
import shared.app.data.models.charts.ChartEntry
import shared.app.data.preferences.AppPreferences
import shared.app.entities.accounts.BalanceChartValueSelectedListener
import shared.app.entities.accounts.EndDateClickListener
import shared.app.entities.accounts.ExpenseChartValueSelectedListener
import shared.app.entities.accounts.IncomeChartValueSelectedListener
import shared.app.entities.accounts.StartDateClickListener
import shared.app.entities.charts.DailyExpenseDataProvider
import shared.app.entities.statements.AccountStatement
import shared.app.formatting.FormatUtils
import shared.app.ui.charts.ChartLegendStyler
import shared.app.ui.charts.ChartStyler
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
    private var accountId: Long = 0
    private lateinit var locale: Locale
    private lateinit var startDate: Button
    private lateinit var endDate: Button
    private lateinit var calendarStart: Calendar
    private lateinit var calendarEnd: Calendar
    private var mContext: Context? = null

    private var expenseTransactions = ArrayList<ChartTransaction>()
    private var incomeTransactions = ArrayList<ChartTransaction>()
    private var mAccountStatement: AccountStatement? = null
    private var entityTypes: ArrayList<AccountType>? = null

    override fun getFragmentName() = "PayerChartFragment"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountId = it.getLong("id")
        }
        mContext = appContext
        myPreferences = AppPreferences(mContext)

        locale = CCurrency.getCurrencyCode(myPreferences.currency)
    }

    /**
     * Also writes the current range into the date buttons, so every chart refresh shows the dates
     * it used. The range is inclusive at both ends and compared in milliseconds.
     */
    private fun filterByDateRange(transactions: ArrayList<ChartTransaction>): ArrayList<ChartTransaction> {
        startDate.text = FormatUtils.formatDate(
            calendarStart.timeInMillis / 1000,
            myPreferences.dateFormat
        )
        endDate.text = FormatUtils.formatDate(calendarEnd.timeInMillis / 1000, myPreferences.dateFormat)

        val filteredTransactions = ArrayList<ChartTransaction>()

        for (transaction in transactions) {
            // Transactions outside the window are dropped. If the start is set after the end, the
            // result is empty.
            if (transaction.date >= calendarStart.timeInMillis && transaction.date <= calendarEnd.timeInMillis) {
                filteredTransactions.add(transaction)
            }
        }

        return filteredTransactions
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_account_charts, container, false)
        setHasOptionsMenu(true)
        fragmentListener.updateTitle(getString(R.string.payer_chart), false)
        entityTypes = StringArrayParser.parse(resources.getStringArray(R.array.entities_types))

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
        // The default window is the last 30 days up to now.
        calendarStart.add(Calendar.DAY_OF_MONTH, -30)
        calendarEnd = Calendar.getInstance()
        startDate.setOnClickListener(StartDateClickListener(this))
        endDate.setOnClickListener(EndDateClickListener(this))

        mAccountStatement = AccountStatement(appContext, entityTypes, accountId.toInt())
        // When the account is missing, the charts are never set up and updateCharts is not called.
        if (mAccountStatement!!.account == null) {
            Toast.makeText(
                appContext,
                getString(R.string.bank_reconciliation_account_not_found),
                Toast.LENGTH_LONG
            ).show()
        } else {
            incomeTransactions = ArrayList()

            for (tnx in mAccountStatement!!.transactions) {
                // Only type 0 transactions count as income. The expense list below takes every
                // transaction with its sign flipped, so income appears there as negative amounts.
                if (tnx.type == 0) {
                    val p = ChartTransaction()
                    p.id = tnx.id
                    // Dates are stored in seconds, the charts work in milliseconds
                    p.date = tnx.date * 1000
                    p.description = tnx.description
                    p.amount = tnx.amount
                    p.type = 1

                    incomeTransactions.add(p)
                }
            }

            expenseTransactions = ArrayList()

            for (tnx in mAccountStatement!!.transactions) {
                val p = ChartTransaction()
                p.id = tnx.id
                p.date = tnx.date * 1000
                p.description = tnx.description
                // For example, an amount of -25.0 becomes 25.0 here.
                p.amount = tnx.amount * -1.0
                p.type = 1

                expenseTransactions.add(p)
            }

            expenseTransactions.sortWith(compareBy { it.date })
            incomeTransactions.sortWith(compareBy { it.date })

            ChartStyler.setupLineChart(incomeLineChart, mContext!!, mContext!!.getString(R.string.no_data))
            incomeLineChart.setOnChartValueSelectedListener(IncomeChartValueSelectedListener(this))

            ChartStyler.setupLineChart(expenseLineChart, mContext!!, mContext!!.getString(R.string.no_data))
            expenseLineChart.setOnChartValueSelectedListener(ExpenseChartValueSelectedListener(this))

            ChartLegendStyler.setupCubicChart(dailyBalanceChart, mContext)
            dailyBalanceChart.setOnChartValueSelectedListener(BalanceChartValueSelectedListener(this))

            updateCharts()
        }

        return view
    }

    /**
     * Called again when the date range changes. All three charts are rebuilt from the lists built
     * in onCreateView.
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
        // The daily balance comes from the statement itself rather than the expense or income
        // lists, so it is filtered by setDateRange, not by filterByDateRange.
        filteredStatement.setDateRange(calendarStart.timeInMillis, calendarEnd.timeInMillis)
        val filteredChartTransactions = filteredStatement.aTransactions

        filteredChartTransactions.sortWith(compareBy { it.date })

        // Keeps the last balance of each day
        val transactionsPerDay = ArrayList<ChartEntry>()
        var dateSort = ""
        var previousAmount = 0.0
        var index = 0
        for (transaction in filteredChartTransactions) {
            // Transactions with a zero date are skipped. They still advance index, so if the last
            // transaction has no date, the final day is never added.
            if (transaction.date != 0L) {
                // The balance dates are in seconds, so they are scaled to milliseconds before
                // formatting.
                val date = FormatUtils.formatDay(transaction.date * 1000, myPreferences.dateFormat)
                // In sorted order, the last transaction of a day overwrites previousAmount. For
                // example, balances 100, 80 on day A and 50 on day B give A=80 and B=50.
                if (date == dateSort) {
                    previousAmount = transaction.balance
                } else {
                    // A day is written only when the next one starts. The empty string marks that
                    // no day has begun yet.
                    if (dateSort != "") {
                        transactionsPerDay.add(ChartEntry(dateSort, previousAmount))
                    }
                    previousAmount = transaction.balance
                    dateSort = date
                }

                // The final day has no following day to flush it, so it is written here.
                if (index+1 == filteredChartTransactions.size) {
                    transactionsPerDay.add(ChartEntry(dateSort, previousAmount))
                }
            }

            index++
        }

        // Convert ChartEntry instances to Entry instances
        val convertedTransactionsPerDay = ArrayList<Entry>()
        var entryIndex = 0
        for (entry in transactionsPerDay) {
            // Exclude the first entry
            if (entryIndex > 0) {
                val value = entry.value.toFloat()
                val day = Calendar.getInstance()
                day.timeInMillis = entry.timestamp
                // The ChartEntry is attached as data, so the selection listener can read its day
                // and value.
                convertedTransactionsPerDay.add(Entry(entryIndex.toFloat(), value, entry))
            }
            entryIndex++
        }

        var graphColors = appContext.resources.getStringArray(R.array.chart_colors)
        val colors = IntArray(graphColors.size)
        for (i in graphColors.indices) {
            colors[i] = Color.parseColor(graphColors[i])
        }

        val dataSet = LineDataSet(convertedTransactionsPerDay, getString(R.string.daily_balance))

        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER)

        dataSet.cubicIntensity = 0.2f
        dataSet.setDrawFilled(true)
        dataSet.setDrawCircles(false)
        dataSet.setLineWidth(1.8f)
        dataSet.setCircleRadius(4f)
        dataSet.setValueTextSize(9f)
        dataSet.setCircleColor(Color.WHITE)
        dataSet.setHighLightColor(Color.rgb(244, 117, 117))
        // Index 4 requires chart_colors to hold at least five entries, or this throws.
        dataSet.setColor(colors[4])
        dataSet.setFillColor(colors[4])
        dataSet.setFillAlpha(50)
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawValues(false)
        dataSet.setDrawHorizontalHighlightIndicator(false)

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(dataSet)
        val dataBalance = LineData(dataSets)

        balanceChart.data = dataBalance
        dailyBalanceChart.invalidate()
    }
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
