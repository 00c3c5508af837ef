/*
 * Builds a payer's chart page. onCreate reads the payer id, sets up preferences and a ChartBuilder
 * coloured from chart_colors. onCreateView binds the charts and date buttons, defaults the range
 * to the last 30 days, loads the payer's incomes as Category rows sorted by date, and calls
 * refresh. refresh applies any saved range, relabels the buttons and redraws both charts from the
 * incomes inside the range. PayerChartDateClick changes the range through fromDate and toDate, in
 * place, and calls refresh after each pick.
 */
package app.payer.transactions

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import app.backup2.Category
import app.backup2.Payment
import app.chart.ChartBuilder
import app.chartdata.ChartEntryAdapter
import app.db.IncomeRepository
import app.format.DateFormatter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChart
import java.util.Calendar

/**
 * A payer's chart (PayerDetailsActivity's chart page): the payer's incomes a day and their running
 * total, over the payer's saved range (pref_payer_date_range) or the last 30 days. Named by the
 * host and by its date listeners (were app.ui.listeners.ActionClickListener's default branch and
 * app.rewarded2.FragmentActionCallback's onDateSelected); written as the payee's chart
 * (app.payee.PayerChartFragment).
 */
class PayerEditFragment : BaseFragment() {

    /**
     * Stays 0 when the fragment has no arguments.
     */
    var payerId: Long = 0
    lateinit var dailyTransactionChart: WidgetLineChart
    lateinit var dailyBalanceChart: WidgetBarChart
    lateinit var startDate: Button
    lateinit var endDate: Button
    /**
     * Both calendars hold milliseconds, while each income's dueDate is compared in seconds, so
     * refresh divides by 1000 first.
     */
    lateinit var calendarStart: Calendar
    lateinit var calendarEnd: Calendar
    var incomes: ArrayList<Category> = ArrayList()
    private var chartDataBuilder: ChartBuilder? = null

    override fun getTitleText(): String {
        return "PayerEditFragment"
    }

    fun fromDate(): Calendar = calendarStart

    /**
     * toDate and selectedEndDate return the same Calendar object, so a change made through either
     * shows in both and in refresh.
     */
    fun toDate(): Calendar = calendarEnd

    fun selectedEndDate(): Calendar = calendarEnd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        payerId = arguments?.getLong("id") ?: 0
        themeSettings = AppPreferences(appContext)
        // Each colour string is parsed with Color.parseColor, which throws on a string it cannot
        // read.
        val colors = resources.getStringArray(R.array.chart_colors).map { Color.parseColor(it) }.toIntArray()
        chartDataBuilder = ChartBuilder(colors, themeSettings.dateFormat)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.payee_chart_fragment, container, false)
        backHandler.setActionBarTitle(getString(R.string.payer_chart), false)
        dailyTransactionChart = rootView.findViewById(R.id.daily_transaction_chart)
        dailyBalanceChart = rootView.findViewById(R.id.daily_balance_chart)
        rootView.findViewById<RelativeLayout>(R.id.progress_bar).visibility = View.GONE
        startDate = rootView.findViewById(R.id.start_date)
        endDate = rootView.findViewById(R.id.end_date)
        calendarStart = Calendar.getInstance()
        // This 30-day default lasts only until refresh finds a saved range, which replaces both
        // ends.
        calendarStart.add(Calendar.DAY_OF_MONTH, -30)
        calendarEnd = Calendar.getInstance()
        startDate.setOnClickListener(PayerChartDateClick(this, false))
        endDate.setOnClickListener(PayerChartDateClick(this, true))

        incomes = ArrayList()
        for (income in IncomeRepository(appContext).getByPayer(payerId.toInt()) as ArrayList<Payment>) {
            val item = Category()
            item.id = income.id
            // transactionDate is kept as dueDate, and refresh compares it with the range in
            // seconds.
            item.dueDate = income.transactionDate.toLong()
            item.name = income.title
            item.budget = income.amount
            item.kind = 0
            incomes.add(item)
        }
        // Sorted oldest first; the filter in refresh keeps this order for the chart entries.
        incomes.sortWith(Comparator { o1: Category, o2: Category -> o1.dueDate.compareTo(o2.dueDate) })
        refresh()
        return rootView
    }

    /** The saved range (milliseconds, "start<>end"), the date buttons, and both charts redrawn. */
    fun refresh() {
        // A saved value such as "1000<>5000" splits into start 1000 ms and end 5000 ms. An empty
        // or missing value gives one part, so the calendars keep their current range. A part that
        // is not a number makes toLong throw.
        val range = themeSettings.preferences.getString("pref_payer_date_range", "")!!.split("<>")
        if (range.size == 2) {
            calendarStart.timeInMillis = range[0].toLong()
            calendarEnd.timeInMillis = range[1].toLong()
        }
        startDate.text = DateFormatter.formatDate(calendarStart.timeInMillis / 1000L, themeSettings.dateFormat)
        endDate.text = DateFormatter.formatDate(calendarEnd.timeInMillis / 1000L, themeSettings.dateFormat)
        // Both bounds are inclusive and in whole seconds: with calendarEnd at 5999 ms the end is 5
        // s, so an income due at 5 is shown.
        val shown = ArrayList(incomes.filter {
            it.dueDate >= calendarStart.timeInMillis / 1000L && it.dueDate <= calendarEnd.timeInMillis / 1000L
        })
        // One adapter over the shown incomes feeds both charts: its volume entries go to the line
        // chart and its sum entries to the bar chart.
        val adapter = ChartEntryAdapter(appContext, shown)
        dailyTransactionChart.setChartDataWithChips(resourcesCompat.getString(R.string.payersTransactionVolume),
            chartDataBuilder!!.createColoredLineData(resources.getColor(R.color.Reference_ChartLine),
                resources.getString(R.string.payersTransactionVolume), adapter.getVolumeEntries(),
                intArrayOf(resources.getColor(R.color.Chart_Line_Gray))),
            false, null)
        dailyBalanceChart.setTitledChartData(resourcesCompat.getString(R.string.dueSum),
            chartDataBuilder!!.createBarData(resources.getColor(R.color.Background_Dashboard_Today), adapter.getSumEntries()))
    }
}
