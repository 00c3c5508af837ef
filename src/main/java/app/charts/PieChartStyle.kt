/*
 * Styles a PieChart as a ring with percent values, touch rotation, a hidden legend and a 1400 ms
 * grow-in animation of the y phase. The hole, translucent circle, centre text and legend colours
 * all come from getSurfaceColor and getOnSurfaceColor, so they follow the same night-mode
 * preference as the other charts.
 */
package app.charts

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.welrotor.diamondcoming.isavemoney.R

/**
 * context must be non-null: the hole colour call uses !! and throws on null.
 */
fun stylePieChart(pie_chart: PieChart, context: Context?) {
    val tf = Typeface.SANS_SERIF

    //set the no data disclaimer
    pie_chart.setNoDataText(context?.getString(R.string.empty_list_main))

    val d = Description()
    d.setText("")
    pie_chart.setDescription(d)
    pie_chart.setUsePercentValues(true)
    pie_chart.setExtraLeftOffset(5f)
    pie_chart.setExtraTopOffset(10f)
    pie_chart.setExtraRightOffset(5f)
    pie_chart.setExtraBottomOffset(5f)
    pie_chart.setDragDecelerationFrictionCoef(0.95f)
    pie_chart.setCenterTextTypeface(tf)

    //holes
    pie_chart.setDrawHoleEnabled(true)
    pie_chart.setHoleColor(getSurfaceColor(context!!))
    pie_chart.setDrawEntryLabels(false)

    // The radius of 61 set below replaces this 60, so the translucent circle spans from the 45%
    // hole edge out to 61% of the pie radius, at alpha 12 of 255.
    pie_chart.setTransparentCircleRadius(60f)
    pie_chart.setTransparentCircleColor(getSurfaceColor(context))
    pie_chart.setTransparentCircleAlpha(12)
    pie_chart.setCenterTextColor(getOnSurfaceColor(context))
    pie_chart.setHoleRadius(45f)
    pie_chart.setTransparentCircleRadius(61f)
    pie_chart.setDrawCenterText(true)
    pie_chart.setRotationAngle(0f)

    // enable rotation of the chart by touch
    pie_chart.setRotationEnabled(true)

    // animate the y phase from 0 to 1
    val chartAnimator = pie_chart.getAnimator()
    val interpolator = Easing.EaseInOutQuad
    val animatorY = ObjectAnimator.ofFloat(chartAnimator, "phaseY", 0f, 1f)
    animatorY.setInterpolator(interpolator)
    animatorY.setDuration(1400)
    // Only phaseY is animated, and mListener redraws the chart on each animation frame.
    animatorY.addUpdateListener(chartAnimator.mListener)
    animatorY.start()

    // These repeat values already set near the top, so they leave the chart unchanged.
    pie_chart.setUsePercentValues(true)
    pie_chart.setExtraLeftOffset(5f)
    pie_chart.setExtraTopOffset(10f)
    pie_chart.setExtraRightOffset(5f)
    pie_chart.setExtraBottomOffset(5f)
    pie_chart.setDragDecelerationFrictionCoef(0.95f)
    pie_chart.setCenterTextTypeface(tf)

    val l = pie_chart.getLegend()
    l.setXEntrySpace(7f)
    l.setYEntrySpace(7f)
    l.setForm(Legend.LegendForm.CIRCLE)
    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT)
    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM)
    l.setOrientation(Legend.LegendOrientation.VERTICAL)
    l.setEnabled(false)
    l.setTextColor(getOnSurfaceColor(context))
}
