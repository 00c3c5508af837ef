/*
 * Shows five spending and income charts for a date range beside a comparison range, and lets the
 * user move or pick that range. onViewCreated parses the colours, builds one loader per chart,
 * styles each chart, wires the three DateRangeClickListener codes and draws a default range. The
 * range lives in the four bound fields and hasPreviousWeek. The click listener and
 * onActivityResult change these fields and then call updateCharts, which copies them into every
 * loader, queries both ranges and rebuilds each chart's data. updateCharts needs onViewCreated to
 * have run first, because everything it touches is lateinit.
 */
package com.pelrivel.chartsmod

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.BaseFragment
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import app.budget.chart.ChartValueSelectListener
import app.charts.styleMultiLineChart
import app.charts.stylePieChart
import app.chart2.createPieData
import app.stats.CategoryTotalsLoader
import app.stats.DailyChartLoader
import app.stats.DailyTotalsLoader
import app.stats.GroupTotalsLoader
import app.stats.SubcategoryTotalsLoader
import app.settings.AppPreferences
import app.format.FormatUtils
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/**
 * Analytics dashboard with date range navigation.
 * Shows spending, income, category, and label charts.
 */
class MultiChartsAnalyticsFragment : BaseFragment() {

    lateinit var mFragmentView: View
    lateinit var spendingChart: LineChart
    lateinit var spendingEvolutionTitle: TextView
    lateinit var spendingEvolutionValue: TextView
    lateinit var spendingEvolutionProgress: TextView
    lateinit var spendingData: DailyTotalsLoader
    lateinit var incomeChart: LineChart
    lateinit var incomeEvolutionTitle: TextView
    lateinit var incomeEvolutionValue: TextView
    lateinit var incomeEvolutionProgress: TextView
    lateinit var incomeData: DailyChartLoader
    lateinit var categoryChart: PieChart
    lateinit var spendingCategoryTitle: TextView
    lateinit var spendingCategoryValue: TextView
    lateinit var spendingCategoryProgress: TextView
    lateinit var categoryData: CategoryTotalsLoader
    lateinit var spendingLabelChart: PieChart
    lateinit var spendingLabelTitle: TextView
    lateinit var spendingLabelValue: TextView
    lateinit var spendingLabelProgress: TextView
    lateinit var spendingLabelData: SubcategoryTotalsLoader
    lateinit var incomeLabelChart: PieChart
    lateinit var incomeLabelTitle: TextView
    lateinit var incomeLabelValue: TextView
    lateinit var incomeLabelProgress: TextView
    lateinit var incomeLabelData: GroupTotalsLoader
    lateinit var previousButton: ImageButton
    lateinit var nextButton: ImageButton
    lateinit var currentDateRangeView: TextView
    lateinit var previousDateRangeView: TextView
    lateinit var dateRangeLayout: LinearLayout
    lateinit var locale: Locale
    /**
     * Colours parsed once from R.array.chart_colors. The line loaders receive them as colors and
     * the pie loaders as ids.
     */
    lateinit var mColors: IntArray

    /**
     * Current range bounds in epoch milliseconds. The click listener and onActivityResult
     * overwrite them before calling updateCharts.
     */
    var currentStart: Long = 0
    var currentEnd: Long = 0
    /**
     * Comparison range bounds in epoch milliseconds. They are queried alongside the current range
     * for every chart and shown in previousDateRangeView.
     */
    var previousStart: Long = 0
    var previousEnd: Long = 0
    /**
     * When false, the line charts drop their comparison line and the comparison label is hidden.
     * Only onViewCreated and onActivityResult set it; the range buttons keep whatever value it
     * has.
     */
    var hasPreviousWeek: Boolean = false

    override fun getTitleText(): String = "DailyChartFragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the returned view is added to container by the fragment
        // machinery.
        mFragmentView = inflater.inflate(R.layout.fragment_evolution_chart, container, false)
        nextButton = mFragmentView.findViewById(R.id.move_next)
        previousButton = mFragmentView.findViewById(R.id.move_previous)
        currentDateRangeView = mFragmentView.findViewById(R.id.currentDateRange)
        previousDateRangeView = mFragmentView.findViewById(R.id.previousDateRange)
        dateRangeLayout = mFragmentView.findViewById(R.id.changeDateRange)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        themeSettings = AppPreferences(appContext)
        // The locale comes from the currency setting, not the device, and each value-select
        // listener below formats with it.
        locale = CurrencyUtils.toLocale(themeSettings.currency)

        val months = activity!!.resources.getStringArray(R.array.months_array)
        // updateCharts reads the first 31 entries of this array as x labels, so the resource needs
        // at least 31 items or that loop throws IndexOutOfBoundsException.
        val weekDays = activity!!.resources.getStringArray(R.array.days_of_month)
        val typeface = Typeface.SANS_SERIF

        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so every
        // chart_colors entry must be a valid colour. i keeps each parsed colour at its source
        // index.
        val colorStrings = appContext!!.resources.getStringArray(R.array.chart_colors)
        mColors = IntArray(colorStrings.size)
        var i = 0
        for (colorStr in colorStrings) {
            mColors[i] = Color.parseColor(colorStr)
            i++
        }

        // Each line loader gets its own AppPreferences plus the labels and colours. Each pie
        // loader gets the colour array as ids, which updateCharts spreads into its PieDataSet.
        spendingData = DailyTotalsLoader().apply { context = appContext; settings = AppPreferences(appContext); labels = weekDays; colors = mColors }
        incomeData = DailyChartLoader().apply { context = appContext; settings = AppPreferences(appContext); labels = weekDays; colors = mColors }
        categoryData = CategoryTotalsLoader().apply { context = appContext; ids = mColors }
        incomeLabelData = GroupTotalsLoader().apply { context = appContext; ids = mColors }
        spendingLabelData = SubcategoryTotalsLoader().apply { context = appContext; ids = mColors }

        // Setup charts
        spendingChart = mFragmentView.findViewById(R.id.chart_spending)
        spendingEvolutionTitle = mFragmentView.findViewById(R.id.spendingEvolution)
        spendingEvolutionValue = mFragmentView.findViewById(R.id.spendingEvolutionValue)
        spendingEvolutionProgress = mFragmentView.findViewById(R.id.spendingEvolutionProgress)
        styleMultiLineChart(spendingChart, appContext)
        // Each listener gets its chart's value and progress TextViews. updateCharts blanks this
        // same pair on every refresh, so a selection from the old range does not linger.
        spendingChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, spendingEvolutionValue, spendingEvolutionProgress))

        incomeChart = mFragmentView.findViewById(R.id.chart_incomes)
        incomeEvolutionTitle = mFragmentView.findViewById(R.id.incomeEvolution)
        incomeEvolutionValue = mFragmentView.findViewById(R.id.incomeEvolutionValue)
        incomeEvolutionProgress = mFragmentView.findViewById(R.id.incomeEvolutionProgress)
        styleMultiLineChart(incomeChart, appContext)
        incomeChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, incomeEvolutionValue, incomeEvolutionProgress))

        categoryChart = mFragmentView.findViewById(R.id.chart_categories)
        spendingCategoryTitle = mFragmentView.findViewById(R.id.spendingCategoryPie)
        spendingCategoryValue = mFragmentView.findViewById(R.id.spendingCategoryPieValue)
        spendingCategoryProgress = mFragmentView.findViewById(R.id.spendingCategoryPieProgress)
        stylePieChart(categoryChart, appContext)
        categoryChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, spendingCategoryValue, spendingCategoryProgress))

        incomeLabelChart = mFragmentView.findViewById(R.id.chart_incomes_label)
        incomeLabelTitle = mFragmentView.findViewById(R.id.incomeLabelPie)
        incomeLabelValue = mFragmentView.findViewById(R.id.incomeLabelPieValue)
        incomeLabelProgress = mFragmentView.findViewById(R.id.incomeLabelPieProgress)
        stylePieChart(incomeLabelChart, appContext)
        incomeLabelChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, incomeLabelValue, incomeLabelProgress))

        spendingLabelChart = mFragmentView.findViewById(R.id.chart_spending_label)
        spendingLabelTitle = mFragmentView.findViewById(R.id.spendingLabelPie)
        spendingLabelValue = mFragmentView.findViewById(R.id.spendingLabelPieValue)
        spendingLabelProgress = mFragmentView.findViewById(R.id.spendingLabelPieProgress)
        stylePieChart(spendingLabelChart, appContext)
        spendingLabelChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, spendingLabelValue, spendingLabelProgress))

        // These are the codes DateRangeClickListener reads: 0 moves the range forward by its own
        // length, 1 moves it back, and 2 opens the range picker.
        nextButton.setOnClickListener(DateRangeClickListener(0, this))
        previousButton.setOnClickListener(DateRangeClickListener(1, this))
        dateRangeLayout.setOnClickListener(DateRangeClickListener(2, this))

        // Default: last 7 days
        val calendar = Calendar.getInstance()
        // Going back 6 days and keeping today gives 7 days in all. If today is day 14, the range
        // is day 8 through day 14.
        calendar.add(Calendar.DAY_OF_MONTH, -6)
        val endCalendar = Calendar.getInstance()

        // Adjust to day boundaries
        currentStart = FormatUtils.startOfDay(calendar.timeInMillis)
        currentEnd = ValueUtils.endOfDay(endCalendar.timeInMillis)

        // Comparison period of the same length before the current one
        val diff = currentEnd - currentStart
        // diff is the range length minus one millisecond. So previousStart falls exactly one range
        // length before currentStart, and previousEnd is the last millisecond before currentStart.
        // With day bounds, days 8–14 give days 1–7.
        previousStart = currentStart - diff - 1
        previousEnd = currentStart - 1
        hasPreviousWeek = true
        updateCharts()
    }

    /**
     * Redraws every chart from the five range fields. Call it after any change to them, and only
     * after onViewCreated has bound the views and loaders.
     */
    fun updateCharts() {
        // The comparison range goes into createdMillis and updatedMillis. includeEmpty decides
        // further down whether the comparison line is drawn.
        spendingData.startMillis = currentStart
        spendingData.endMillis = currentEnd
        spendingData.createdMillis = previousStart
        spendingData.updatedMillis = previousEnd
        spendingData.includeEmpty = hasPreviousWeek

        incomeData.startMillis = currentStart
        incomeData.endMillis = currentEnd
        incomeData.createdMillis = previousStart
        incomeData.updatedMillis = previousEnd
        incomeData.includeEmpty = hasPreviousWeek

        // The pie loaders get both ranges but no includeEmpty, so the pie charts are built the
        // same way whatever hasPreviousWeek holds.
        categoryData.startMillis = currentStart
        categoryData.endMillis = currentEnd
        categoryData.createdMillis = previousStart
        categoryData.updatedMillis = previousEnd

        incomeLabelData.startMillis = currentStart
        incomeLabelData.endMillis = currentEnd
        incomeLabelData.createdMillis = previousStart
        incomeLabelData.updatedMillis = previousEnd

        spendingLabelData.startMillis = currentStart
        spendingLabelData.endMillis = currentEnd
        spendingLabelData.createdMillis = previousStart
        spendingLabelData.updatedMillis = previousEnd

        // Reset title values
        spendingEvolutionValue.text = ""
        spendingEvolutionProgress.text = ""
        incomeEvolutionValue.text = ""
        incomeEvolutionProgress.text = ""
        spendingCategoryValue.text = ""
        spendingCategoryProgress.text = ""
        spendingLabelValue.text = ""
        spendingLabelProgress.text = ""
        incomeLabelValue.text = ""
        incomeLabelProgress.text = ""

        // Set date range labels
        val sdf = SimpleDateFormat(getString(R.string.chart_date_point))
        val newCurrentStart = Date(currentStart)
        val newCurrentEnd = Date(currentEnd)
        val newPreviousStart = Date(previousStart)
        val newPreviousEnd = Date(previousEnd)

        currentDateRangeView.text = "${sdf.format(newCurrentStart)} - ${sdf.format(newCurrentEnd)}"
        previousDateRangeView.text = "vs. ${sdf.format(newPreviousStart)} - ${sdf.format(newPreviousEnd)}"
        // GONE rather than INVISIBLE, so the hidden comparison label takes no space in the layout.
        previousDateRangeView.visibility = if (hasPreviousWeek) View.VISIBLE else View.GONE

        // === Spending Chart ===
        val sDailyValues = spendingData.dailyAmounts(
            (currentStart / 1000).toInt(), (currentEnd / 1000).toInt()
        )
        val sCBForecasts = spendingData.dailyAmounts(
            (previousStart / 1000).toInt(), (previousEnd / 1000).toInt()
        )

        // Pairs day i of the current range with day i of the comparison and writes the same four
        // derived fields into both items. Days past the shorter list get none. For example,
        // current value 5.0 and comparison value 3.0 give both items valueLess1 4.0 and
        // compareValueLess1 2.0.
        var i = 0
        for (sForecast in sDailyValues) {
            if (i < sDailyValues.size && i < sCBForecasts.size) {
                // sForecast walks sDailyValues, so it is the same object as sDailyValues[i], and
                // current values are read through it.
                sDailyValues[i].valueLess1 = sForecast.value - 1.0
                sDailyValues[i].compareValueLess1 = sCBForecasts[i].value - 1.0
                sDailyValues[i].sourceAmount = sForecast.amount
                sDailyValues[i].compareAmount = sCBForecasts[i].amount

                sCBForecasts[i].valueLess1 = sForecast.value - 1.0
                sCBForecasts[i].compareValueLess1 = sCBForecasts[i].value - 1.0
                sCBForecasts[i].sourceAmount = sForecast.amount
                sCBForecasts[i].compareAmount = sCBForecasts[i].amount
            }
            i++
        }

        // Dataset index 0 is always the current range. Index 1, the comparison, is added only when
        // includeEmpty is true, so the chart shows one line or two.
        val sDataSets = ArrayList<ILineDataSet>()
        sDataSets.add(spendingData.buildChart(0, spendingData.context.getString(R.string.current_period), sDailyValues))
        if (spendingData.includeEmpty) {
            sDataSets.add(spendingData.buildChart(1, spendingData.context.getString(R.string.comparison_period), sCBForecasts))
        }

        val xLabels = ArrayList<String>()
        xLabels.add("")
        for (j in 1..31) {
            xLabels.add(spendingData.labels[j - 1])
        }

        // setData does not redraw by itself; invalidate makes the chart draw the new data.
        spendingChart.setData(LineData(sDataSets))
        spendingChart.invalidate()

        // === Income Chart ===
        val iDailyValues = incomeData.dailyAmounts(
            (currentStart / 1000).toInt(), (currentEnd / 1000).toInt()
        )
        val iCBForecasts = incomeData.dailyAmounts(
            (previousStart / 1000).toInt(), (previousEnd / 1000).toInt()
        )

        // Same pairing as the spending loop, but indexed by k. The bound check only matters for
        // the comparison list, which can be shorter.
        for (k in iDailyValues.indices) {
            if (k < iDailyValues.size && k < iCBForecasts.size) {
                iDailyValues[k].valueLess1 = iDailyValues[k].value - 1.0
                iDailyValues[k].compareValueLess1 = iCBForecasts[k].value - 1.0
                iDailyValues[k].sourceAmount = iDailyValues[k].amount
                iDailyValues[k].compareAmount = iCBForecasts[k].amount

                iCBForecasts[k].valueLess1 = iDailyValues[k].value - 1.0
                iCBForecasts[k].compareValueLess1 = iCBForecasts[k].value - 1.0
                iCBForecasts[k].sourceAmount = iDailyValues[k].amount
                iCBForecasts[k].compareAmount = iCBForecasts[k].amount
            }
        }

        val iDataSets = ArrayList<ILineDataSet>()
        iDataSets.add(incomeData.buildChart(0, incomeData.context.getString(R.string.current_period), iDailyValues))
        if (incomeData.includeEmpty) {
            iDataSets.add(incomeData.buildChart(1, incomeData.context.getString(R.string.comparison_period), iCBForecasts))
        }

        val iXLabels = ArrayList<String>()
        iXLabels.add("")
        for (l in 1..31) {
            iXLabels.add(incomeData.labels[l - 1])
        }

        incomeChart.setData(LineData(iDataSets))
        incomeChart.invalidate()

        // === Category Pie Chart ===
        val cPieEntries = ArrayList<PieEntry>()
        val cLabels = ArrayList<String>()

        val cCurrentEntries = categoryData.sumByCategory(
            (currentStart / 1000).toInt(), (currentEnd / 1000).toInt()
        )
        val cPreviousEntries = categoryData.sumByCategory(
            (previousStart / 1000).toInt(), (previousEnd / 1000).toInt()
        )

        // Match correspondiente de previous
        for (cForecastEntry in cPreviousEntries) {
            var n = 0
            for (cCurrentEntry in cCurrentEntries) {
                if (cCurrentEntry.label == cForecastEntry.label) {
                    cCurrentEntry.total = cForecastEntry.amount
                    // Writes the same object back into its slot; the change to total has already
                    // been made on that object.
                    cCurrentEntries[n] = cCurrentEntry
                    break
                }
                n++
            }
        }

        for (cEntry in cCurrentEntries) {
            cLabels.add(cEntry.label)
            // Slice size is the current amount, and the whole entry rides along as the slice data,
            // so a selection handler can reach both its amount and its total.
            cPieEntries.add(PieEntry(cEntry.amount.toFloat(), cEntry.label, cEntry))
        }

        val catDataSet = PieDataSet(cPieEntries, "")
        catDataSet.sliceSpace = 2f
        catDataSet.selectionShift = 5f
        // The colour array is spread into varargs. With more slices than colours, the chart reuses
        // colours from the start.
        catDataSet.setColors(*categoryData.ids)
        categoryChart.setData(createPieData(categoryData.context, catDataSet))
        categoryChart.invalidate()

        // === Spending Label Pie Chart ===
        val sLabelPieEntries = ArrayList<PieEntry>()

        val sLabelCurrentEntries = spendingLabelData.sumBySubcategory(
            (currentStart / 1000).toInt(), (currentEnd / 1000).toInt()
        )
        val sLabelPreviousEntries = spendingLabelData.sumBySubcategory(
            (previousStart / 1000).toInt(), (previousEnd / 1000).toInt()
        )

        // Match correspondiente de previous
        for (sLabelForecastEntry in sLabelPreviousEntries) {
            var o = 0
            for (sLabelCurrentEntry in sLabelCurrentEntries) {
                if (sLabelCurrentEntry.label == sLabelForecastEntry.label) {
                    // Because of the break, only the first current entry with a given label is
                    // updated. If the comparison list repeats a label, its later entry overwrites
                    // the earlier total.
                    sLabelCurrentEntry.total = sLabelForecastEntry.amount
                    sLabelCurrentEntries[o] = sLabelCurrentEntry
                    break
                }
                o++
            }
        }

        for (sLabelEntry in sLabelCurrentEntries) {
            sLabelPieEntries.add(
                PieEntry(sLabelEntry.amount.toFloat(), sLabelEntry.label, sLabelEntry)
            )
        }

        val sLabelDataSet = PieDataSet(sLabelPieEntries, "")
        sLabelDataSet.sliceSpace = 2f
        sLabelDataSet.selectionShift = 5f
        sLabelDataSet.setColors(*spendingLabelData.ids)
        spendingLabelChart.setData(createPieData(spendingLabelData.context, sLabelDataSet))
        spendingLabelChart.invalidate()

        // === Income Label Pie Chart ===
        val iLabelPieEntries = ArrayList<PieEntry>()

        val iLabelCurrentEntries = incomeLabelData.sumByGroup(
            (currentStart / 1000).toInt(), (currentEnd / 1000).toInt()
        )
        val iLabelPreviousEntries = incomeLabelData.sumByGroup(
            (previousStart / 1000).toInt(), (previousEnd / 1000).toInt()
        )

        // Match correspondiente de previous
        for (iLabelForecastEntry in iLabelPreviousEntries) {
            var p = 0
            for (iLabelCurrentEntry in iLabelCurrentEntries) {
                if (iLabelCurrentEntry.label == iLabelForecastEntry.label) {
                    iLabelCurrentEntry.total = iLabelForecastEntry.amount
                    iLabelCurrentEntries[p] = iLabelCurrentEntry
                    break
                }
                p++
            }
        }

        for (iLabelEntry in iLabelCurrentEntries) {
            iLabelPieEntries.add(
                PieEntry(iLabelEntry.amount.toFloat(), iLabelEntry.label, iLabelEntry)
            )
        }

        val iLabelDataSet = PieDataSet(iLabelPieEntries, "")
        iLabelDataSet.sliceSpace = 2f
        iLabelDataSet.selectionShift = 5f
        iLabelDataSet.setColors(*incomeLabelData.ids)
        incomeLabelChart.setData(createPieData(incomeLabelData.context, iLabelDataSet))
        incomeLabelChart.invalidate()
    }

    /**
     * Receives the picker's result for request 101, the code DateRangeClickListener uses for type
     * 2. Any other code or a non-OK result leaves the range unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // data!! throws if the picker returns RESULT_OK with no intent. A missing extra falls
            // back to 0 for a bound and to false for hasPreviousWeek, which hides the comparison.
            currentStart = data!!.getLongExtra("currentStart", 0)
            currentEnd = data.getLongExtra("currentEnd", 0)
            previousStart = data.getLongExtra("previousStart", 0)
            previousEnd = data.getLongExtra("previousEnd", 0)
            hasPreviousWeek = data.getBooleanExtra("hasPreviousWeek", false)
            updateCharts()
        }
    }

    companion object {
        /**
         * The pattern ".#" gives at most one decimal and no forced integer digit, so 12.34 becomes
         * "12.3" and 0.5 becomes ".5".
         */
        @JvmField
        val decimalFormat = DecimalFormat(".#")
    }
}
