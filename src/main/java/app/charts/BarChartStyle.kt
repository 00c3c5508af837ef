/*
 * Applies one fixed look to a RoundedBarChart: no description or bar shadows, a zero-based left
 * axis, a bottom x-axis labelled from the given list, no right axis and a hidden legend. Every
 * setting is written onto the chart's own axis and legend objects, so a second call simply
 * reapplies the same values.
 */
package app.charts

import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import androidx.core.content.ContextCompat
import app.chart4.ListAxisFormatter
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.utils.Utils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts.RoundedBarChart

/**
 * xValues must be non-null, because casting null to the non-null ArrayList<String> throws before
 * the formatter receives any labels.
 */
fun styleBarChart(bar_chart: RoundedBarChart, xValues: ArrayList<String?>?, context: Context) {
    val tf = Typeface.SANS_SERIF
    bar_chart.setDrawBarShadow(false)
    bar_chart.setDrawValueAboveBar(false)
    val d = Description()
    d.setText("")
    bar_chart.setDescription(d)
    //empty view:
    bar_chart.setNoDataText(context.getString(R.string.empty_list_main))

    bar_chart.setPinchZoom(true)

    bar_chart.setDrawGridBackground(false)

    val leftAxis = bar_chart.getAxisLeft()
    // Starting the left axis at 0 keeps every bar on a zero baseline, even when all values are
    // large; granularity 0 sets no minimum step between its labels.
    leftAxis.setAxisMinimum(0f)
    leftAxis.setGranularity(0f)
    leftAxis.setTypeface(tf)
    leftAxis.setDrawGridLines(true)
    leftAxis.setEnabled(true)
    leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.font_timestamp))
    leftAxis.setValueFormatter(DefaultValueFormatter())
    // Grid lines are turned on just above and off here, so only false takes effect.
    leftAxis.setDrawGridLines(false)
    leftAxis.setTextColor(ContextCompat.getColor(context, R.color.gridline))

    val xAxis = bar_chart.getXAxis()
    xAxis.setEnabled(true)
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
    // Keeps x-axis labels at least 0.75 x units apart, however far the chart is zoomed in.
    xAxis.setGranularity(0.75f)

    //we need a custom axis formatter to return correctly the x values
    val formatter = ListAxisFormatter()
    formatter.labels = xValues as ArrayList<String>
    xAxis.setValueFormatter(formatter)
    xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.font_timestamp))
    xAxis.setTypeface(tf)
    xAxis.setYOffset(3f)
    xAxis.setDrawGridLines(false)
    xAxis.setAvoidFirstLastClipping(true)
    xAxis.setLabelRotationAngle(-45f)
    val rightAxis = bar_chart.getAxisRight()
    rightAxis.setEnabled(false)

    val l = bar_chart.getLegend()
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
    l.setForm(Legend.LegendForm.CIRCLE)
    l.setFormToTextSpace(10f)
    l.setTypeface(tf)
    l.setFormSize(9f)
    l.setTextSize(11f)
    l.setXEntrySpace(4f)
    l.setYEntrySpace(20f)
    // Below API 29 the day colour is always used; from 29 on the boolean pref_night_mode_on in the
    // iSaveMoney preferences chooses night when true, and day when it is false or missing.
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
    // The legend is styled but then disabled, so none of the legend settings above show unless a
    // caller enables it again.
    l.setEnabled(false)
}
