/*
 * Draws bar charts whose bars, shadows and highlights all have rounded corners of one radius. When
 * the chart is inflated, it reads that radius from its XML attribute and installs a
 * RoundedBarRenderer through setRadius. The renderer then draws each data set's shadows and bars,
 * and each highlighted bar, with drawRoundRect instead of plain rectangles. It takes its data,
 * transformers and bar width from the enclosing chart.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.buffer.BarBuffer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.welrotor.diamondcoming.isavemoney.R
import kotlin.math.ceil
import kotlin.math.min

class RoundedBarChart : BarChart {
    /**
     * The only constructor is the inflation one, so the chart is built from layout XML with a
     * non-null attribute set.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RoundedBarChart, 0, 0);
        try {
            // A missing border attribute gives 0, which draws plain square corners.
            val corner_radius = a.getDimensionPixelSize(R.styleable.RoundedBarChart_border, 0)
            setRadius(corner_radius)
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading the dimension
            // throws.
            a.recycle();
        }
    }

    /**
     * Each call installs a new renderer built from the chart's own animator and view-port handler,
     * so the new radius is used from the next draw.
     */
    fun setRadius(radius: Int) {
        renderer = RoundedBarRenderer(animator, viewPortHandler, radius)
    }

    /**
     * Inner so it can hand the enclosing chart to the base renderer; radius is in pixels and is
     * used for both corner axes.
     */
    inner class RoundedBarRenderer constructor(
        animator: ChartAnimator?,
        viewPortHandler: ViewPortHandler?,
        private val radius: Int
    ) : BarChartRenderer(this@RoundedBarChart, animator, viewPortHandler) {
        /**
         * Reused for every shadow in every draw pass, so no rectangle is allocated per entry.
         */
        private val barShadowRectBuffer = RectF()

        // Draws the bars and their shadows with rounded corners
        override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
            val trans: Transformer = chart.getTransformer(dataSet.getAxisDependency())

            borderPaint.setColor(dataSet.getColor())
            borderPaint.setStrokeWidth(Utils.convertDpToPixel(0f))

            val drawShadow = chart.getDrawBarShadow()
            if (drawShadow) {
                shadowPaint.setColor(dataSet.getBarShadowColor())

                val barData: BarData = chart.getBarData()

                val barWidth: Float = barData.getBarWidth()
                val barWidthHalf = barWidth / 2.0f

                // With a factor of 1 this equals the data set's entry count, so every entry is a
                // shadow candidate.
                val entryCount = min(
                    ceil((dataSet.getEntryCount() * 1f).toDouble()).toInt(),
                    dataSet.getEntryCount()
                )

                for (i in 0..<entryCount) {
                    val barEntry = dataSet.getEntryForIndex(i) as BarEntry

                    val x: Float = barEntry.x

                    // Only left and right are set in value space; after conversion to pixels, top
                    // and bottom are replaced by the content area's edges.
                    barShadowRectBuffer.left = x - barWidthHalf
                    barShadowRectBuffer.right = x + barWidthHalf

                    trans.rectValueToPixel(barShadowRectBuffer)

                    // Bars are visited in x order, so one lying wholly left of the visible area is
                    // skipped, and the first one starting beyond the right edge ends the loop.
                    if (!viewPortHandler.isInBoundsLeft(barShadowRectBuffer.right)) {
                        continue
                    }

                    if (!viewPortHandler.isInBoundsRight(barShadowRectBuffer.left)) {
                        break
                    }


                    barShadowRectBuffer.top = viewPortHandler.getContentRect().top
                    barShadowRectBuffer.bottom = viewPortHandler.getContentRect().bottom
                    // The shadow stops 10 pixels above the bottom of the content area.
                    barShadowRectBuffer.bottom = barShadowRectBuffer.bottom - 10
                    c.drawRoundRect(
                        barShadowRectBuffer,
                        radius.toFloat(),
                        radius.toFloat(),
                        shadowPaint
                    )
                }
            }

            val buffer: BarBuffer = buffers[index]
            // Both phases are fixed at 1, so bars are filled at full size whatever the animator's
            // progress.
            buffer.setPhases(1f, 1f)

            chart.prepareAxis(dataSet.getAxisDependency())
            buffer.flip = false
            buffer.setBarWidth(chart.getBarData().getBarWidth())
            buffer.fillBuffer(dataSet)

            // After this call the buffer holds four pixel values per bar: left, top, right,
            // bottom.
            trans.pointValuesToPixel(buffer.getValues())

            // With a single colour it is set once; otherwise each bar takes its
            // colour by index.
            val singleColor = dataSet.getColors().size == 1

            if (singleColor) {
                renderPaint.color = dataSet.getColor()
            }

            // j steps by 4 through those groups, so j / 4 is the bar index; for example, j = 8 is
            // the third bar and takes colour index 2.
            var j = 0
            while (j < buffer.getValues().size) {
                // Index j + 2 is the bar's right edge, so a bar ending left of the viewport is
                // skipped; a bar whose left edge at j lies past the right side stops the loop.
                if (!viewPortHandler.isInBoundsLeft(buffer.getValues()[j + 2])) {
                    j += 4
                    continue
                }

                if (!viewPortHandler.isInBoundsRight(buffer.getValues()[j])) {
                    break
                }

                if (!singleColor) {
                    renderPaint.color = dataSet.getColor(j / 4)
                }

                // Top and bottom are both shifted up by 5 pixels, which moves the whole bar up
                // without changing its height.
                c.drawRoundRect(
                    buffer.getValues()[j],
                    buffer.getValues()[j + 1] - 5,
                    buffer.getValues()[j + 2],
                    buffer.getValues()[j + 3] - 5,
                    radius.toFloat(),
                    radius.toFloat(),
                    renderPaint
                )
                j += 4
            }
        }

        /**
         * A rounded highlight is drawn only when the highlight's data set exists and is visible
         * and its entry lies in the visible x range.
         */
        override fun drawHighlighted(c: Canvas, indices: Array<Highlight>) {
            val barData: BarData = chart.getBarData()

            for (high in indices) {
                val set = barData.getDataSetByIndex(high.dataSetIndex)

                if (set == null || !set.isVisible) {
                    continue
                }

                // The entry is looked up by the highlight's x and stack index; the cast assumes a
                // BarEntry.
                val barEntry = set.getEntryForXValue(high.x, high.stackIndex) as BarEntry

                if (!isInBoundsX(barEntry, set)) {
                    continue
                }

                val trans: Transformer = chart.getTransformer(set.getAxisDependency())


                highlightPaint.color = set.getHighlightColor()
                highlightPaint.alpha = set.getHighlightAlpha()


                // Half of the shared bar width is passed on, so the highlight spans the same width
                // as the bar.
                val barWidth: Float = barData.getBarWidth()

                val x: Float = barEntry.x
                val y: Float = barEntry.y


                prepareBarHighlight(x, y, barWidth / 2f, trans)

                setHighlightDrawPos(high, highlightRect)


                c.drawRoundRect(
                    highlightRect,
                    radius.toFloat(),
                    radius.toFloat(),
                    highlightPaint
                )
            }
        }
    }
}
