/*
 * Shows two line charts for one payer's incomes over a date window that starts as the last 30
 * days. onCreate reads the payer id and preferences, and onCreateView loads that payer's incomes
 * once into the transactions cache, turns them into ChartTransaction objects, sorts them and
 * styles both charts. refreshCharts then filters that cache by calendarStart and calendarEnd and
 * feeds the subset to the daily expense and daily balance providers. The date buttons and both
 * chart listeners are given this fragment.
 */
package com.pelrivel.entitiesmodule.payers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import com.pelrivel.ismbasescreens.base.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import common.core.ui.charts.ChartLegendStyler
import common.core.ui.charts.ChartStyler
import common.core.data.dao.IncomeDao
import common.core.data.model.ChartTransaction
import common.core.data.prefs.AppPreferences
import common.core.entities.charts.DailyBalanceDataProvider
import common.core.entities.charts.DailyExpenseDataProvider
import common.core.entities.payers.EndDateListener
import common.core.entities.payers.BalanceSelectListener
import common.core.entities.payers.ChartValueListener
import common.core.entities.payers.StartDateListener
import common.core.entities.payers.TransactionDateComparator
import common.core.utils.FormatUtils
import common.core.money.currency.CCurrency
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class PayerChartFragment : BaseFragment() {

    lateinit var startDate: Button
    lateinit var endDate: Button

    lateinit var dailyTransaction: TextView
    lateinit var dailyBalance: TextView
    lateinit var calendarStart: Calendar
    lateinit var calendarEnd: Calendar

    private var mContext: Context? = null
    private lateinit var prefs: AppPreferences
    private var payerId: Long = 0
    private lateinit var currencyLocale: Locale
    private lateinit var progressBar: RelativeLayout
    private lateinit var dailyTransactionChart: LineChart
    private lateinit var dailyBalanceChart: LineChart
    /**
     * Cache of all incomes for the payer. It is filled once per onCreateView, and refreshCharts
     * filters it instead of querying the database again.
     */
    private var transactions = ArrayList<ChartTransaction>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getLong returns 0 when "id" is missing, so with no "id" argument the fragment
        // queries incomes for payer 0.
        arguments?.let {
            payerId = it.getLong("id")
        }

        mContext = baseContext
        prefs = AppPreferences(mContext)

        currencyLocale = CCurrency.getCurrencyCode(prefs.currency)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_payer_chart, container, false)
        setHasOptionsMenu(true)
        toolbarHelper.setTitle(getString(R.string.payer_chart), false)

        dailyTransactionChart = view.findViewById(R.id.lineChart) as LineChart
        dailyBalanceChart = view.findViewById(R.id.cubicChart) as LineChart

        progressBar = view.findViewById(R.id.progressBar)
        dailyTransaction = view.findViewById(R.id.dailyTransaction)
        dailyBalance = view.findViewById(R.id.dailyBalance)

        endDate = view.findViewById(R.id.endDate)
        startDate = view.findViewById(R.id.startDate)

        progressBar.visibility = View.GONE

        // The default window keeps the current time of day at both ends. If the view is created at
        // 14:00, it runs from 14:00 thirty days ago to 14:00 now, so an income at 09:00 on that
        // first day is left out.
        calendarStart = Calendar.getInstance()
        calendarStart!!.add(Calendar.DAY_OF_MONTH, -30)
        calendarEnd = Calendar.getInstance()

        startDate!!.setOnClickListener(StartDateListener(this))
        endDate!!.setOnClickListener(EndDateListener(this))

        val incomeDataSource = IncomeDao(baseContext)
        var incomes = incomeDataSource.getIncomes(payerId.toInt())

        // A new list is built on each onCreateView, so recreating the view does not add the same
        // incomes twice.
        transactions = ArrayList<ChartTransaction>()
        for (income in incomes) {
            val trx = ChartTransaction()
            trx.category = income.category
            // income dates are kept in seconds, chart dates in milliseconds
            trx.date = income.date.toLong() * 1000

            trx.payee = income.payer
            trx.amount = income.amount
            trx.itemExpense = 0
            transactions.add(trx)
        }

        // Sorting here, before any filtering, means refreshCharts keeps the comparator's order in
        // each subset it passes on.
        Collections.sort(transactions, TransactionDateComparator())

        ChartStyler.style(dailyTransactionChart, mContext!!, mContext!!.getString(R.string.no_data))
        dailyTransactionChart.setOnChartValueSelectedListener(ChartValueListener(this))

        ChartLegendStyler.style(dailyBalanceChart, mContext)
        dailyBalanceChart.setOnChartValueSelectedListener(BalanceSelectListener(this))

        // The charts, the listeners and both calendars must already be set up, because
        // refreshCharts uses all of them.
        refreshCharts()

        return view
    }


    /**
     * Rebuilds both charts from the cached transactions and the current calendarStart and
     * calendarEnd, reading nothing from the database. It can run again after either calendar
     * changes, as long as onCreateView has already filled the cache.
     */
    fun refreshCharts() {

        // Dividing timeInMillis by 1000 gives formatDate seconds, the same unit the incomes are
        // stored in.
        startDate.text = FormatUtils.formatDate(calendarStart.timeInMillis / 1000, prefs.getDateFormat())
        endDate!!.text = FormatUtils.formatDate(calendarEnd!!.timeInMillis / 1000, prefs.getDateFormat())

        var trxPerDay: MutableList<ChartTransaction> = ArrayList<ChartTransaction>()

        for (trx in transactions) {
            // Both ends are inclusive, and the comparison is in milliseconds because the dates
            // were multiplied by 1000 when loaded.
            if (trx.date >= calendarStart!!.timeInMillis && trx.date <= calendarEnd!!.timeInMillis) {
                trxPerDay.add(trx)
            }
        }

        val dailyExpenseData = DailyExpenseDataProvider(mContext!!, trxPerDay)
        dailyTransactionChart.data = dailyExpenseData.getData(getString(R.string.daily_expense))
        dailyTransactionChart.invalidate()

        val dailyBalanceData = DailyBalanceDataProvider(mContext!!, trxPerDay)
        dailyBalanceChart.data = dailyBalanceData.getData(getString(R.string.daily_balance))
        dailyBalanceChart.invalidate()
    }

    override fun getScreenName() = "PayerChartFragment"

}
