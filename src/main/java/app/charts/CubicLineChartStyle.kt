/*
 * Styles a LineChart and starts its entry animation. Touch, drag and pinch zoom are enabled, the
 * x-axis sits at the bottom with DateAxisFormatter labels, only the left axis is shown, and the
 * legend stays visible. Axis colours come from resources, and the legend text colour follows the
 * night-mode preference on API 29 and above. The animation runs on the chart's own animator, so it
 * replays each time this is called.
 */
package app.charts

import android.animation.ObjectAnimator
import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import app.chart4.DateAxisFormatter
import com.github.mikephil.charting.charts.LineChart
import com.welrotor.diamondcoming.isavemoney.R
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.DefaultValueFormatter

/**
 * context is nullable, but the x-axis setup dereferences it with !!, so a null context throws
 * there; before that point the null-safe call only passes a null no-data text.
 */
fun styleCubicLineChart(lineCubicChart: LineChart, context: Context?) {
    val tf = Typeface.SANS_SERIF
    lineCubicChart.getDescription().setEnabled(false)
    lineCubicChart.setNoDataText(context?.getString(R.string.empty_list_main))

    // enable touch gestures
    lineCubicChart.setTouchEnabled(true)

    // enable scaling and dragging
    lineCubicChart.setDragEnabled(true)
    lineCubicChart.setScaleEnabled(true)
    // if disabled, scaling can be done on x- and y-axis separately
    lineCubicChart.setPinchZoom(true)
    lineCubicChart.setDrawGridBackground(false)
    val xAxis: XAxis = lineCubicChart.getXAxis()
    xAxis.setEnabled(true)
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
    xAxis.setGranularity(0.75f)
    xAxis.setAxisLineColor(ContextCompat.getColor(context!!, R.color.font_timestamp))
    xAxis.setTypeface(tf)
    xAxis.setValueFormatter(DateAxisFormatter(context))
    xAxis.setDrawGridLines(false)
    xAxis.setAvoidFirstLastClipping(true)
    xAxis.setLabelRotationAngle(-45f)
    val rightAxis = lineCubicChart.getAxisRight()
    rightAxis.setEnabled(false)
    val leftAxis = lineCubicChart.getAxisLeft()
    leftAxis.setEnabled(true)
    leftAxis.setValueFormatter(DefaultValueFormatter())
    leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.font_timestamp))
    leftAxis.setDrawGridLines(false)
    leftAxis.setTextColor(ContextCompat.getColor(context, R.color.gridline))
    val l = lineCubicChart.getLegend()
    l.setEnabled(true)
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
    l.setForm(Legend.LegendForm.CIRCLE)
    l.setFormSize(5f)
    l.setTextSize(12F)
    l.setFormToTextSpace(5f)
    l.setXEntrySpace(4f)
    l.setTypeface(tf)
    // The same choice as in the other chart styles: day colour below API 29, otherwise night or
    // day from pref_night_mode_on, with day as the default.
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

    // animate both axes from 0 to 1 over 2 seconds
    val chartAnimator = lineCubicChart.getAnimator()
    val interpolator = Easing.EaseInOutQuad
    // Two ObjectAnimators drive phaseX and phaseY on the chart's animator by property name. Only
    // the Y animator gets mListener, so its update callbacks redraw the chart. Both animators
    // share the 2000 ms duration and start together, so each redraw also shows the current phaseX.
    val animatorX = ObjectAnimator.ofFloat(chartAnimator, "phaseX", 0f, 1f)
    animatorX.setInterpolator(interpolator)
    val duration: Long = 2000
    animatorX.setDuration(duration)
    val animatorY = ObjectAnimator.ofFloat(chartAnimator, "phaseY", 0f, 1f)
    animatorY.setInterpolator(interpolator)
    animatorY.setDuration(duration)
    animatorY.addUpdateListener(chartAnimator.mListener)
    animatorX.start()
    animatorY.start()
}
