/*
 * Styles a LineChart with dated x values: highlight on tap and drag, scaling on both axes, a
 * bottom x-axis with DateAxisFormatter labels, a zero-based left axis, no right axis and a
 * bottom-left legend. When the chart already holds data, it first builds one formatted date per
 * data set from that set's first entry. The legend text colour follows the night-mode preference
 * on API 29 and above.
 */
package app.charts

import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import app.chart4.DateAxisFormatter
import app.chart.ChartEntry
import app.format.DateFormatter
import com.github.mikephil.charting.charts.LineChart
import com.welrotor.diamondcoming.isavemoney.R
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.DefaultValueFormatter

fun styleLineChart(line_chart: LineChart, context: Context?) {
    // Runs only when data is already set. For example, two data sets give two labels, each the
    // formatted timestamp of that set's first entry; a null context throws at the !! inside the
    // loop.
    if (line_chart.getData() != null) {
        val dataSets = line_chart.getData().getDataSets()
        val xvalues: MutableList<String?> =
            ArrayList<String?>()
        for (dataSet in dataSets) {
            // Each data set has to hold at least one entry whose data is a ChartEntry, or this
            // throws.
            val timestamp = (dataSet.getEntryForIndex(0)
                .getData() as ChartEntry).timestamp
            val f = DateFormatter.formatDate(timestamp, context!!)
            xvalues.add(f)
        }
    }
    val tf = Typeface.SANS_SERIF
    line_chart.setDrawGridBackground(false)

    // disable description text
    val d = Description()
    d.setText("")
    line_chart.setDescription(d)
    // The no-data text is skipped for a null context, but the x-axis setup below still requires a
    // non-null context and throws at its !!.
    if (context != null) {
        line_chart.setNoDataText(context.getString(R.string.empty_list_main))
    }

    // enable touch gestures
    line_chart.setHighlightPerTapEnabled(true)
    line_chart.setHighlightPerDragEnabled(true)
    line_chart.setTouchEnabled(true)

    // enable scaling and dragging
    line_chart.setDragEnabled(true)
    line_chart.setScaleEnabled(true)
    line_chart.setScaleXEnabled(true)
    line_chart.setScaleYEnabled(true)
    line_chart.setPinchZoom(true)
    val xAxis: XAxis = line_chart.getXAxis()
    xAxis.setEnabled(true)
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
    xAxis.setGranularity(0.75f)
    xAxis.setAxisLineColor(ContextCompat.getColor(context!!, R.color.font_timestamp))
    xAxis.setTypeface(tf)
    // The rotation is set to 45 here and to -45 a few lines below; only the later -45 takes
    // effect.
    xAxis.setLabelRotationAngle(45f)
    xAxis.setValueFormatter(DateAxisFormatter(context))
    xAxis.setDrawGridLines(false)
    xAxis.setAvoidFirstLastClipping(true)
    xAxis.setLabelRotationAngle(-45f)
    val leftAxis = line_chart.getAxisLeft()
    // A zero minimum keeps the y-axis from starting above 0; granularity 0 sets no minimum step
    // between labels.
    leftAxis.setAxisMinimum(0f)
    leftAxis.setEnabled(true)
    leftAxis.setGranularity(0f)
    leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.font_timestamp))
    leftAxis.setTypeface(tf)
    leftAxis.setDrawGridLines(false)
    leftAxis.setValueFormatter(DefaultValueFormatter())
    leftAxis.setTextColor(ContextCompat.getColor(context, R.color.gridline))
    val rightAxis = line_chart.getAxisRight()
    rightAxis.setEnabled(false)

    val l = line_chart.getLegend()
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
    l.setForm(Legend.LegendForm.CIRCLE)
    l.setFormToTextSpace(5f)
    l.setTypeface(tf)
    l.setFormSize(9f)
    l.setTextSize(11f)
    l.setXEntrySpace(20f)
    l.setYEntrySpace(20f)
    // Day colour below API 29. From 29 on, pref_night_mode_on in the iSaveMoney preferences picks
    // night when true, and day when it is false or missing.
    val _color = if (Build.VERSION.SDK_INT < 29) {
        Color.parseColor("#252525") // txt-day
    } else {
        //get theme colour from share preferences
        val shared_preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = shared_preferences.edit()

        val backup_manager = BackupManager(context)

        val night_mode_on =
            shared_preferences.getBoolean("pref_night_mode_on", false)
        if (night_mode_on) {
            Color.parseColor("#adadad") //txt-night
        } else {
            Color.parseColor("#252525") //txt-day
        }
    }
    l.setTextColor(_color)
}
