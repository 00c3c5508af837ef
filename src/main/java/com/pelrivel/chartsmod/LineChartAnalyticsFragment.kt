/*
 * Shows spending analytics as a line chart and a grouped bar chart, with two multi-choice pickers
 * for narrowing the data. onCreateView inflates the layout and keeps its root, and onViewCreated
 * then works from that root. It resolves a locale and parses the colour palette, then builds a
 * ChartDataBuilder and a CategoryAdapter that share one category list and one colour array. It
 * then wires both buttons and both charts. Tapping a point or bar writes its formatted amount and
 * name into the matching text view, using the locale resolved at setup.
 */
package com.pelrivel.chartsmod

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.Dialog.DLPickerBox
import app.navigation.BaseFragment
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart
import com.github.mikephil.charting.charts.LineChart
import java.util.Locale
import app.charts.styleBarChart
import app.charts.styleLineChart
import app.backup2.CategoryBars
import app.backup2.DateRange
import app.chart.ChartEntry
import app.logging.ErrorLogger
import app.format.FormatUtils
import app.util.CurrencyUtils
import app.ui.core.PreferenceReader
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

class LineChartAnalyticsFragment : BaseFragment() {
    /**
     * Assigned only in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lineChart: LineChart
    private var rootView: View? = null
    var selectedValueText: TextView? = null
    lateinit var barChart: RoundedBarChart
    var barValueText: TextView? = null

    private lateinit var monthNames: Array<String>
    var adapter: CategoryAdapter? = null
    private var monthDialogBuilder: AlertDialog.Builder? = null
    private var categoryDialogBuilder: AlertDialog.Builder? = null

    private lateinit var colors: IntArray
    var chartData: ChartDataBuilder? = null
    private var categories: ArrayList<DateRange>? = null
    /**
     * Stays null until onViewCreated runs. The chart listeners read it each time a value is
     * selected, not when they are created.
     */
    private var locale: Locale? = null

    override fun getTitleText(): String = "DailyChartFragment"

    // ─── onCreateView ─────────────────────────────────────────────────────────

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is kept here because onViewCreated looks up every widget through rootView
        // rather than through its own view parameter.
        rootView = inflater.inflate(R.layout.fragment_line_chart_analytics, container, false)
        return rootView
    }

    // ─── onViewCreated ────────────────────────────────────────────────────────

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // activity!! throws if the fragment is not attached when this runs.
        monthNames = activity!!.resources.getStringArray(R.array.months_array)
        val daysOfMonth = activity!!.resources.getStringArray(R.array.days_of_month)
        val tf = Typeface.SANS_SERIF

        val sharedPreferences = appContext!!.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val rawCurrencyCode = PreferenceReader.readLocale(sharedPreferences, appContext!!, "currency")!!.let {
            // This is a case-insensitive test against whole entries of the list, so any listed
            // code maps to "en_IN". For example "hi_IN" or "HI_IN" both become "en_IN". Other
            // codes, and parts of listed ones, pass through unchanged.
            if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".lowercase().contains("," + it.lowercase() + ",")) "en_IN" else it
        }
        // The resolved locale formats every amount shown by both chart listeners.
        locale = CurrencyUtils.toLocale(rawCurrencyCode)

        val resources = appContext!!.resources
        val palette: Array<String> = resources.getStringArray(R.array.chart_colors)
        val length = palette.size
        colors = IntArray(length)
        var i = 0
        // Colour strings are parsed in palette order, so colors[k] matches palette[k].
        // Color.parseColor throws on any entry it cannot parse, which stops the whole setup.
        for (pal in palette) {
            val stringColor = pal
            val parsedColor = Color.parseColor(stringColor)
            colors[i] = parsedColor
            i++
        }

        chartData = ChartDataBuilder(appContext!!, colors)
        // This keeps a reference to the builder's list rather than a copy, so the month picker
        // labels follow whatever that list holds when the button is pressed.
        categories = chartData!!.categories
        // The adapter gets the same category list and colour array as the builder, which keeps bar
        // colours in line with line colours.
        adapter = CategoryAdapter(appContext!!, chartData!!.categories, colors)

        // ─── View-gebondene componenten ───────────────────────────────────────

        lineChart          = rootView!!.findViewById<LineChart>(R.id.expense_line_chart)
        barChart           = rootView!!.findViewById<RoundedBarChart>(R.id.multi_bars)
        selectedValueText  = rootView!!.findViewById<TextView>(R.id.valueSelected)
        val chooseMonth    = rootView!!.findViewById<Button>(R.id.lytic_pick_month)
        val chooseCategory = rootView!!.findViewById<Button>(R.id.lytic_pick_categories)
        barValueText       = rootView!!.findViewById<TextView>(R.id.barValueSelected)

        // Knop "Maanden" — opent de maand-picker
        chooseMonth.setOnClickListener {
            // A new builder and a new all-false selection array are made on every click, so
            // earlier choices are never pre-ticked.
            monthDialogBuilder = AlertDialog.Builder(activity)
            val selectedMonths = ArrayList<String>()
            val optionsList    = ArrayList<String>()
            val options        = arrayOfNulls<String>(categories!!.size)
            val isSelected     = BooleanArray(options.size)
            var index = 0
            for (d in categories!!) {
                // startDay indexes the months array and must fall within its size, or this throws.
                // endDay is appended as is. For example, startDay 2 and endDay 2024 give the third
                // month name followed by 2024.
                options[index] = "${monthNames[d.startDay]} ${d.endDay}"
                isSelected[index] = false
                index++
            }
            // Both listeners receive the same isSelected array, so the confirm listener reads the
            // ticks recorded while the dialog was open.
            monthDialogBuilder!!
                .setMultiChoiceItems(options, isSelected, MonthChoiceListener(isSelected))
                .setPositiveButton(R.string.edit_budget_item_continue, MonthConfirmListener(this, isSelected, selectedMonths))
                .setNegativeButton(R.string.edit_budget_item_cancel, DLPickerBox.CancelClickListener)
            monthDialogBuilder!!.show()
        }

        // Knop "Categorieën" — opent de categorie-picker
        chooseCategory.setOnClickListener {
            val names      = adapter!!.names!!
            val items      = Array(names.size) { "" }
            val isSelected = BooleanArray(items.size)
            var index = 0
            for (name in names) {
                items[index] = name
                isSelected[index] = false
                index++
            }
            categoryDialogBuilder = AlertDialog.Builder(activity)
            categoryDialogBuilder!!
                .setMultiChoiceItems(items, isSelected, MonthChoiceListener(isSelected))
                .setPositiveButton(R.string.edit_budget_item_continue, CategoryConfirmListener(this, isSelected, names))
                .setNegativeButton(R.string.edit_budget_item_cancel, DLPickerBox.CancelClickListener)
            categoryDialogBuilder!!.show()
        }

        // ─── Lijn-grafiek ─────────────────────────────────────────────────────

        styleLineChart(lineChart, appContext!!)

        lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // Points with no entry or no attached data are ignored, so the label keeps its
                // previous text.
                if (e == null) return
                val extras  = e.data
                if (extras == null) return
                val tagEntry = extras as ChartEntry
                // The shown amount is the plotted y minus one. For example, a point at y = 251.5
                // is displayed as 250.5, followed by the entry's name.
                selectedValueText!!.text = "(${FormatUtils.formatAmount(e.y.toDouble() - 1, locale)}) ${tagEntry.name}"
            }

            override fun onNothingSelected() {}
        })

        // The data is set after styling, and invalidate forces a redraw with it.
        lineChart.setData(chartData!!.buildChartData())
        lineChart.invalidate()

        // ─── Staaf-grafiek ────────────────────────────────────────────────────

        styleBarChart(barChart, adapter!!.labels, appContext!!)

        barChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (e == null) return
                val tag = e.data
                if (tag == null) return
                // The cast assumes every bar entry carries its CategoryBars.
                val summary = tag as CategoryBars
                // The same minus-one rule as the line chart applies: a bar at 1 001 reads as 1
                // 000.
                barValueText!!.text = "(${FormatUtils.formatAmount(e.y.toDouble() - 1, locale)}) ${summary.name}"
            }

            override fun onNothingSelected() {}
        })

        barChart.setData(adapter!!.buildBarData())

        try {
            // The axis minimum of 0 matches the fromX of 0 passed to groupBars, so the first group
            // starts at the left edge of the axis.
            barChart.xAxis.axisMinimum = 0f
            // The arguments are start x, space between groups and space between bars, as fractions
            // of the x axis unit.
            barChart.groupBars(0f, 0.08f, 0.03f)
            barChart.invalidate()
        } catch (ex: Exception) {
            // If grouping fails, the error is logged and the bars stay set but ungrouped, and no
            // invalidate is issued.
            ErrorLogger.log(ex)
        }
    }

    // ─── Constanten ───────────────────────────────────────────────────────────

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
