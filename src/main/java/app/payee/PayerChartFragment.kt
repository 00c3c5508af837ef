/*
 * Shows charts for one payee's expenses within a date range. onCreate reads the payee id and
 * builds the chart builder from the color array and date format. onCreateView binds the views,
 * sets a default range of the last 30 days, loads the payee's expenses as Category records sorted
 * by time, and calls refreshCharts. refreshCharts can replace the range with a stored preference,
 * keeps only records inside it, and feeds them to a line chart of volume and a bar chart of sums.
 * The date button listeners are given this fragment.
 */
package app.payee

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import app.backup2.Category
import app.chart.ChartBuilder
import app.chartdata.ChartEntryAdapter
import app.db.ExpenseDao
import app.format.DateFormatter
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChart
import java.util.Calendar

class PayerChartFragment : BaseFragment() {

	/**
	 * Stays 0 when no arguments are passed; it is narrowed to Int for the query in onCreateView.
	 */
	private var payerId: Long = 0
	private lateinit var dailyTransactionChart: WidgetLineChart
	private lateinit var dailyBalanceChart: WidgetBarChart
	private var context: Context? = null
	private lateinit var progressBar: RelativeLayout
	var transactions: ArrayList<Category> = ArrayList()
	private lateinit var startDate: Button
	private lateinit var endDate: Button
	lateinit var calendarStart: Calendar
	lateinit var calendarEnd: Calendar
	private var chartDataBuilder: ChartBuilder? = null

	override fun getTitleText(): String {
		return "PayerChartFragment"
	}

	/**
	 * Must run before onCreateView, because refreshCharts dereferences context and
	 * chartDataBuilder with !!.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val arguments = arguments
		if (arguments != null) {
			payerId = arguments.getLong("id")
		}
		context = appContext
		themeSettings = AppPreferences(context)
		val currency = themeSettings.currency
		CurrencyUtils.toLocale(currency)

		// Initialize ChartDataBuilder with colors and date format
		val colorStrings = resources.getStringArray(R.array.chart_colors)
		// Colors keep the order of the string array; Color.parseColor throws
		// IllegalArgumentException on a malformed entry.
		val colors = IntArray(colorStrings.size)
		var i = 0
		for (colorString in colorStrings) {
			colors[i] = Color.parseColor(colorString)
			i++
		}
		chartDataBuilder = ChartBuilder(colors, themeSettings.dateFormat)
	}

	public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
	                                 savedInstanceState: Bundle?): View {
		val rootView: View = inflater.inflate(R.layout.payee_chart_fragment, container, false)

		setHasOptionsMenu(true)

		backHandler.setActionBarTitle(getString(R.string.payee_chart), false)

		dailyTransactionChart = (rootView.findViewById<View>(R.id.daily_transaction_chart) as WidgetLineChart)
		dailyBalanceChart = (rootView.findViewById<View>(R.id.daily_balance_chart) as WidgetBarChart)
		progressBar = rootView.findViewById<View>(R.id.progress_bar) as RelativeLayout
		endDate = rootView.findViewById<View>(R.id.end_date) as Button
		startDate = rootView.findViewById<View>(R.id.start_date) as Button

		progressBar.setVisibility(View.GONE)

		// Default range runs from 30 days before now until now; refreshCharts may overwrite both
		// ends from preferences.
		calendarStart = Calendar.getInstance()
		calendarStart.add(Calendar.DAY_OF_MONTH, -30) // Default to 30 days ago
		calendarEnd = Calendar.getInstance()

		startDate.setOnClickListener(ChartStartDateClick(this))

		endDate.setOnClickListener(ChartEndDateClick(this))

		// Fetch all transactions initially
		val expenseList = ExpenseDao(appContext).findByPayee(payerId.toInt())
		// The list is rebuilt on each view creation, so a recreated view reloads from the
		// database.
		transactions = ArrayList()
		for (expense in expenseList) {
			val transaction = Category()
			transaction.id = expense.id
			// dueDate is compared with seconds in refreshCharts, so the transaction date must be
			// in seconds.
			transaction.dueDate = expense.transactionDate.toLong()
			transaction.name = expense.title
			transaction.budget = expense.amount.toDouble()
			// Every payee record gets kind 1.
			transaction.kind = 1
			transactions.add(transaction)
		}
		// Ascending by dueDate, so the adapter receives the entries in time order.
		transactions.sortWith(
			Comparator { o1: Category, o2: Category -> o1.dueDate.compareTo(o2.dueDate) })

		refreshCharts()

		return rootView
	}


	fun refreshCharts() {
		// The preference holds "startMillis<>endMillis", for example "1000<>5000". Any other part
		// count keeps the current range, and a non-numeric part makes toLong throw
		// NumberFormatException.
		if (themeSettings.preferences.getString("pref_payee_date_range", "")!!.length > 0) {
			val sb = themeSettings.preferences.getString("pref_payee_date_range", "")!!
			val listStart = sb.split("<>").toTypedArray()
			if (listStart.size == 2) {
				calendarStart.setTimeInMillis(listStart[0].toLong())
				calendarEnd.setTimeInMillis(listStart[1].toLong())
			}

		}
		// Calendar millis are divided by 1000 because DateFormatter is given seconds here.
		startDate.setText(DateFormatter.formatDate(calendarStart.getTimeInMillis() / 1000L,
			themeSettings.dateFormat))
		endDate.setText(DateFormatter.formatDate(calendarEnd.getTimeInMillis() / 1000L,
			themeSettings.dateFormat))

		val filteredList: ArrayList<Category> = ArrayList()
		for (transaction in transactions) {
			// Both ends are inclusive: with a range of 1000..5000 seconds, records at 1000 and at
			// 5000 are both kept.
			if ((transaction.dueDate >= calendarStart.getTimeInMillis() / 1000L) && (transaction.dueDate <= calendarEnd.getTimeInMillis() / 1000L)) {
				filteredList.add(transaction)
			}
		}

		// Generate adapter from filtered list
		val adapter = ChartEntryAdapter(context!!, filteredList)

		// Chart Data
		val transactionColor = intArrayOf(context!!.resources.getColor(R.color.Chart_Line_Gray))
		// The line chart plots the adapter's volume entries with a gray line, and the bar chart
		// below plots its sum entries.
		dailyTransactionChart.setChartDataWithChips(resourcesCompat.getString(R.string.payersTransactionVolume),
			chartDataBuilder!!.createColoredLineData(context!!.resources.getColor(R.color.Reference_ChartLine),
				context!!.resources.getString(R.string.payersTransactionVolume),
				adapter.getVolumeEntries(),
				transactionColor),
			false,
			null)

		dailyBalanceChart.setTitledChartData(resourcesCompat.getString(R.string.dueSum),
			chartDataBuilder!!.createBarData(context!!.resources.getColor(R.color.Background_Dashboard_Today),
				adapter.getSumEntries()))
	}

}
