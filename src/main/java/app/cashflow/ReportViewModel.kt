/*
 * Reads a stored analytics setup, works out a current period and, when comparison is on, a
 * matching earlier period, and publishes income and expense series, totals, averages, tag
 * summaries and capped category totals through LiveData fields. init must run first: it creates
 * the preferences store, seeds defaults and then calls loadPeriodData. loadPeriodData builds the
 * ReportLoader objects and date range lists that updateCategoryBreakdowns, updateTrendBreakdowns
 * and updateTrendSeries read, so those three need a prior loadPeriodData call. The three filter
 * lists are shared state whose selected entries decide which categories the filtered breakdowns
 * and the trend chart include.
 */
package app.cashflow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.backup2.Category
import app.chart.ChartSelection
import app.chart.CategoryItem
import app.chart.DateRangeFactory
import app.chart.LabelTotal
import app.chart.LabelValue
import app.chart.ReportLoader
import app.chart.TimeRange
import app.filter.CategoryFilter
import app.settings.AppPreferences
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import app.navigation.PermissionActivity
import java.text.Collator
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class ReportViewModel : ViewModel() {
    lateinit var activity: PermissionActivity
    /**
     * Assigned on every loadPeriodData call; precedingCalculator below is assigned only when
     * compareEnabled is true, so reading it before any such call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentCalculator: ReportLoader
    lateinit var precedingCalculator: ReportLoader
    var currentPeriod = MutableLiveData<TimeRange>()
    var precedingPeriod = MutableLiveData<TimeRange>()
    lateinit var currentDateRanges: ArrayList<TimeRange>
    lateinit var precedingDateRanges: ArrayList<TimeRange>
    var compareEnabled = MutableLiveData<Boolean>()
    var precedingPeriodType = MutableLiveData<Int>() // 2: same period one year earlier, otherwise the period right before
    /**
     * 0 selects monthly date ranges; any other value selects weekly ones.
     */
    var granularity = MutableLiveData<Int>()
    var precedingSeries = MutableLiveData<ArrayList<Category>>()
    var currentSeries = MutableLiveData<ArrayList<Category>>()
    var precedingAverageSeries = MutableLiveData<ArrayList<Category>>()
    var currentAverageSeries = MutableLiveData<ArrayList<Category>>()
    var precedingCategoryFilters = MutableLiveData<ArrayList<CategoryFilter>>()
    var currentCategoryFilters = MutableLiveData<ArrayList<CategoryFilter>>()
    var trendCategoryFilters = MutableLiveData<ArrayList<CategoryFilter>>()
    var currentCategoryBreakdown = MutableLiveData<ArrayList<CategoryItem>>()
    var precedingCategoryBreakdown = MutableLiveData<ArrayList<CategoryItem>>()
    var currentTrendBreakdown = MutableLiveData<ArrayList<CategoryItem>>()
    var precedingTrendBreakdown = MutableLiveData<ArrayList<CategoryItem>>()
    var trendSeries = MutableLiveData<ArrayList<ChartSelection>>()
    var currentSummary = MutableLiveData<ArrayList<Category>>()
    var categoryTotals = MutableLiveData<ArrayList<Category>>()
    var precedingTrend = MutableLiveData<ArrayList<Category>>()
    var currentTotal = MutableLiveData<Double>()
    var currentAverage = MutableLiveData<Double>()
    var precedingTotal = MutableLiveData<Double>()
    var precedingAverage = MutableLiveData<Double>()
    var averageDifference = MutableLiveData<Double>()
    lateinit var settingsStore: AppPreferences
    /**
     * Replaced with a fresh parse on each loadPeriodData call; if the stored text cannot be
     * parsed, the constructor throws before assignment and the field keeps its previous value, or
     * stays uninitialized on the first call.
     */
    lateinit var config: JSONObject
    lateinit var locale: Locale

    fun init(activity: PermissionActivity) {

        // These observers ignore every value; each one only ties the field to the activity's
        // lifecycle. trendSeries and trendCategoryFilters are registered a second time further
        // down.
        trendSeries.observe(activity) {}
        trendCategoryFilters.observe(activity) {}
        currentSummary.observe(activity) {}
        categoryTotals.observe(activity) {}
        currentSeries.observe(activity) {}
        precedingSeries.observe(activity) {}
        currentAverageSeries.observe(activity) {}
        precedingAverageSeries.observe(activity) {}
        currentPeriod.observe(activity) {}
        precedingPeriod.observe(activity) {}
        // Empty lists so both fields hold a value before loadPeriodData replaces them.
        currentDateRanges = ArrayList()
        precedingDateRanges = ArrayList()
        compareEnabled.observe(activity) {}
        precedingPeriodType.observe(activity) {}
        granularity.observe(activity) {}
        currentCategoryFilters.observe(activity) {}
        precedingCategoryFilters.observe(activity) {}
        precedingTotal.observe(activity) {}
        precedingAverage.observe(activity) {}
        currentTotal.observe(activity) {}
        currentAverage.observe(activity) {}
        averageDifference.observe(activity) {}
        currentCategoryBreakdown.observe(activity) {}
        precedingCategoryBreakdown.observe(activity) {}
        trendSeries.observe(activity) {}
        trendCategoryFilters.observe(activity) {}
        precedingTrend.observe(activity) {}

        this.settingsStore = AppPreferences(activity)
        // This locale is stored but the label sort in loadPeriodData uses Locale.getDefault()
        // instead.
        this.locale = Locale("en", "US")
        this.activity = activity
        // loadPeriodData overwrites compareEnabled, precedingPeriodType and currentPeriod. The
        // filter lists must be non-null empty lists, because loadPeriodData appends to them
        // through !! and fills them only while the current list is empty.
        compareEnabled.value = true
        precedingPeriodType.value = 2
        currentPeriod.value = TimeRange(0L, 0L)
        currentCategoryFilters.value = ArrayList()
        precedingCategoryFilters.value = ArrayList()
        trendCategoryFilters.value = ArrayList()

        // Must come after settingsStore and activity are assigned, since loadPeriodData reads
        // both.
        loadPeriodData()
    }

    /**
     * Names of selected current filters in list order. It throws NullPointerException if the
     * filter LiveData holds null, which init prevents. Both period breakdowns in
     * updateCategoryBreakdowns use this list.
     */
    fun selectedCurrentCategories(): ArrayList<String> {
        val results = ArrayList<String>()
        currentCategoryFilters.value!!.forEach { filter ->
            if (filter.isSelected) {
                results.add(filter.name)
            }
        }
        return results
    }

    /**
     * Same as selectedCurrentCategories but for precedingCategoryFilters; updateTrendBreakdowns
     * uses it for both periods.
     */
    fun selectedPrecedingCategories(): ArrayList<String> {
        val results = ArrayList<String>()
        precedingCategoryFilters.value!!.forEach { filter ->
            if (filter.isSelected) {
                results.add(filter.name)
            }
        }
        return results
    }

    /**
     * The locals hold fallbacks for a missing or broken config. Each getter throws JSONException
     * at the first missing key, so earlier keys keep their read values and later ones keep their
     * defaults. Example: if only preceding_period_type is absent, compare and both dates come from
     * the config while compareType stays 2 and granularity stays 1.
     */
    fun loadPeriodData() {
        var compare = true
        var selectedPeriodStart: Long = 0
        var selectedPeriodEnd: Long = 0
        var compareType = 2
        var granularity = 1
        try {
            val config = settingsStore.analytics
            this.config = JSONObject(config)
            compare = this.config.getBoolean("compare")
            selectedPeriodStart = this.config.getLong("date_start")
            selectedPeriodEnd = this.config.getLong("date_end")
            compareType = this.config.getInt("preceding_period_type")
            granularity = this.config.getInt("monthly_or_weekly")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A start of 0, from the config or the fallback, selects the default window: from the
        // start of the day 180 days ago to the end of today. Here startDate holds today's end and
        // endDate holds the earlier start, so the range is built as (endDate, startDate).
        if (selectedPeriodStart == 0L) {
            val startDate = Calendar.getInstance()
            startDate.timeInMillis = ValueUtils.endOfDay(startDate.timeInMillis)
            val endDate = Calendar.getInstance()
            endDate.add(Calendar.DAY_OF_MONTH, -180)
            endDate.timeInMillis = ValueUtils.startOfDay(endDate.timeInMillis)
            currentPeriod.value = TimeRange(endDate.time.time, startDate.time.time)
        } else {
            currentPeriod.value = TimeRange(selectedPeriodStart, selectedPeriodEnd)
        }
        compareEnabled.value = compare
        precedingPeriodType.value = compareType
        this.granularity.value = granularity

        currentDateRanges = if (this.granularity.value!! == 0) {
            DateRangeFactory.monthlyRanges(
                currentPeriod.value!!.start,
                currentPeriod.value!!.end
            )
        } else {
            DateRangeFactory.weeklyRanges(
                currentPeriod.value!!.start,
                currentPeriod.value!!.end
            )
        }

        // The loader for the current period; its items, sectionNames and summaries feed every
        // later step.
        currentCalculator = ReportLoader(
            activity,
            currentPeriod.value!!.start,
            currentPeriod.value!!.end
        )

        val currentSeriesList =
            currentCalculator.summarizeIncome(currentDateRanges, activity)
        val currentAverageSeriesList =
            currentCalculator.summarizeExpenses(currentDateRanges, currentCalculator.context)
        val currentSummaryList = currentCalculator.summarizeByTag()

        // Groups the loaded items by hint, dropping null or blank hints, so the key!! calls below
        // never see null; LinkedHashMap keeps first-seen order until the sorts below.
        val groups: MutableMap<String?, ArrayList<Category>> = LinkedHashMap()
        currentCalculator.items.forEach { o ->
            val key = o.hint
            if (key != null && key.trim().isNotEmpty()) {
                if (groups[o.hint] == null) {
                    groups[o.hint] = ArrayList()
                }
                groups[o.hint]?.add(o)
            }
        }
        var category = ArrayList<LabelTotal>()
        groups.forEach { (key, value) ->
            if (value.isNotEmpty()) {
                val total = value.map { it.budget }.reduce { acc, budget -> acc + budget }
                category.add(LabelTotal(key!!, total, value))
            } else {
                category.add(LabelTotal(key!!, 0.0, value))
            }
        }
        // With more than 15 groups, sort by total descending, keep the top 14 and fold the rest
        // into one localized others entry. Example: 20 groups puts indices 14 to 19 (six groups)
        // into others, leaving 15 entries; exactly 15 groups are left as they are.
        val maxCategories = 15
        if (category.size > maxCategories) {
            category.sortWith { o1: LabelTotal, o2: LabelTotal ->
                o2.total.compareTo(o1.total)
            }
            var totalAmount = 0.0
            val transactions = ArrayList<Category>()
            for (i in maxCategories - 1 until category.size) {
                val categoryTotal = category[i]
                totalAmount += categoryTotal.total
                transactions.addAll(categoryTotal.transactions)
            }
            category = ArrayList(category.subList(0, maxCategories - 1))
            category.add(
                LabelTotal(
                    currentCalculator.context.getString(R.string.report_others),
                    totalAmount,
                    transactions
                )
            )
        }
        // The final order is alphabetical by label under the default-locale collator, so the
        // others entry sorts by its localized text rather than staying last.
        category.sortWith { o1: LabelTotal, o2: LabelTotal ->
            Collator.getInstance(Locale.getDefault()).compare(o1.label, o2.label)
        }

        // Filters are built only while the current list is empty, so a reload keeps the user's
        // selections; the preceding list is filled only in that same case. Each list gets its own
        // CategoryFilter objects. In the trend list only the first three are selected: five
        // sections give true, true, true, false, false.
        if (currentCategoryFilters.value == null || currentCategoryFilters.value!!.size == 0) {
            val calculatorCategories = currentCalculator.sectionNames
            var j = 0
            for (i in calculatorCategories.indices) {
                val photoCategoryFilter = CategoryFilter()
                photoCategoryFilter.name = calculatorCategories[i]
                currentCategoryFilters.value!!.add(photoCategoryFilter)
            }

            for (i in calculatorCategories.indices) {
                val photoCategoryFilter = CategoryFilter()
                photoCategoryFilter.name = calculatorCategories[i]
                precedingCategoryFilters.value!!.add(photoCategoryFilter)
            }
            for (i in calculatorCategories.indices) {
                val photoCategoryFilter = CategoryFilter()
                photoCategoryFilter.isSelected = j < 3
                photoCategoryFilter.name = calculatorCategories[i]
                trendCategoryFilters.value!!.add(photoCategoryFilter)
                j += 1
            }
        }

        // Only ranges whose income summary has categories count. currentTotal is their sum and
        // currentAverage divides it by their count, not by all ranges. Example: range totals 100,
        // an empty range and 50 give two entries, a total of 150 and an average of 75.
        val currentSeriesCategory = ArrayList<Category>()
        var expenseTotal = 0.0
        for (summary in currentSeriesList) {
            if (summary.categories.size > 0) {
                val sum = Category()
                sum.name = summary.title
                sum.budget = summary.total
                expenseTotal += summary.total
                currentSeriesCategory.add(sum)
            }
        }
        currentSeries.value = currentSeriesCategory
        currentTotal.value = expenseTotal
        currentAverage.value =
            if (currentSeriesCategory.size > 0) expenseTotal / currentSeriesCategory.size else 0.0

        // The current period's expense series; its sum and per-range average are stored in
        // precedingTotal and precedingAverage, and averageDifference is currentAverage minus that
        // average. Example: an income average of 75 and an expense average of 40 give 35.
        val currentAverageCategory = ArrayList<Category>()
        var sum = 0.0
        for (summary in currentAverageSeriesList) {
            if (summary.categories.size > 0) {
                val entry = Category()
                entry.name = summary.title
                entry.budget = summary.total
                currentAverageCategory.add(entry)
                sum += summary.total
            }
        }
        currentAverageSeries.value = currentAverageCategory
        precedingAverage.value =
            if (currentAverageCategory.size > 0) sum / currentAverageCategory.size else 0.0
        precedingTotal.value = sum
        averageDifference.value = currentAverage.value!! - precedingAverage.value!!

        // Every tag summary entry is kept, including zero totals, unlike the range series above.
        val summaryCategory = ArrayList<Category>()
        for (summaryItem in currentSummaryList) {
            val title = summaryItem.category
            val entry = Category()
            entry.name = title
            entry.budget = summaryItem.total
            summaryCategory.add(entry)
        }
        currentSummary.value = summaryCategory

        // Built from the grouped, capped and sorted list, so it has at most 15 entries.
        val totalsCategory = ArrayList<Category>()
        for (summaryItem in category) {
            val title = summaryItem.label
            val entry = Category()
            entry.name = title
            entry.budget = summaryItem.total
            totalsCategory.add(entry)
        }
        categoryTotals.value = totalsCategory

        // When comparison is off, precedingPeriod, the preceding series and precedingTrend keep
        // whatever values they last held, and precedingCalculator is not reassigned.
        if (compareEnabled.value!!) {
            // Type 2 moves both ends back one calendar year; Calendar adjusts days that do not
            // exist in the earlier year.
            if (precedingPeriodType.value!! == 2) {
                val selectedRange = currentPeriod.value!!
                val startCalendar = Calendar.getInstance()
                val endCalendar = Calendar.getInstance()
                startCalendar.timeInMillis = selectedRange.start
                endCalendar.timeInMillis = selectedRange.end
                startCalendar.add(Calendar.YEAR, -1)
                endCalendar.add(Calendar.YEAR, -1)
                precedingPeriod.value =
                    TimeRange(startCalendar.timeInMillis, endCalendar.timeInMillis)
            } else {
                val selectedRange = currentPeriod.value!!
                // convert truncates toward zero. For the default window, which spans just under
                // 181 days, dayCount is 180; the preceding range then ends at the end of the day
                // before the current start and begins 180 days earlier at the start of the day,
                // covering 181 calendar days.
                val dayCount = TimeUnit.DAYS.convert(
                    selectedRange.end - selectedRange.start,
                    TimeUnit.MILLISECONDS
                )
                val startCalendar = Calendar.getInstance()
                val endCalendar = Calendar.getInstance()
                // The preceding range ends at the end of the day before the current start and
                // begins at the start of the day dayCount days before that, so it matches the
                // current length in days and does not overlap it.
                endCalendar.timeInMillis = selectedRange.start
                endCalendar.add(Calendar.DAY_OF_MONTH, -1)
                endCalendar.timeInMillis = ValueUtils.endOfDay(endCalendar.timeInMillis)
                startCalendar.timeInMillis = endCalendar.timeInMillis
                startCalendar.add(Calendar.DAY_OF_MONTH, (-1 * dayCount).toInt())
                startCalendar.timeInMillis = ValueUtils.startOfDay(startCalendar.timeInMillis)
                precedingPeriod.value =
                    TimeRange(startCalendar.timeInMillis, endCalendar.timeInMillis)
            }

            precedingCalculator =
                ReportLoader(
                    activity,
                    precedingPeriod.value!!.start,
                    precedingPeriod.value!!.end
                )

            // Uses the same granularity as the current period, so both periods split into the same
            // kind of ranges.
            precedingDateRanges = if (this.granularity.value!! == 0) {
                DateRangeFactory.monthlyRanges(
                    precedingPeriod.value!!.start,
                    precedingPeriod.value!!.end
                )
            } else {
                DateRangeFactory.weeklyRanges(
                    precedingPeriod.value!!.start,
                    precedingPeriod.value!!.end
                )
            }

            // Both preceding summaries use currentCalculator's context rather than the activity
            // passed for the current income series.
            val precedingSeriesList =
                precedingCalculator.summarizeIncome(precedingDateRanges, currentCalculator.context)
            val precedingAverageSeriesList =
                precedingCalculator.summarizeExpenses(
                    precedingDateRanges,
                    currentCalculator.context
                )
            val precedingSummaryList = precedingCalculator.summarizeByTag()

            // Uses the same empty-range filter as the current series; no preceding totals or
            // averages are computed from it here.
            val precedingSeriesCategory = ArrayList<Category>()
            for (summary in precedingSeriesList) {
                if (summary.categories.size > 0) {
                    val entry = Category()
                    entry.name = summary.title
                    entry.budget = summary.total
                    precedingSeriesCategory.add(entry)
                }
            }

            precedingSeries.value = precedingSeriesCategory

            val precedingAverageCategory = ArrayList<Category>()
            for (summary in precedingAverageSeriesList) {
                if (summary.categories.size > 0) {
                    val entry = Category()
                    entry.name = summary.title
                    entry.budget = summary.total
                    precedingAverageCategory.add(entry)
                }
            }
            precedingAverageSeries.value = precedingAverageCategory

            // precedingTrend holds the preceding period's tag summary, the counterpart of
            // currentSummary.
            val precedingCategory = ArrayList<Category>()
            for (summaryItem in precedingSummaryList) {
                val title = summaryItem.category
                val entry = Category()
                entry.name = title
                entry.budget = summaryItem.total
                precedingCategory.add(entry)
            }
            precedingTrend.value = precedingCategory
        }

        // These run last so they read the calculators, date ranges and filter lists this call has
        // just set. Each can also be called on its own after a filter change, as long as
        // loadPeriodData has run at least once.
        updateTrendBreakdowns()
        updateCategoryBreakdowns()
        updateTrendSeries()
    }

    /**
     * Filtered expense breakdown for each period, both using the selected current filters; the
     * preceding one is skipped when comparison is off.
     */
    fun updateCategoryBreakdowns() {
        currentCategoryBreakdown.value =
            currentCalculator.summarizeExpensesFiltered(
                currentDateRanges,
                selectedCurrentCategories(),
                activity
            )
        if (compareEnabled.value!!) {
            precedingCategoryBreakdown.value =
                precedingCalculator.summarizeExpensesFiltered(
                    precedingDateRanges,
                    selectedCurrentCategories(),
                    activity
                )
        }
    }


    /**
     * Filtered income breakdown for each period, both using the selected preceding filters; the
     * preceding one is skipped when comparison is off.
     */
    fun updateTrendBreakdowns() {
        currentTrendBreakdown.value =
            currentCalculator.summarizeIncomeFiltered(
                currentDateRanges,
                selectedPrecedingCategories(),
                activity
            )
        if (compareEnabled.value!!) {
            precedingTrendBreakdown.value =
                precedingCalculator.summarizeIncomeFiltered(
                    precedingDateRanges,
                    selectedPrecedingCategories(),
                    activity
                )
        }
    }

    /**
     * Builds one ChartSelection per current date range, holding one LabelValue per selected trend
     * category in filter order. Example: two ranges and three selected categories give two
     * selections of three entries each. Only the current period is charted.
     */
    fun updateTrendSeries() {
        val calculator = currentCalculator
        val ranges = currentDateRanges
        val categories = ArrayList<String>()
        trendCategoryFilters.value!!.forEach { filter ->
            if (filter.isSelected) {
                categories.add(filter.name)
            }
        }
        val selections = ArrayList<ChartSelection>()

        for (range in ranges) {
            val entries =
                ArrayList<LabelValue>(categories.size)

            for (category in categories) {
                // An item counts when its kind is 2, its due date falls in the range per
                // ReportLoader.isInRange and its icon equals the category name; with no match the
                // value is 0.0.
                val filteredItems =
                    calculator.items.filter { item -> item.kind == 2 && ReportLoader.isInRange(range, item.dueDate) && item.icon == category }
                val value = if (filteredItems.isNotEmpty()) {
                    val total =
                        filteredItems.map { it.budget }.reduce { acc, budget -> acc + budget }
                    LabelValue(category, total)
                } else {
                    LabelValue(category, 0.0)
                }
                entries.add(value)
            }
            val selection = ChartSelection()
            selection.range = range
            selection.entries = entries
            selections.add(selection)
        }
        trendSeries.value = selections
    }


}
