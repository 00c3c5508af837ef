/*
 * Charts one payee's expenses over a date window. onCreate reads the payee id and currency locale.
 * onCreateView loads that payee's expenses, converts them into millisecond-dated Category
 * rows, sorts them, styles the two line charts and draws them once. refreshCharts filters the
 * stored rows to the calendarStart–calendarEnd window and rebuilds both charts from the same
 * subset. It reads the calendars, buttons, charts and transactions set up in onCreateView, so it
 * must only run after that. The date buttons and chart-selection listeners are all given this
 * fragment.
 */
package com.pelrivel.entitiesmodule.payees

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.backup2.Category
import app.charts.styleCubicLineChart
import app.charts.styleLineChart
import app.db.ExpenseDao
import app.format.FormatUtils
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.pelrivel.entitiesmodule.ChartDateClickListener
import com.pelrivel.entitiesmodule.ChartDayListener
import com.pelrivel.entitiesmodule.DailyBalanceDataProvider
import com.pelrivel.entitiesmodule.DailyExpenseDataProvider
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class PayeeChartFragment : BaseFragment() {

    override fun getTitleText(): String = "PayerChartFragment"

    // Context
    var payeeId: Long = 0
    var mContext: Context? = null

    lateinit var locale: Locale

    // Views
    lateinit var dailyTransactionChart: LineChart
    lateinit var dailyBalanceChart: LineChart
    lateinit var progressBar: RelativeLayout

    lateinit var dailyTransaction: TextView
    lateinit var dailyBalance: TextView

    lateinit var startDate: Button
    lateinit var endDate: Button

    // Dates
    lateinit var calendarStart: Calendar
    lateinit var calendarEnd: Calendar

    var transactions: ArrayList<Category> = arrayListOf()

    ///////////////////////////////////////////////////////////////////////////
    // region SETUP
    ///////////////////////////////////////////////////////////////////////////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get passed in argument (payee id)
        arguments?.let {
            payeeId = it.getLong("id")
        }

        // Prepare a context of the class
        mContext = appContext

        // Preferences
        themeSettings = AppPreferences(mContext)
        locale = CurrencyUtils.toLocale(themeSettings.currency)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_payee_chart, container, false)

        // Toolbar
        setHasOptionsMenu(true)
        backHandler.setActionBarTitle(getString(R.string.payer_chart), false)

        // Init Views
        dailyTransactionChart = view.findViewById(R.id.lineChart)
        dailyBalanceChart = view.findViewById(R.id.cubicChart)
        progressBar = view.findViewById(R.id.progressBar)

        dailyTransaction = view.findViewById(R.id.dailyTransaction)
        dailyBalance = view.findViewById(R.id.dailyBalance)

        endDate = view.findViewById(R.id.endDate)
        startDate = view.findViewById(R.id.startDate)

        // Set Visibility
        progressBar.visibility = View.GONE

        // Init dates
        calendarStart = Calendar.getInstance()

        // Time Interval is 30 Days
        calendarStart.add(Calendar.DAY_OF_MONTH, -30)
        calendarEnd = Calendar.getInstance()

        // Connect listeners
        startDate.setOnClickListener(ChartDateClickListener(this, calendarStart, "startDatePicker", this::refreshCharts))
        endDate.setOnClickListener(ChartDateClickListener(this, calendarEnd, "endDatePicker", this::refreshCharts))

        // Get repository. This is our link to the data
        val repository = ExpenseDao(appContext)

        // Get all transactions for the payer
        val payeeTransactions = repository.findByPayee(payeeId.toInt())

        // Prepare Data for Charts

        // Convert Transactions
        transactions = arrayListOf()
        for (tra in payeeTransactions) {
            val chartRow = Category()

            // Copy the expense into a chart row
            chartRow.id = tra.id              // id
            // The stored date is multiplied by 1000 to turn seconds into milliseconds. This lets
            // refreshCharts compare it directly with Calendar.timeInMillis, so 1,700,000 s becomes
            // 1,700,000,000 ms.
            chartRow.dueDate = tra.transactionDate * 1000L  // timestamp
            chartRow.name = tra.title          // name
            chartRow.budget = tra.amount      // amount
            // Every row gets the same category value, so the chart rows are not split by category.
            chartRow.kind = 1             // Category 1

            transactions.add(chartRow)
        }

        // Sort by date
        transactions.sortWith(compareBy { it.dueDate })

        // Daily Transactions
        styleLineChart(dailyTransactionChart, mContext!!)
        dailyTransactionChart.setNoDataText(mContext!!.getString(R.string.no_data))
        dailyTransactionChart.setOnChartValueSelectedListener(
                ChartDayListener(dailyTransaction, locale))

        // Daily Balance
        styleCubicLineChart(dailyBalanceChart, mContext)
        // The balance chart uses the legend styler and is not given a no-data text, unlike the
        // expense chart.
        dailyBalanceChart.setOnChartValueSelectedListener(
                ChartDayListener(dailyBalance, locale))


        // Update the charts
        refreshCharts()

        return view
    }
    // endregion

    // UPDATE CHARTS ///////////////////////////////////////////////////////////////////////////////
    fun refreshCharts() {

        // Update Dates on the date picker
        startDate.setText(FormatUtils.formatDate(calendarStart.timeInMillis / 1000, themeSettings.dateFormat))
        endDate.setText(FormatUtils.formatDate(calendarEnd.timeInMillis / 1000, themeSettings.dateFormat))

        // Filter transaction for the given interval
        val filteredTransactions: ArrayList<Category> = arrayListOf()
        for (transaction in transactions) {
            // Both bounds are inclusive, so an expense stamped exactly at calendarEnd's
            // millisecond is still charted. If the start is later than the end, nothing passes and
            // both charts get empty data.
            if (transaction.dueDate >= calendarStart.timeInMillis) {
                // Lower than end date
                if (transaction.dueDate <= calendarEnd.timeInMillis) {
                    filteredTransactions.add(transaction)
                }
            }
        }

        // Line Chart ////
        val expenseDataProvider = DailyExpenseDataProvider(mContext!!, filteredTransactions)
        dailyTransactionChart.data = expenseDataProvider.getLineData(getString(com.welrotor.diamondcoming.isavemoney.R.string.daily_expense))
        // invalidate makes MPAndroidChart redraw with the new data. Without it, the old lines
        // would stay on screen.
        dailyTransactionChart.invalidate()

        // Cubic Chart ////
        val balanceDataProvider = DailyBalanceDataProvider(mContext!!, filteredTransactions)
        dailyBalanceChart.data = balanceDataProvider.getLineData(getString(com.welrotor.diamondcoming.isavemoney.R.string.daily_balance))
        dailyBalanceChart.invalidate()

    }

}
