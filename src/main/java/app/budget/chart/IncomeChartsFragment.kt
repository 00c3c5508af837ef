/*
 * Builds an income analytics screen with two daily line charts and three pie charts, all showing
 * one current date range and, optionally, a compared range. onCreate registers a launcher for the
 * date-picker screen. onCreateView inflates the layout and finds the range controls. onViewCreated
 * creates and colors one loader per chart, binds each chart to its labels and listeners, sets a
 * seven-day default range and calls refreshCharts. refreshCharts copies the fragment's range
 * fields into every loader, queries current and compared values, links them and hands the data to
 * the charts. It needs onViewCreated to have run, because it reads lateinit views and loaders.
 */
package app.budget.chart

import com.welrotor.diamondcoming.isavemoney.R
import android.app.backup.BackupManager
import android.content.Context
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
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.chart2.createPieData
import app.charts.styleMultiLineChart
import app.charts.stylePieChart
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker.AnalyticsDatesRange
import app.settings.AppPreferences
import app.stats.CategoryTotalsLoader
import app.stats.DailyChartLoader
import app.stats.DailyTotalsLoader
import app.stats.GroupTotalsLoader
import app.stats.SubcategoryTotalsLoader
import app.util.CurrencyUtils
import app.util.ValueUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.data.PieDataSet
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The listeners and the result callback built below each receive this fragment, so they can reach
 * its range fields and its views.
 */
class IncomeChartsFragment : BaseFragment() {
    override fun getTitleText(): String = "DailyChartFragment"

    lateinit var previousButton: ImageButton
    lateinit var nextButton: ImageButton
    lateinit var dateRangeLabel: TextView
    lateinit var comparisonLabel: TextView
    lateinit var rangeLayout: LinearLayout

    /**
     * Derived from the currency setting in onViewCreated and handed to every chart's select
     * listener.
     */
    lateinit var locale: Locale

    /**
     * Current range bounds in epoch milliseconds. refreshCharts divides them by 1000 and narrows
     * the result to Int, so each must stay below 2,147,483,647 seconds after that division.
     */
    var startTime: Long = 0L
    var endTime: Long = 0L
    /**
     * Compared range bounds, also in epoch milliseconds. refreshCharts writes them into each
     * loader's createdMillis and updatedMillis fields and queries them as the second series.
     */
    var compareStartTime: Long = 0L
    var compareEndTime: Long = 0L
    /**
     * When true, refreshCharts shows the comparison label and adds the compared series to both
     * line charts. The pie charts load compared totals whether or not this is set.
     */
    var compareEnabled = false

    /**
     * Assigned in onCreate; clicking rangeLayout uses it to open the date-range picker.
     */
    lateinit var launcher: ActivityResultLauncher<Intent>

    /**
     * Redraws every chart from startTime, endTime, compareStartTime, compareEndTime and
     * compareEnabled. The loaders are filled first because each query below reads its bounds back
     * from its loader, not from the fragment. Calling it before onViewCreated throws, since the
     * lateinit fields are not yet set.
     */
    fun refreshCharts() {
        lineSource.startMillis = startTime
        lineSource.endMillis = endTime
        lineSource.createdMillis = compareStartTime
        lineSource.updatedMillis = compareEndTime
        // includeEmpty carries compareEnabled into the line loaders; later checks test
        // includeEmpty, not compareEnabled.
        lineSource.includeEmpty = compareEnabled
        compareLineSource.startMillis = startTime
        compareLineSource.endMillis = endTime
        compareLineSource.createdMillis = compareStartTime
        compareLineSource.updatedMillis = compareEndTime
        compareLineSource.includeEmpty = compareEnabled
        // The three pie loaders take only the four bounds; no comparison flag is passed to them.
        firstPieSource.startMillis = startTime
        firstPieSource.endMillis = endTime
        firstPieSource.createdMillis = compareStartTime
        firstPieSource.updatedMillis = compareEndTime
        categoryPieSource.startMillis = startTime
        categoryPieSource.endMillis = endTime
        categoryPieSource.createdMillis = compareStartTime
        categoryPieSource.updatedMillis = compareEndTime
        secondPieSource.startMillis = startTime
        secondPieSource.endMillis = endTime
        secondPieSource.createdMillis = compareStartTime
        secondPieSource.updatedMillis = compareEndTime
        // Clears every delta and average label so values from the previous range do not linger.
        // The total labels and summaryValueView keep their last text.
        lineDeltaLabel.setText("")
        lineAverageLabel.setText("")
        compareDeltaLabel.setText("")
        compareAverageLabel.setText("")
        firstDeltaLabel.setText("")
        firstAverageLabel.setText("")
        secondDeltaLabel.setText("")
        secondAverageLabel.setText("")
        percentLabel.setText("")
        averageLabel.setText("")
        // The pattern comes from resources and uses the device default locale. The labels read as
        // "start - end" and "vs. start - end".
        val formatter = SimpleDateFormat(getString(R.string.month_day))
        val startDate = Date(startTime)
        val endDate = Date(endTime)
        val compareStartDate = Date(compareStartTime)
        val compareEndDate = Date(compareEndTime)
        dateRangeLabel.setText(((formatter.format(startDate) + " - ") + formatter.format(endDate)))
        comparisonLabel.setText((("vs. " + formatter.format(compareStartDate)) + " - ") + formatter.format(compareEndDate))
        // GONE removes the comparison label from the layout, but its text is still updated above,
        // so it is ready when comparing is switched back on.
        if (compareEnabled) {
            comparisonLabel.setVisibility(View.VISIBLE)
        } else {
            comparisonLabel.setVisibility(View.GONE)
        }
        // dailyAmounts takes bounds in seconds. For example, 1,700,000,000,999 ms becomes
        // 1,700,000,000 by integer division, dropping the last 999 ms.
        val lineValues = lineSource.dailyAmounts(
            (lineSource.startMillis / 1000L).toInt(),
            (lineSource.endMillis / 1000L).toInt()
        )
        // The same loader is queried again for the compared bounds. The two lists are paired by
        // position, not by date.
        val lineCompareValues = lineSource.dailyAmounts(
            (lineSource.createdMillis / 1000L).toInt(),
            (lineSource.updatedMillis / 1000L).toInt()
        )
        // Cross-link each day of the current range with the same day of the compared range
        run {
            var index = 0
            // Days are paired only up to the shorter list; any extra current days keep whatever
            // these four fields already held. Both entries of a pair get identical values. For
            // example, a current value of 5 and a compared value of 3 give valueLess1 4.0 and
            // compareValueLess1 2.0 on both entries.
            while (index < lineValues.size) {
                if (index < lineValues.size && index < lineCompareValues.size) {
                    lineValues.get(index).valueLess1 = (lineValues.get(index).value - 1).toDouble()
                    lineValues.get(index).compareValueLess1 =
                        (lineCompareValues.get(index).value - 1).toDouble()
                    lineValues.get(index).sourceAmount = lineValues.get(index).amount
                    lineValues.get(index).compareAmount = lineCompareValues.get(index).amount
                    lineCompareValues.get(index).valueLess1 =
                        (lineValues.get(index).value - 1).toDouble()
                    lineCompareValues.get(index).compareValueLess1 =
                        (lineCompareValues.get(index).value - 1).toDouble()
                    lineCompareValues.get(index).sourceAmount = lineValues.get(index).amount
                    lineCompareValues.get(index).compareAmount = lineCompareValues.get(index).amount
                }
                index++
            }
        }
        val lineDataSets = ArrayList<ILineDataSet>()
        run {
            // context was set in onViewCreated; the !! throws NullPointerException if it is
            // missing.
            val context = lineSource.context!!
            lineDataSets.add(
                lineSource.buildChart(0, context.getString(R.string.current_data), lineValues)
            )
        }
        // The compared series is added only when compareEnabled was true at the top of this
        // method.
        if (lineSource.includeEmpty) {
            val context = lineSource.context!!
            lineDataSets.add(
                lineSource.buildChart(1, context.getString(R.string.compared_data), lineCompareValues)
            )
        }
        val axisLabels = ArrayList<String?>()
        axisLabels.add("")
        var day = 1
        while (day < 32) {
            axisLabels.add(lineSource.labels.get(day - 1))
            day++
        }
        // setData replaces the chart's previous data, and invalidate makes the chart redraw with
        // it.
        lineChart.setData(LineData(lineDataSets))
        lineChart.invalidate()
        // Repeats the line-chart steps for the second chart, using a DailyChartLoader. Both line
        // charts use the same four bounds, so they differ only in their loader.
        val compareCurrentValues = compareLineSource.dailyAmounts(
            (compareLineSource.startMillis / 1000L).toInt(),
            (compareLineSource.endMillis / 1000L).toInt()
        )
        val compareCompareValues = compareLineSource.dailyAmounts(
            (compareLineSource.createdMillis / 1000L).toInt(),
            (compareLineSource.updatedMillis / 1000L).toInt()
        )
        run {
            var index = 0
            // The same pairing rule applies: pairs are matched by position and stop at the shorter
            // list.
            while (index < compareCurrentValues.size) {
                if (index < compareCurrentValues.size && index < compareCompareValues.size) {
                    compareCurrentValues.get(index).valueLess1 =
                        (compareCurrentValues.get(index).value - 1).toDouble()
                    compareCurrentValues.get(index).compareValueLess1 =
                        (compareCompareValues.get(index).value - 1).toDouble()
                    compareCurrentValues.get(index).sourceAmount = compareCurrentValues.get(index).amount
                    compareCurrentValues.get(index).compareAmount = compareCompareValues.get(index).amount
                    compareCompareValues.get(index).valueLess1 =
                        (compareCurrentValues.get(index).value - 1).toDouble()
                    compareCompareValues.get(index).compareValueLess1 =
                        (compareCompareValues.get(index).value - 1).toDouble()
                    compareCompareValues.get(index).sourceAmount = compareCurrentValues.get(index).amount
                    compareCompareValues.get(index).compareAmount = compareCompareValues.get(index).amount
                }
                index++
            }
        }
        val compareChartSets = ArrayList<ILineDataSet>()
        run {
            val context = compareLineSource.context!!
            compareChartSets.add(
                compareLineSource.buildChart(
                    0,
                    context.getString(R.string.current_data),
                    compareCurrentValues
                )
            )
        }
        // As above, the compared series is added only when comparing is on.
        if (compareLineSource.includeEmpty) {
            val context = compareLineSource.context!!
            compareChartSets.add(
                compareLineSource.buildChart(
                    1,
                    context.getString(R.string.compared_data),
                    compareCompareValues
                )
            )
        }
        val compareAxisLabels = ArrayList<String?>()
        compareAxisLabels.add("")
        var labelIndex = 1
        while (labelIndex < 32) {
            compareAxisLabels.add(compareLineSource.labels.get(labelIndex - 1))
            labelIndex++
        }
        compareLineChart.setData(LineData(compareChartSets))
        compareLineChart.invalidate()
        // Category totals for the current range; each entry has a label, an amount and a total,
        // and the compared list is matched to it by label.
        val expenseEntries = firstPieSource.sumByCategory(
            (firstPieSource.startMillis / 1000L).toInt(),
            (firstPieSource.endMillis / 1000L).toInt()
        )
        val expenseCompareEntries = firstPieSource.sumByCategory(
            (firstPieSource.createdMillis / 1000L).toInt(),
            (firstPieSource.updatedMillis / 1000L).toInt()
        )
        // Copy each compared amount onto the current entry with the same label
        for (i in expenseCompareEntries) {
            // This is a linear search, costing up to n*m label comparisons. break stops at the
            // first equal label, so with duplicate labels only the first current entry is updated.
            // Current entries with no compared match keep whatever total they already had.
            for (index in expenseEntries.indices) {
                if (expenseEntries.get(index).label == i.label) {
                    expenseEntries.get(index).total = i.amount
                    break
                }
            }
        }
        val pieEntries = ArrayList<PieEntry>()
        val expenseLabels = ArrayList<String?>()
        for (i in expenseEntries) {
            expenseLabels.add(i.label)
            // The slice size is the current amount as a Float. The entry object is attached as the
            // slice's data, so a selection listener can read its label, amount and total.
            pieEntries.add(PieEntry(i.amount.toFloat(), i.label, i))
        }
        val pieSet = PieDataSet(pieEntries)
        // calcMinMax recomputes the data set's minimum and maximum from the entries just added.
        pieSet.calcMinMax()
        // A highlighted slice is drawn offset outward by 5 dp.
        pieSet.setSelectionShift(5f)
        // The spread operator passes the IntArray as varargs. MPAndroidChart picks colors by slice
        // index modulo the color count, so colors repeat when there are more slices than colors.
        pieSet.setColors(*firstPieSource.ids)
        val pieData = createPieData(firstPieSource.context!!, pieSet)
        firstPieChart.setData(pieData)
        firstPieChart.invalidate()
        // Repeats the pie steps for subcategory totals on secondPieChart.
        val secoundExpenseEntries = secondPieSource.sumBySubcategory(
            (secondPieSource.startMillis / 1000L).toInt(),
            (secondPieSource.endMillis / 1000L).toInt()
        )
        val secondCompareEntries = secondPieSource.sumBySubcategory(
            (secondPieSource.createdMillis / 1000L).toInt(),
            (secondPieSource.updatedMillis / 1000L).toInt()
        )
        // Compared subcategory amounts are copied onto the first current entry with the same
        // label. Unmatched entries are left unchanged.
        for (i in secondCompareEntries) {
            for (index in secoundExpenseEntries.indices) {
                if (secoundExpenseEntries.get(index).label == i.label) {
                    secoundExpenseEntries.get(index).total = i.amount
                    break
                }
            }
        }
        val secondPieEntries = ArrayList<PieEntry>()
        for (i in secoundExpenseEntries) {
            secondPieEntries.add(PieEntry(i.amount.toFloat(), i.label, i))
        }
        val secondPieSet = PieDataSet(secondPieEntries)
        secondPieSet.calcMinMax()
        secondPieSet.setSelectionShift(5f)
        secondPieSet.setColors(*secondPieSource.ids)
        secondPieChart.setData(createPieData(secondPieSource.context!!, secondPieSet))
        secondPieChart.invalidate()
        // Repeats the pie steps for group totals, drawn on categoryPieChart.
        val groupEntries = categoryPieSource.sumByGroup(
            (categoryPieSource.startMillis / 1000L).toInt(),
            (categoryPieSource.endMillis / 1000L).toInt()
        )
        val groupCompareEntries = categoryPieSource.sumByGroup(
            (categoryPieSource.createdMillis / 1000L).toInt(),
            (categoryPieSource.updatedMillis / 1000L).toInt()
        )
        // Group totals use the same first-label-match rule.
        for (i in groupCompareEntries) {
            for (index in groupEntries.indices) {
                if (groupEntries.get(index).label == i.label) {
                    groupEntries.get(index).total = i.amount
                    break
                }
            }
        }
        val groupPieEntries = ArrayList<PieEntry>()
        for (i in groupEntries) {
            groupPieEntries.add(PieEntry(i.amount.toFloat(), i.label, i))
        }
        val groupPieSet = PieDataSet(groupPieEntries)
        groupPieSet.calcMinMax()
        groupPieSet.setSelectionShift(5f)
        groupPieSet.setColors(*categoryPieSource.ids)
        val groupPieData = createPieData(categoryPieSource.context!!, groupPieSet)
        categoryPieChart.setData(groupPieData)
        categoryPieChart.invalidate()
    }

    lateinit var lineChart: LineChart
    lateinit var lineTotalLabel: TextView
    lateinit var lineDeltaLabel: TextView
    lateinit var lineAverageLabel: TextView
    lateinit var lineSource: DailyTotalsLoader

    lateinit var compareLineChart: LineChart
    lateinit var compareTotalLabel: TextView
    lateinit var compareDeltaLabel: TextView
    lateinit var compareAverageLabel: TextView
    lateinit var compareLineSource: DailyChartLoader

    lateinit var firstPieChart: PieChart
    lateinit var firstTotalLabel: TextView
    lateinit var firstDeltaLabel: TextView
    lateinit var firstAverageLabel: TextView
    lateinit var firstPieSource: CategoryTotalsLoader

    lateinit var secondPieChart: PieChart
    lateinit var secondTotalLabel: TextView
    lateinit var secondDeltaLabel: TextView
    lateinit var secondAverageLabel: TextView
    lateinit var secondPieSource: SubcategoryTotalsLoader

    lateinit var mColors: IntArray
    lateinit var categoryPieChart: PieChart
    lateinit var categoryPieSource: GroupTotalsLoader
    lateinit var summaryValueView: TextView
    lateinit var percentLabel: TextView
    lateinit var averageLabel: TextView

    /**
     * registerForActivityResult must be called before the fragment is created; registering any
     * later throws IllegalStateException. That is why it runs here rather than in a click handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            DateRangeResultCallback(this)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot uses the container only for layout parameters; the
        // fragment manager attaches the returned view itself.
        this.mFragmentView = (inflater.inflate(R.layout.fragment_income_chart, container, false))

        this.previousButton = (mFragmentView.findViewById<View>(R.id.previousButton) as ImageButton)
        this.nextButton = (mFragmentView.findViewById<View>(R.id.nextButton) as ImageButton)
        this.dateRangeLabel =
            (mFragmentView.findViewById<View>(R.id.dateRangeLabel) as TextView)
        this.comparisonLabel =
            (mFragmentView.findViewById<View>(R.id.comparisonLabel) as TextView)
        this.rangeLayout =
            (mFragmentView.findViewById<View>(R.id.rangeLayout) as LinearLayout)
        return mFragmentView
    }

    /**
     * Set in onCreateView; onViewCreated looks up every chart and label inside it, so it must be
     * assigned before then.
     */
    lateinit var mFragmentView: View

    public override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        val ctx = appContext
        themeSettings = AppPreferences(ctx)
        // This locale goes to every ChartValueSelectListener below, for formatting the values
        // shown on selection.
        locale = CurrencyUtils.toLocale(themeSettings.currency)
        val monthLabels = requireActivity().resources.getStringArray(R.array.month_labels)
        val weekLabels = requireActivity().resources.getStringArray(R.array.dow_names)
        val lcd = Typeface.SANS_SERIF
        // Color.parseColor throws IllegalArgumentException on an entry it cannot parse, which
        // would abort view setup.
        val colorHex = ctx.getResources().getStringArray(R.array.color_list)
        mColors = IntArray(colorHex.size)
        for (i in colorHex.indices) {
            mColors[i] = Color.parseColor(colorHex[i])
        }
        // Each of the five loaders gets its own context and its own freshly parsed color array.
        // The line loaders hold theirs in colors; the pie loaders hold theirs in ids, which
        // refreshCharts spreads into setColors.
        val currentSource = DailyTotalsLoader()
        currentSource.context = ctx
        currentSource.settings = AppPreferences(ctx)
        // Both line loaders take their labels from the same string array.
        currentSource.labels = ctx.getResources().getStringArray(R.array.dow_names)
        val currentColorHex = ctx.getResources().getStringArray(R.array.color_list)
        currentSource.colors = IntArray(currentColorHex.size)
        for (i in currentColorHex.indices) {
            currentSource.colors[i] = Color.parseColor(currentColorHex[i])
        }
        this.lineSource = currentSource

        val compareSource = DailyChartLoader()
        compareSource.context = ctx
        compareSource.settings = AppPreferences(ctx)
        compareSource.labels = ctx.getResources().getStringArray(R.array.dow_names)
        val compareColorHex = ctx.getResources().getStringArray(R.array.color_list)
        val compareColors = IntArray(compareColorHex.size)
        for (i in compareColorHex.indices) {
            compareColors[i] = Color.parseColor(compareColorHex[i])
        }
        compareSource.colors = compareColors
        this.compareLineSource = compareSource

        val firstCategorySource = CategoryTotalsLoader()
        firstCategorySource.context = ctx
        val firstCategoryPrefs = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val firstCategoryEditor = firstCategoryPrefs.edit()
        val firstCategoryBackupManager = BackupManager(ctx)
        val firstCategoryRegExp =
            ctx.getResources().getStringArray(R.array.dow_names)
        val firstCategoryColorHex = ctx.getResources().getStringArray(R.array.color_list)
        val firstCategoryIds = IntArray(firstCategoryColorHex.size)
        for (i in firstCategoryColorHex.indices) {
            firstCategoryIds[i] = Color.parseColor(firstCategoryColorHex[i])
        }
        firstCategorySource.ids = firstCategoryIds
        this.firstPieSource = firstCategorySource

        val groupCategorySource = GroupTotalsLoader()
        groupCategorySource.context = ctx
        val groupCategoryPrefs = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val groupCategoryEditor = groupCategoryPrefs.edit()
        val groupCategoryBackupManager = BackupManager(ctx)
        val groupCategoryRegExp = ctx.getResources().getStringArray(R.array.dow_names)
        val groupCategoryColorHex = ctx.getResources().getStringArray(R.array.color_list)
        val groupCategoryIds = IntArray(groupCategoryColorHex.size)
        for (i in groupCategoryColorHex.indices) {
            groupCategoryIds[i] = Color.parseColor(groupCategoryColorHex[i])
        }
        groupCategorySource.ids = groupCategoryIds
        this.categoryPieSource = groupCategorySource

        val subcategorySource = SubcategoryTotalsLoader()
        subcategorySource.context = ctx
        val subcategoryPrefs = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val subcategoryEditor = subcategoryPrefs.edit()
        val subcategoryBackupManager = BackupManager(ctx)
        val subcategoryRegExp = ctx.getResources().getStringArray(R.array.dow_names)
        val subcategoryColorHex = ctx.getResources().getStringArray(R.array.color_list)
        val subcategoryIds = IntArray(subcategoryColorHex.size)
        for (i in subcategoryColorHex.indices) {
            subcategoryIds[i] = Color.parseColor(subcategoryColorHex[i])
        }
        subcategorySource.ids = subcategoryIds
        this.secondPieSource = subcategorySource

        // Each chart block below binds the chart and its labels, applies the shared styling, and
        // then attaches a listener. The listener gets the fragment, the locale, a total label and
        // a delta label; none of the average labels is passed to a listener.
        lineChart = mFragmentView.findViewById<View>(R.id.lineChart) as LineChart
        lineTotalLabel = mFragmentView.findViewById<View>(R.id.lineTotalLabel) as TextView
        lineDeltaLabel = mFragmentView.findViewById<View>(R.id.lineDeltaLabel) as TextView
        lineAverageLabel = mFragmentView.findViewById<View>(R.id.lineAverageLabel) as TextView
        styleMultiLineChart(lineChart, ctx)
        lineChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, lineTotalLabel, lineDeltaLabel))

        compareLineChart = mFragmentView.findViewById<View>(R.id.compareLineChart) as LineChart
        compareTotalLabel = mFragmentView.findViewById<View>(R.id.compareTotalLabel) as TextView
        compareDeltaLabel = mFragmentView.findViewById<View>(R.id.compareDeltaLabel) as TextView
        compareAverageLabel = mFragmentView.findViewById<View>(R.id.compareAverageLabel) as TextView
        styleMultiLineChart(compareLineChart, ctx)
        compareLineChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, compareTotalLabel, compareDeltaLabel))

        firstPieChart = mFragmentView.findViewById<View>(R.id.firstPieChart) as PieChart
        firstTotalLabel = mFragmentView.findViewById<View>(R.id.firstTotalLabel) as TextView
        firstDeltaLabel = mFragmentView.findViewById<View>(R.id.firstDeltaLabel) as TextView
        firstAverageLabel = mFragmentView.findViewById<View>(R.id.firstAverageLabel) as TextView
        stylePieChart(firstPieChart, ctx)
        firstPieChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, firstTotalLabel, firstDeltaLabel))

        secondPieChart = mFragmentView.findViewById<View>(R.id.secondPieChart) as PieChart
        secondTotalLabel = mFragmentView.findViewById<View>(R.id.secondTotalLabel) as TextView
        secondDeltaLabel = mFragmentView.findViewById<View>(R.id.secondDeltaLabel) as TextView
        secondAverageLabel = mFragmentView.findViewById<View>(R.id.secondAverageLabel) as TextView
        stylePieChart(secondPieChart, ctx)
        secondPieChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, secondTotalLabel, secondDeltaLabel))

        categoryPieChart = mFragmentView.findViewById<View>(R.id.categoryPieChart) as PieChart
        summaryValueView = mFragmentView.findViewById<View>(R.id.summaryValueView) as TextView
        percentLabel = mFragmentView.findViewById<View>(R.id.percentLabel) as TextView
        averageLabel = mFragmentView.findViewById<View>(R.id.averageLabel) as TextView
        stylePieChart(categoryPieChart, ctx)
        // The group pie routes selections to summaryValueView and percentLabel instead of total
        // and delta labels.
        categoryPieChart.setOnChartValueSelectedListener(ChartValueSelectListener(this, locale, summaryValueView, percentLabel))

        // The previous button passes false and the next button passes true; each listener receives
        // the fragment to act on.
        previousButton.setOnClickListener(RangeStepClickListener(this, false))
        nextButton.setOnClickListener(RangeStepClickListener(this, true))
        // Opens the date-range picker; its result arrives in the DateRangeResultCallback
        // registered in onCreate.
        rangeLayout.setOnClickListener { launcher.launch(Intent(activity, AnalyticsDatesRange::class.java)) }

        // Current range: the last seven days up to today; compared range lies before it
        val currentRangeCalendar = Calendar.getInstance()
        // Going back six days and counting today gives seven calendar days. Calendar.add rolls
        // across month ends, so the 3rd minus six days lands on the 27th after a 30-day month.
        currentRangeCalendar.add(Calendar.DAY_OF_MONTH, -6)
        val currentRangeEndCalendar = Calendar.getInstance()
        startTime = ValueUtils.startOfDay(currentRangeCalendar.getTimeInMillis())
        endTime = ValueUtils.endOfDay(currentRangeEndCalendar.getTimeInMillis())
        // endTime minus rangeMillis equals startTime exactly, so compareEndTime is always
        // 1 ms before startTime. compareStartTime is one full range length
        // before startTime.
        val rangeMillis = endTime - startTime
        // Worked example: with startTime 0 and endTime 604,799,999, rangeMillis is 604,799,999.
        // compareStartTime is then -604,799,999 and compareEndTime is -1, so the compared span is
        // 1 ms shorter than the current one.
        compareStartTime = startTime - rangeMillis
        compareEndTime = (endTime - rangeMillis) - 1L
        // Comparing starts on, so the first draw shows both line series and the comparison label.
        compareEnabled = true
        refreshCharts()
    }

    companion object {
        /**
         * The pattern ".#" has no minimum integer digits and at most one fraction digit, so 3.14
         * formats as "3.1" and 0.5 as ".5".
         */
        val decimalFormat: DecimalFormat =DecimalFormat(".#")
    }
}
