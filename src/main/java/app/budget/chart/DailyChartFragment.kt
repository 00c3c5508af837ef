/*
 * Shows a budget's spending as a daily bar chart and a balance line chart. onCreateView reads the
 * currency locale and recently opened account id from AppPreferences and loads the first budget
 * with that id. onViewCreated relies on that and draws nothing when no budget was found. Expenses
 * are merged into one ChartEntry per formatted day, sorted by time and placed on consecutive bars,
 * while LineChartManager fills the line chart. Tapping a bar or point writes its formatted amount
 * and the entry's name next to that chart.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import app.format.AmountFormatter
import app.backup2.Budget
import app.chart.ChartEntry
import app.charts.styleBarChart
import app.charts.styleLineChart
import app.format.DateFormatter
import app.db.ExpenseDao
import app.db.MonthlyBudgetDao
import app.navigation.BaseFragment
import app.settings.AppPreferences
import app.util.CurrencyUtils
import app.util.ValueUtils
import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class DailyChartFragment : BaseFragment() {

    var rootView: View? = null
    private var barChart: RoundedBarChart? = null
    /**
     * Holds the recently opened account id, passed as an Int to the budget lookup, the expense
     * query and the line chart.
     */
    private var accountId= 0L
    private var selectedValueText: TextView? = null
    private var locale: Locale? = null
    /**
     * First budget for accountId; its dates and summary drive both charts, and null means nothing
     * is drawn.
     */
    private var period: Budget? = null
    var lineChart: LineChart? = null

    override fun getTitleText(): String {
        return "DailyChartFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) : View? {
        val settings = AppPreferences(appContext)
        // Stored on the base class so both selection listeners can read isDisplayDecimal when a
        // value is tapped.
        themeSettings = settings
        locale = CurrencyUtils.toLocale(settings.getCurrency())
         accountId = themeSettings!!.getRecentlyOpenedAccountId().toInt().toLong()
        // An id that matches no budget leaves period null and the charts empty.
        period = MonthlyBudgetDao(appContext).listBudgetsById(accountId.toInt()).firstOrNull()
        // Inflate the layout for this chartFragment
        rootView = inflater.inflate(R.layout.fragment_daily_chart, container, false)

        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a budget the chart views are never looked up and nothing is drawn.
        if (period == null) return
        barChart = rootView!!.findViewById<View>(R.id.barChart) as RoundedBarChart
        selectedValueText = rootView!!.findViewById<View>(R.id.selectedValueText) as TextView
        barChart!!.run {
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight?) {
                    (e.data as ChartEntry?)?.apply {

                        // The ChartEntry attached to each BarEntry supplies the day label as name,
                        // and y is that day's summed total.
                        selectedValueText!!.text = "(${ AmountFormatter.format (e.y.toDouble(),locale,themeSettings.isDisplayDecimal())}) ${this.name}"

                    }

                }

                override fun onNothingSelected() {
                }
            })

        }

        val context=appContext!!
        val pagePreferences =
            context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val userPreferencesEditor: SharedPreferences.Editor = pagePreferences.edit()
        val backupManager = BackupManager(context)

        val budget_id = accountId.toInt()
        val budget: Budget = period!!
        val millis_start_date = budget.startDate * 1000L
        val millis_end_date = budget.endDate * 1000L

        Calendar.getInstance().setTimeInMillis(ValueUtils.startOfDay(millis_start_date))
        Calendar.getInstance().setTimeInMillis(ValueUtils.startOfDay(millis_end_date))

        //daily

                val barEntries = ArrayList<ChartEntry>()
        val expenseDao = ExpenseDao(context)
        // An empty result leaves barEntries empty and the bar chart with no bars.
        val expenses = expenseDao.findByBudgetMonth(budget_id)
        Log.v("DailyBarchartData","Number of entry "+expenses.size)
        // Group expenses by formatted day and sum their amounts
        for (expense in expenses) {
            Log.v("DailyBarchartData","Number of entry "+expense.toMap())
            // Day key: the transaction time, stored in seconds, formatted with the user's
            // date_format or a resource default. Expenses on the same day get the same label and
            // are merged.
            val label = DateFormatter.format(expense.transactionDate * 1000L,pagePreferences.getString ("date_format",context.resources.getString( R.string.tr_DateFormat_01_MM_dd_yyyy)))

            Log.v("DailyBarchartData",label+" "+expense.amount)

            var contains = false
            var counter = 0


            // Linear search by label; counter ends as the 1-based position of the match, so a
            // match at the third entry gives counter 3 and index 2.
            for ( expenses in barEntries){
                counter++;
                if (label == expenses.name )
                {
                   var totalexp = barEntries[counter - 1].value
                    totalexp += expense.amount.toDouble()
                    barEntries[counter - 1].value = totalexp
                    contains = true
                    break
                }
            }

            if (!contains) {


                // The first expense of a day starts its entry with that amount; later ones on the
                // same day are added in the loop above.
                val expenseData = ChartEntry(label, expense.amount.toDouble())

              val millis = expense.transactionDate * 1000L

                val cal = Calendar.getInstance()
                cal.setTimeInMillis(millis)

                val dateFormat = pagePreferences.getString ("date_format",context.resources.getString( R.string.tr_DateFormat_01_MM_dd_yyyy))!!
                // Short day label pattern matching the configured date format
                val formatLabelStr = when {
                    dateFormat.lowercase(Locale.getDefault()).equals("dd/MM/yyyy", ignoreCase = true) -> "dd/MM"
                    dateFormat.lowercase(Locale.getDefault()).equals("dd.MM.yyyy", ignoreCase = true) -> "dd.MM"
                    dateFormat.lowercase(Locale.getDefault()).equals("dd-MM-yyyy", ignoreCase = true) -> "dd-MM"
                    dateFormat.lowercase(Locale.getDefault()).equals("yyyy/MM/dd", ignoreCase = true) -> "MM/dd"
                    dateFormat.lowercase(Locale.getDefault()).equals("yyyy.MM.dd", ignoreCase = true) -> "MM.dd"
                    dateFormat.lowercase(Locale.getDefault()).equals("yyyy-MM-dd", ignoreCase = true) -> "MM-dd"
                    dateFormat.lowercase(Locale.getDefault()).equals("MM/dd/yyyy", ignoreCase = true) -> "MM/dd"
                    dateFormat.lowercase(Locale.getDefault()).equals("MM.dd.yyyy", ignoreCase = true) -> "MM.dd"
                    dateFormat.lowercase(Locale.getDefault()).equals("MM-dd-yyyy", ignoreCase = true) -> "MM-dd"
                    else -> "MM/dd"



                }
                // formatDate is given the time in seconds here, so the milliseconds are divided
                // back by 1000.
                expenseData.dateLabel = DateFormatter.formatDate(cal.getTimeInMillis() / 1000L,formatLabelStr)

                // Time of the first expense seen for the day; it orders the bars and becomes the
                // axis label.
                expenseData.timestamp = expense.transactionDate * 1000L
                barEntries.add(expenseData)
            }

        }
        Log.v("DailyBarchartData","Number of dataPoint "+barEntries.size)

        val sortedEntries = barEntries.sortedBy { entry -> entry.timestamp }
        val barValues = ArrayList<BarEntry>()
        val labels = ArrayList<Long>()
        var position = 0
        for (entry in sortedEntries) {
            val y = entry.value.toFloat()
            labels.add(entry.timestamp)
            // x is the bar's index, not a date, so days without expenses leave no gap; labels[i]
            // belongs to bar i, and the ChartEntry rides along for the listener.
            barValues.add(BarEntry(position.toFloat(), y, entry))
            position++
        }

        val dataSets: MutableList<IBarDataSet> = ArrayList()

        // The dataset is named after the budget's period summary; a null summary throws here.
        val exSummary = DateFormatter.getDisplayTimeText(budget.toSummary(),context)


        val colors = context.resources.getStringArray(R.array.daily)
        val colorsInt = IntArray(colors.size)
        for (index in colors.indices) {
            colorsInt[index] = Color.parseColor(colors[index])
        }

        // Every bar uses the third colour of the daily array, which must hold at least three
        // entries.
        val col = colorsInt[2]
        val expenseDataSet =
            BarDataSet(
                barValues, exSummary!!
            )

        expenseDataSet.setDrawValues(false)

        expenseDataSet.color=col
        dataSets.add(expenseDataSet)

        val data =
            BarData(
                dataSets
            )

        val chartLabels = ArrayList<String?>(labels.map {

            DateFormatter.formatDate(it,requireContext())
        })

        barChart!!.setData(data)
        styleBarChart(barChart!!,chartLabels,context)

        barChart!!.invalidate()

        lineChart = rootView!!.findViewById(R.id.lineChart)
        val selectedBalanceText = rootView!!.findViewById<TextView>(R.id.selectedBalanceText)
       styleLineChart(lineChart!!,context)
        lineChart!!.setOnChartValueSelectedListener(
            LineSelectionListener(selectedBalanceText,this)
        )

        // The line chart is filled separately from the bar data, using the same budget id and
        // period.
        val lineChartManager= LineChartManager(context, locale!!);
        lineChartManager.updateLineData(lineChart!!,accountId.toInt(),period!!)

        lineChart!!.invalidate()

    }

    /**
     * Reads the fragment's locale and themeSettings at selection time, so onCreateView must have
     * run; the amount is not wrapped in parentheses.
     */
    class LineSelectionListener(private val chartTextView: TextView,private val  fragment: DailyChartFragment) : OnChartValueSelectedListener {
        override fun onValueSelected(e: Entry?, h: Highlight?) {
            e?.let {
                // Update your TextView with the selected value
                (e.data as? ChartEntry)?.apply {
                    // The safe cast ignores points whose data is not a ChartEntry, leaving the
                    // text unchanged.
                    chartTextView.text = "${ AmountFormatter.format (it.y.toDouble(),fragment.locale,fragment.themeSettings.isDisplayDecimal())} ${this.name}"

                }

            }
        }

        override fun onNothingSelected() {
        }
    }
}
