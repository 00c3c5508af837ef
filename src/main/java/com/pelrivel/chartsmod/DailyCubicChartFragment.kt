/*
 * Builds two cumulative cubic line charts, one for expenses and one for incomes, covering the
 * budget of the most recently opened account. onCreateView inflates the layout, loads that budget
 * by id and stores it in monthlyBudget and rootView. onViewCreated then reads the budget's
 * transactions, merges them into one entry per formatted day, sorts those by timestamp, turns them
 * into running totals and hands them to MPAndroidChart LineCharts as index-positioned points. The
 * two passes share the budget, the date-format preference and one locale, which is also handed
 * with the fragment to each chart's selection listener; the lifecycle runs onCreateView before
 * onViewCreated, which these fields rely on.
 */
package com.pelrivel.chartsmod

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import app.backup2.Budget
import app.backup2.Expense2
import app.backup2.Payment
import app.chart.ChartEntry
import app.charts.styleCubicLineChart
import app.db.ExpenseDao
import app.db.IncomeRepository
import app.db.MonthlyBudgetDao
import app.format.DateFormatter
import app.format.FormatUtils
import app.settings.AppPreferences
import app.ui.core.PreferenceReader
import app.util.CurrencyUtils
import java.util.Calendar

class DailyCubicChartFragment : BaseFragment() {

    /**
     * Filled in onCreateView from the months_array resource; being lateinit, reading it before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var months: Array<String>
    var expenseChart: LineChart? = null
    var incomeChart: LineChart? = null

    /**
     * Assigned in onViewCreated before the expense listener is attached, so it is set before any
     * chart selection can happen.
     */
    lateinit var valueSelected : TextView
    lateinit var incomeValue : TextView
    /**
     * Set from recentlyOpenedAccountId through toInt(), so only the low 32 bits of a larger id
     * survive.
     */
    var budgetId : Long = 0
    /**
     * The first budget returned for budgetId; onViewCreated dereferences it with !!, so it must be
     * set by onCreateView first.
     */
    var monthlyBudget : Budget? = null
    /**
     * Kept so onViewCreated can look up the charts and text views on the inflated layout.
     */
    var rootView : View? = null

    /**
     * Only forwards to the base implementation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_cubic_line_chart, container, false)

        // activity!! throws if the fragment is detached; in onCreateView it is attached.
        months = activity!!.resources.getStringArray(R.array.months_array)
        themeSettings = AppPreferences(appContext)
        CurrencyUtils.toLocale(themeSettings.currency)

        val currFont = Typeface.SANS_SERIF

        // toInt().toLong() keeps budgetId within Int range, matching the Int ids passed to the
        // DAOs below.
        budgetId = themeSettings.recentlyOpenedAccountId.toInt().toLong()
        var monthBudg : List<Budget> = MonthlyBudgetDao(appContext).listBudgetsById(budgetId.toInt())
        // get(0) throws IndexOutOfBoundsException when the account has no budget row, so
        // onCreateView fails rather than returning a view.
        monthlyBudget = monthBudg.get(0)
        val budgetPeriod = monthlyBudget!!.toSummary()

        DateFormatter.getDisplayTimeText(budgetPeriod, appContext)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same Bezier mode is applied to both datasets, so the two charts smooth their lines
        // the same way.
        val mPeriod = LineDataSet.Mode.CUBIC_BEZIER

        val preferences = appContext.getSharedPreferences(
            "iSaveMoney",
            Context.MODE_PRIVATE
        )
        // The !! makes a missing currency preference throw here, before any chart is built.
        val currSymbol = PreferenceReader.readLocale(preferences, appContext, "currency")!!
        var currSymbolThreeDigitISOCode = "en_IN"

        // any Indian locale falls back to en_IN
        var countryList =
            ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".lowercase();
        // Each entry is matched whole, between its commas.
        if (countryList.contains("," + currSymbol.lowercase() + ",")) {
            // For example "TA_in" becomes ",ta_in,", which is in the list, so the code falls back
            // to en_IN; "de_DE" becomes ",de_de," and is used unchanged.
            currSymbolThreeDigitISOCode = "en_IN"

        } else {
            currSymbolThreeDigitISOCode = currSymbol
        }

        // This one locale is shared by both selection listeners, so both charts format amounts
        // alike.
        var currLoc = CurrencyUtils.toLocale(currSymbolThreeDigitISOCode)

        expenseChart = rootView!!.findViewById<LineChart>(R.id.expenseCubicChart)
        valueSelected = rootView!!.findViewById<TextView>(R.id.valueSelected)
        styleCubicLineChart(expenseChart!!, appContext)
        // The listener is attached only after styling, so the chart is fully configured before it
        // can report selections.
        expenseChart!!.setOnChartValueSelectedListener(ExpenseChartListener(this, currLoc))

        val months = appContext.resources.getStringArray(R.array.months_array)

        val sharedPref: SharedPreferences =
            appContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sharedPref.edit()

        val bm = BackupManager(appContext)

        val chart = expenseChart!!
        val id_budget: Int = budgetId.toInt()
        val t5: Long = monthlyBudget!!.startDate * 1000L //startzeit
        val t6: Long = monthlyBudget!!.endDate * 1000L //endzeit
        // t5 is a whole multiple of 1000, so dividing by 1000 recovers the stored seconds exactly;
        // toInt() keeps that value only while it fits in an Int (up to 2147483647).
        val start = (t5 / 1000).toInt()
        val end = (t6 / 1000).toInt()

        val startDate = Calendar.getInstance()
        // The L suffix makes start * 1000L a Long product, so seconds are converted to
        // milliseconds without Int overflow.
        startDate.setTimeInMillis(
            FormatUtils.startOfDay(
                start * 1000L
            )
        )

        val endDate = Calendar.getInstance()
        endDate.setTimeInMillis(FormatUtils.startOfDay(end * 1000L))

        //arraylist in dem die werte in einem dataset gespeichert
        var expenses: MutableList<Expense2> = ArrayList()
        val expenseValues: ArrayList<ChartEntry> = ArrayList<ChartEntry>()

        val expenseRepository = ExpenseDao(appContext)
        expenses = expenseRepository.findByBudgetMonth(id_budget) //id budget id akutelle budget, budget auswählen

        val iterator: Iterator<Expense2> = expenses.iterator()
        while (iterator.hasNext()) {
            val e1 = iterator.next()
            var found = false
            // Transaction dates are stored in seconds; the chart code works in milliseconds.
            val currentCalendar1 = e1.transactionDate.toLong() * 1000
            // This formatted string is the grouping key, so every expense that formats to the same
            // text under the user's date_format (or the language default) lands on one point.
            val date1 = FormatUtils.formatDate(
                currentCalendar1,
                sharedPref.getString(
                    "date_format",
                    appContext.resources.getString(R.string.date_format_lang)
                )!!
            )
            //iteriere durch alle entries und vergleiche tage.

            var i1 = 0
            // A linear scan over the day entries built so far; with n expenses spread over d days
            // the loop does up to n·d comparisons.
            while (i1 < expenseValues.size) {

                if (date1 == expenseValues.get(i1).name) {

                    val temp = expenseValues.get(i1).value
                    // For example, expenses of 12.5 and 7.5 on the same day leave one entry worth
                    // 20.0.
                    expenseValues.get(i1).value = temp + e1.amount
                    found = true
                    break
                }
                i1 += 1;
            }
            //da die for schleife den datensatz nicht gefunden hat, muss ein neuer hinzugefügt werden.

            if (!found) {
                // Only the first expense of a day creates an entry, so that expense's time becomes
                // the day's sort timestamp.
                val expenseValue = ChartEntry(date1, e1.amount)
                // Multiplying and then dividing by 1000 yields seconds again; that seconds value
                // is what DateFormatter.format receives.
                val currentCalendar2 = e1.transactionDate.toLong() * 1000 / 1000

                val dForm =
                    sharedPref.getString(
                        "date_format",
                        appContext.resources.getString(R.string.date_format_lang)
                    )!!

                // The short label drops the year and keeps the preference's day/month order with
                // its separator: "dd.MM.yyyy" gives "dd.MM", year-first formats give month then
                // day, and any unknown format falls back to "MM/dd".
                if (dForm
                        .equals("dd/MM/yyyy", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "dd/MM"))
                else if (dForm
                        .equals("dd.MM.yyyy", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "dd.MM"))
                else if (dForm.equals("dd-MM-yyyy", ignoreCase = true)) expenseValue.dateLabel = (
                        DateFormatter.format(
                            currentCalendar2,
                            "dd-MM"
                        )
                        ) else if (dForm
                        .equals("yyyy/MM/dd", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "MM/dd"))
                else if (dForm
                        .equals("yyyy.MM.dd", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "MM.dd"))
                else if (dForm
                        .equals("yyyy-MM-dd", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "MM-dd"))
                else if (dForm
                        .equals("MM/dd/yyyy", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "MM/dd"))
                else if (dForm
                        .equals("MM.dd.yyyy", ignoreCase = true)
                ) expenseValue.dateLabel = (DateFormatter.format(currentCalendar2, "MM.dd")) else if (dForm
                        .equals("MM-dd-yyyy", ignoreCase = true) ) expenseValue.dateLabel = (
                        DateFormatter.format(
                            currentCalendar2,
                            "MM-dd"
                        ))
                else expenseValue.dateLabel =
                    (DateFormatter.format(
                        currentCalendar2,
                        "MM/dd"
                    ))

                // Stored in milliseconds; it is used only as the sort key below.
                expenseValue.timestamp = (e1.transactionDate.toLong() * 1000)
                expenseValues.add(expenseValue)
            }
        }

        // sortedWith returns a new list holding the same ChartEntry objects, so the running-total
        // loop also changes the entries still referenced by expenseValues.
        val sortedExpenseValues = expenseValues.sortedWith(compareBy { it.timestamp })

        var subTotal = 0.0
        //neue liste um kumulierte Daten zu speichern
        val sortedExpenseCumulated = ArrayList<ChartEntry>()

        // turn the daily sums into running totals
        for (e1 in sortedExpenseValues) {
            // Daily sums of 10, 5 and 20 become 10, 15 and 35, so the last point equals the total
            // spent.
            e1.value += subTotal
            subTotal = e1.value
            sortedExpenseCumulated.add(e1)
        }

        val yVals = ArrayList<Entry>()
        var xPos = 0
        // x is the position in the sorted list, not a date, so days with no expenses leave no gap
        // between points.
        for (item in sortedExpenseCumulated) {
            // Each Entry carries its ChartEntry as data, so the selection listener can reach the
            // label and amount behind a point.
            val entry= (Entry(xPos.toFloat(), item.value.toFloat(), item))
            yVals.add(entry)
            xPos++
        }

        val lineName: String = DateFormatter.getDisplayTimeText(monthlyBudget!!.toSummary(), appContext)

        val colors: IntArray
        // Color.parseColor throws IllegalArgumentException for a malformed entry, and colors[2]
        // below needs at least three colors.
        val colors1 = appContext.resources.getStringArray(R.array.chart_colors)
        colors = IntArray(colors1.size)
        for (i in colors.indices) {
            colors[i] = Color.parseColor(colors1[i])
        }

        val lineDataSet = LineDataSet(yVals, lineName)
        lineDataSet.setMode(mPeriod)
        // Bezier smoothing strength for the cubic mode, shared with the income dataset.
        lineDataSet.setCubicIntensity(0.2f)
        lineDataSet.setDrawFilled(true)

        lineDataSet.setDrawCircles(false)
        lineDataSet.lineWidth = 1.8f
        lineDataSet.circleRadius = 4f
        lineDataSet.valueTextSize = 9f
        lineDataSet.setCircleColor(Color.WHITE)
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117))

        lineDataSet.setColor(colors[2])
        lineDataSet.setFillColor(colors[2])

        // Fill alpha is out of 255, so 50 gives a light translucent area under the line.
        lineDataSet.setFillAlpha(50)
        lineDataSet.setDrawCircleHole(false)

        // Point values are hidden, so amounts appear only through the selection listener.
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(lineDataSet)
        val lineData = LineData(dataSets)
        chart.data = lineData
        // invalidate() makes the chart redraw with the newly assigned data.
        chart.invalidate()


        /* INCOME CHART FUNCTION */

        //init Income chart
        incomeChart = rootView!!.findViewById<LineChart>(R.id.incomeCubicChart)
        // Found before the income listener is attached, just like valueSelected for expenses.
        incomeValue = rootView!!.findViewById(R.id.incomeValue)
        styleCubicLineChart(incomeChart!!, appContext)
        incomeChart!!.setOnChartValueSelectedListener(IncomeChartListener(this, currLoc))

        val months1 = appContext.resources.getStringArray(R.array.months_array)

        val sharedPref1: SharedPreferences =
            appContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor1: SharedPreferences.Editor = sharedPref1.edit()

        val bm1 = BackupManager(appContext)

        // From here the income chart repeats the expense steps on Payment records.
        val char = incomeChart!!
        val id_budget1: Int = budgetId.toInt()
        val t51: Long = monthlyBudget!!.startDate * 1000L //startzeit
        val t61: Long = monthlyBudget!!.endDate * 1000L //endzeit
        // As with the expense range, dividing by 1000 recovers the stored seconds, which fit in an
        // Int only up to 2147483647.
        val start1 = (t51 / 1000).toInt()
        val end1 = (t61 / 1000).toInt()

        val startDate1 = Calendar.getInstance()
        startDate1.setTimeInMillis(
            FormatUtils.startOfDay(
                start1 * 1000L
            )
        )

        val endDate1 = Calendar.getInstance()
        endDate1.setTimeInMillis(FormatUtils.startOfDay(end1 * 1000L))

        //arraylist in dem die werte in einem dataset gespeichert
        var incomes: MutableList<Payment> = ArrayList()
        val ichargValue: ArrayList<ChartEntry> = ArrayList<ChartEntry>()

        val incomeRepository = IncomeRepository(appContext)
        // The cast requires the repository to return an ArrayList; any other List implementation
        // throws ClassCastException.
        incomes = incomeRepository.getByMonthlyBudget(id_budget1) as ArrayList<Payment> //id budget id akutelle budget, budget auswählen

        val i1: Iterator<Payment> = incomes.iterator()
        while (i1.hasNext()) {
            val e: Payment = i1.next()
            var found = false
            // Seconds converted to milliseconds for formatDate, as in the expense pass.
            val currentCalendar2: Long = e.transactionDate.toLong() * 1000
            val date1 = FormatUtils.formatDate(
                currentCalendar2,
                sharedPref1.getString(
                    "date_format",
                    appContext.resources.getString(R.string.date_format_lang)
                )!!
            )
            var i2 = 0
            while (i2 < ichargValue.size) {
                if (date1 == ichargValue.get(i2).name) {
                    val temp20 = ichargValue.get(i2).value
                    // Incomes that format to the same day are summed into one entry.
                    ichargValue.get(i2).value = temp20 + e.amount
                    found = true
                    break
                }
                i2++
            }
            if (!found) {
                val income1 = ChartEntry(date1, e.amount)
                // Back in seconds for DateFormatter.format, mirroring the expense labels.
                val currentCalendar3: Long = e.transactionDate.toLong() * 1000 / 1000

                val dForm =
                    sharedPref1.getString(
                        "date_format",
                        appContext.resources.getString(R.string.date_format_lang)
                    )!!

                // Same label mapping as for expenses, including the "MM/dd" fallback.
                if (dForm
                        .equals("dd/MM/yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "dd/MM"))
                else if (dForm
                        .equals("dd.MM.yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "dd.MM"))
                else if (dForm
                        .equals("dd-MM-yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "dd-MM"))
                else if (dForm
                        .equals("yyyy/MM/dd", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM/dd"))
                else if (dForm
                        .equals("yyyy.MM.dd", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM.dd"))
                else if (dForm
                        .equals("yyyy-MM-dd", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM-dd"))
                else if (dForm
                        .equals("MM/dd/yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM/dd"))
                else if (dForm
                        .equals("MM.dd.yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM.dd"))
                else if (dForm
                        .equals("MM-dd-yyyy", ignoreCase = true)
                ) income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM-dd"))
                else income1.dateLabel = (DateFormatter.format(currentCalendar3, "MM/dd"))

                // Millisecond timestamp of the day's first income, used only for sorting.
                income1.timestamp = (e.transactionDate.toLong() * 1000)
                ichargValue.add(income1)
            }
        }

        // Income entries are ordered by timestamp, so the running total builds up
        // in that order.
        val sortedExpenseValues1 = ichargValue.sortedWith(compareBy { it.timestamp })
        var subTotal1 = 0.0
        //neue liste um kumulierte Daten zu speichern
        val sortedIncomeCumulated = ArrayList<ChartEntry>()
        // turn the daily sums into running totals
        for (e1 in sortedExpenseValues1) {
            // Running total: each point holds all income up to and including that day.
            e1.value += subTotal1
            subTotal1 = e1.value
            sortedIncomeCumulated.add(e1)
        }

        val yVals1 = ArrayList<Entry>()
        // xPos is reused from the expense pass, so it must be reset to 0 here.
        xPos = 0
        for (item in sortedIncomeCumulated) {
            yVals1.add(
                Entry(
                    xPos.toFloat(),
                    item.value.toFloat(),
                    item
                )
            )
            xPos++
        }
        val lineName1: String = DateFormatter.getDisplayTimeText(monthlyBudget!!.toSummary(), appContext)
        val colors2: IntArray
        // colors2[0] below needs at least one entry in chart_colors.
        val colors3 = appContext.resources.getStringArray(R.array.chart_colors)
        colors2 = IntArray(colors3.size)
        for (i in colors2.indices) {
            colors2[i] = Color.parseColor(colors3[i])
        }
        val lineDataSet1 = LineDataSet(yVals1, lineName1)
        lineDataSet1.setMode(mPeriod)
        lineDataSet1.setCubicIntensity(0.2f)
        lineDataSet1.setDrawFilled(true)

        lineDataSet1.setDrawCircles(false)
        lineDataSet1.lineWidth = 1.8f
        lineDataSet1.circleRadius = 4f
        lineDataSet1.valueTextSize = 9f
        lineDataSet1.setCircleColor(Color.WHITE)
        lineDataSet1.setHighLightColor(Color.rgb(244, 117, 117))

        // Index 0 here versus index 2 for expenses gives the two charts different colors from the
        // same palette.
        lineDataSet1.setColor(colors2[0])
        lineDataSet1.setFillColor(colors2[0])

        lineDataSet1.setFillAlpha(50)
        lineDataSet1.setDrawCircleHole(false)

        lineDataSet1.setDrawValues(false)
        lineDataSet1.setDrawHorizontalHighlightIndicator(false)
        val dataSets1 = ArrayList<ILineDataSet>()
        dataSets1.add(lineDataSet1)
        val lineData1 = LineData(dataSets1)
        char.data = lineData1
        // Redraws the income chart with its new data.
        char.invalidate()
    }

    /**
     * A fixed string is returned as the title.
     */
    override fun getTitleText(): String {
        return "DailyCubicChartFragment"
    }

    /**
     * Returning false leaves menu item handling to the normal processing chain.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return false
    }
}
