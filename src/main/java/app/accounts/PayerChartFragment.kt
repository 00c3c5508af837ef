/*
 * Shows an account's incomes, expenses and daily balance as two line charts and a bar chart over a
 * date range. onCreate reads the account id and builds the chart palette. onCreateView binds the
 * views, sets a default 30-day window, loads the ledger, splits its entries into sorted income and
 * expense copies, then calls refreshView. refreshView takes the range from a stored setting or
 * from the ledger, updates the date buttons and redraws all three charts, so it depends on the
 * state both earlier callbacks set.
 */
package app.accounts

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import app.backup2.Category
import app.backup2.NamedId
import app.chart.ChartBuilder
import app.chartdata.ChartEntryAdapter
import app.ledger.AccountLedger
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.serialization.parseIdNamePairs
import app.util.CurrencyUtils
import app.format.DateFormatter
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetBarChart
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget.WidgetLineChart
import java.util.Calendar

class PayerChartFragment : BaseFragment() {

    /**
     * Read from the "id" argument in onCreate, 0 when absent, and narrowed to Int for the ledger
     * and the stored range lookup.
     */
    @JvmField
    var accountId: Long = 0

    lateinit var incomeLineChart: WidgetLineChart
    lateinit var expenseLineChart: WidgetLineChart
    lateinit var dailyBalanceChart: WidgetBarChart
    var mContext: Context? = null
    lateinit var progressBar: RelativeLayout

    lateinit var startDate: Button
    lateinit var endDate: Button

    /**
     * Period shown by the charts: defaulted in onCreateView, overwritten by refreshView, and read
     * by filterByDateRange.
     */
    lateinit var calendarStart: Calendar
    lateinit var calendarEnd: Calendar


    var transactionStore: AccountLedger? = null
    var categories: ArrayList<NamedId>? = null

    /**
     * Copies of ledger entries split by kind and sorted by due date; they stay empty when the
     * account is missing.
     */
    var expenses: ArrayList<Category> = ArrayList()
    var incomes: ArrayList<Category> = ArrayList()
    var chartDataBuilder: ChartBuilder? = null

    override fun getTitleText(): String {
        return "PayerChartFragment"
    }

    /**
     * Keeps entries whose dueDate in seconds lies between the two calendars after startOfDay and
     * division by 1000, both bounds included, in input order. With an end of 86400000 ms, an entry
     * at 86400 s is kept and one at 86401 s is dropped.
     */
    fun filterByDateRange(list: ArrayList<Category>): ArrayList<Category> {
        val from: Long = ValueUtils.startOfDay(calendarStart.timeInMillis)
        val to: Long = ValueUtils.startOfDay(calendarEnd.timeInMillis)

        val filtered = ArrayList<Category>()
        for (e in list) {
            val k: Long = e.dueDate
            if (k >= (from / 1000) && k <= (to / 1000)) {
                filtered.add(e)
            }
        }
        return filtered
    }

    fun refreshView() {
        val range = themeSettings.getAccountDateRange(accountId.toInt())
        // trim surrounding whitespace
        var start = 0
        var end = range.length - 1
        var skip = false

        // Start first moves past leading characters at or below ' ', then once skip is set end
        // moves back over trailing ones; for "  " start passes end and the result is empty.
        while (start <= end) {
            val c = if (skip == false) range[start] else range[end]
            val ws = c <= ' '

            if (skip == false) {
                if (!ws) {
                    skip = true
                } else start++
            } else {
                if (ws) {
                    end--
                } else break
            }
        }
        // The trimmed text only decides whether a range is stored; the split below runs on the
        // untrimmed value.
        val dbg = range.subSequence(start, end + 1).toString()

        var isManual = false
        if (dbg.length > 0) {
            // A stored range needs exactly three ':'-separated parts, the second and third being
            // seconds, so ":100:200" sets the calendars to 100000 and 200000 ms. A non-numeric
            // part throws NumberFormatException.
            val parts = range.split(":").toTypedArray()
            if (parts.size == 3) {
                calendarStart.timeInMillis = parts[1].toLong() * 1000
                calendarEnd.timeInMillis = parts[2].toLong() * 1000

                transactionStore!!.filterByPeriod(calendarStart.timeInMillis, calendarEnd.timeInMillis, true)
                isManual = true
            }
        }

        // Without a usable stored range the ledger is filtered from the current start with an end
        // of 0, and the calendars then take the period the ledger reports.
        if (!isManual) {
            transactionStore!!.filterByPeriod(calendarStart.timeInMillis, 0, true)
            calendarStart.timeInMillis = transactionStore!!.startDate
            calendarEnd.timeInMillis = transactionStore!!.endDate
        }
        startDate.text =
            DateFormatter.format(calendarStart.timeInMillis / 1000, themeSettings.dateFormat)
        endDate.text = DateFormatter.format(calendarEnd.timeInMillis / 1000, themeSettings.dateFormat)

        // Incomes and expenses pass through filterByDateRange, while the balance chart below uses
        // the ledger's entries directly.
        var chartIncomes: ArrayList<Category> = filterByDateRange(incomes)
        var chartAdapter: ChartEntryAdapter = ChartEntryAdapter(mContext!!, chartIncomes)
        var colors: IntArray = intArrayOf(mContext!!.resources.getColor(R.color.income))
        val budgetName: String = resourcesCompat.getString(R.string.incomes)
        incomeLineChart.setChartDataWithChips(
            budgetName,
            chartDataBuilder!!.createColoredLineData(
                mContext!!.resources.getColor(R.color.white70),
                mContext!!.resources.getString(R.string.incomes),
                chartAdapter.getVolumeEntries(),
                colors
            ), false, null
        )

        var chartExpenses: ArrayList<Category> = filterByDateRange(expenses)
        chartAdapter = ChartEntryAdapter(mContext!!, chartExpenses)
        colors = intArrayOf(mContext!!.resources.getColor(R.color.transfer))
        expenseLineChart.setChartDataWithChips(
            resourcesCompat.getString(R.string.expenses),

            chartDataBuilder!!.createColoredLineData(
                mContext!!.resources.getColor(R.color.white70),
                mContext!!.resources.getString(R.string.expenses),
                chartAdapter.getVolumeEntries(),
                colors
            ), false, null
        )

        chartAdapter = ChartEntryAdapter(mContext!!, transactionStore!!.entries)
        dailyBalanceChart.setTitledChartData(
            resourcesCompat.getString(R.string.balance),
            chartDataBuilder!!.createBarData(
                mContext!!.resources.getColor(R.color.accountType3),
                chartAdapter.getSumEntries()
            )

        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { bundle ->
            accountId = bundle.getLong("id")
        }
        mContext = appContext
        themeSettings = AppPreferences(appContext)
        CurrencyUtils.toLocale(themeSettings.currency)

        // Color.parseColor throws IllegalArgumentException on a malformed entry; the palette and
        // date format configure the shared ChartBuilder.
        var colorHexStrings: Array<String> = resources.getStringArray(R.array.colors1)
        var colors = IntArray(colorHexStrings.size)

        var i = 0
        for (color in colorHexStrings) {
            colors[i++] = Color.parseColor(color)
        }
        chartDataBuilder = ChartBuilder(
            colors, themeSettings.dateFormat
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val content = inflater.inflate(R.layout.frag_account_chart, container, false)
        setHasOptionsMenu(true)
        backHandler.setActionBarTitle(getString(2132018421), false)
        categories = parseIdNamePairs(resources.getStringArray(R.array.infoGroupChart))
        incomeLineChart = content.findViewById(R.id.incomeLineChart)
        expenseLineChart = content.findViewById(R.id.outcomeLineChart)
        dailyBalanceChart = content.findViewById(R.id.dailyBalanceChart)
        progressBar = content.findViewById(R.id.progressBar)

        endDate = content.findViewById(R.id.endDateButton)
        startDate = content.findViewById(R.id.startDateButton)

        progressBar.visibility = View.GONE
        calendarStart = Calendar.getInstance()
        calendarStart.add(Calendar.DATE, -30) //last month
        calendarEnd = Calendar.getInstance()

        // Both buttons use one click class with this fragment; false is passed for the start
        // button and true for the end button.
        startDate.setOnClickListener(AccountChartDateClick(this, false))
        endDate.setOnClickListener(AccountChartDateClick(this, true))

        transactionStore = AccountLedger(
            appContext, categories, accountId.toInt()
        )
        // With no account, a toast is shown and the view returns before the lists are filled or
        // refreshView runs, so the charts stay empty.
        if (transactionStore!!.account == null) {
            Toast.makeText(appContext, getString(R.string.error_no_account), Toast.LENGTH_LONG)
                .show()
            return content
        }
        // Kind 0 entries are copied into new Category objects, so the ledger's entries are not
        // changed, and each copy gets kind 1.
        incomes = ArrayList()
        for (e in transactionStore!!.entries) {
            if (e.kind == 0) {
                var incomeEntry = Category()
                incomeEntry.id = e.id
                incomeEntry.dueDate = e.dueDate
                incomeEntry.name = e.name
                incomeEntry.budget = e.budget
                incomeEntry.kind = 1
                incomes.add(incomeEntry)
            }
        }


        // Kind 1 entries become expenses with the budget sign flipped, so an entry of -25 is
        // charted as 25.
        expenses = ArrayList()
        for (e in transactionStore!!.entries) {
            if (e.kind == 1) {
                var incomeEntry = Category()
                incomeEntry.id = e.id
                incomeEntry.dueDate = e.dueDate
                incomeEntry.name = e.name
                incomeEntry.budget = e.budget * -1
                incomeEntry.kind = 1
                expenses.add(incomeEntry)
            }
        }

        // Both lists are sorted before the first refresh, and expenses and incomes use different
        // comparators.
        // by due date (were MultiSortComparator and OrderingComparator, kind 2)
        expenses.sortWith(compareBy { it.dueDate })
        incomes.sortWith(compareBy { it.dueDate })
        refreshView()
        return content
    }

}
