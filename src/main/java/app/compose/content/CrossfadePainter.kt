/*
 * Draws a timed crossfade between two optional painters, and once the time is up draws only the
 * second one. The reported size combines both painters' sizes. a() and b() store the alpha and
 * color filter that every draw applies. i() records a start on the first draw, derives progress
 * from elapsed milliseconds, draws both painters through drawPainter, and drops the first painter
 * after the last fading frame.
 */
package app.compose.content

import app.chart.DateRangeFactory
import j1.r_2
import o1.b_2
import Q0.v0_2
import y1.f_2
import kotlin.math.max

/**
 * Painter that fades from [current] to [target] over [duration].
 */
class CrossfadePainter(
    private var current: b_2?,
    private val target: b_2?,
    private val alignment: f_2,
    private val duration: Long,
    private val reverse: Boolean,
) : b_2() {

    /**
     * Null until the first call to i(), which sets it from clock.a(); the fade's progress is
     * measured from it.
     */
    private var startTime: kh.a_2? = null
    /**
     * Set once progress reaches 1; after that i() draws only target and skips all timing.
     */
    private var finished = false

    private var alpha = 1f
    private var colorFilter: r_2? = null

    private val clock: kh.k_2 = kh.k_2.a_2.a
    private val frameCount = v0_2(0)

    // 9205357640488583168L is the packed size with NaN width and height (unspecified)
    private val size: Long = run {
        // A null painter contributes 0L, which unpacks to width and height 0f, so the max below
        // yields the other painter's dimensions.
        val cachedSize = current?.h() ?: 0L
        val targetSize = target?.h() ?: 0L
        when {
            // If either painter reports the unspecified value, the combined size is unspecified
            // too.
            cachedSize == 9205357640488583168L || targetSize == 9205357640488583168L -> {
                9205357640488583168L
            }
            else -> {
                // Width is the larger of the two high 32-bit floats and height the larger of the
                // two low ones, so 100x50 and 80x120 combine to 100x120.
                val widthPx = max(Float.fromBits((cachedSize shr 32).toInt().toInt()), Float.fromBits((targetSize shr 32).toInt().toInt()))
                val heightPx = max(Float.fromBits((cachedSize and 0xffffffffL).toInt()), Float.fromBits((targetSize and 0xffffffffL).toInt()))
                (widthPx.toRawBits().toLong() shl 32) or (heightPx.toRawBits().toLong() and 0xffffffffL)
            }
        }
    }

    override fun h(): Long = size

    /**
     * The stored alpha scales both painters on every later draw; returning true reports it as
     * handled, and b() below does the same for the color filter.
     */
    override fun a(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun b(colorFilter: r_2?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun i(drawScope: l1.d_2) {
        when {
            finished -> {
                val painter = target
                val alpha = alpha
                drawScope.drawPainter(painter, alpha)
                return
            }
            startTime == null -> {
                startTime = clock.a()
            }
        }
        val time = startTime!!.K()
        // whole milliseconds; a set low bit means the value is already stored in milliseconds
        val elapsedMillis = if ((time.toInt() and 1) == 1 && !kh.b_2.f(time)) time shr 1 else kh.b_2.i(time, kh.d_2.MILLISECONDS)
        val durationMillis = if ((duration.toInt() and 1) == 1 && !kh.b_2.f(duration)) duration shr 1 else kh.b_2.i(duration, kh.d_2.MILLISECONDS)
        // Duration goes through the same conversion; the ratio passes 1 once the time has run out.
        val progress = elapsedMillis.toFloat() / durationMillis
        val interpolatedProgress = Xf.i_2.c0(progress, 0f, 1f)
        val currentAlpha = interpolatedProgress * alpha
        // current is drawn at targetAlpha and target at currentAlpha. With alpha 1 and an
        // interpolated value of 0.25, target gets 0.25 while current stays at 1, or drops to 0.75
        // when reverse is set.
        val targetAlpha = if (reverse) alpha - currentAlpha else alpha
        // Uses the raw progress, so the frame that crosses 1 still draws both painters before
        // finishing.
        finished = progress >= 1f

        drawScope.drawPainter(current, targetAlpha)
        drawScope.drawPainter(target, currentAlpha)

        // Releasing current after the final frame leaves only target to draw; each unfinished
        // frame adds one to frameCount instead.
        when {
            finished -> current = null
            else -> frameCount.a(frameCount.j() + 1)
        }
    }

    fun l1.d_2.drawPainter(
        painter: b_2?,
        alpha: Float,
    ) {
        // Nothing is drawn for a missing painter or for an alpha of zero or below.
        if (painter != null && !(alpha <= 0f)) {
            val dstSize = u()
            val srcSize = painter.h()
            // scale the painter's own size to the destination when both sizes are known
            val position = if (srcSize == 9205357640488583168L || i1.e_2.c(srcSize) ||
                dstSize == 9205357640488583168L || i1.e_2.c(dstSize)
            ) {
                dstSize
            } else {
                // When both sizes are usable, the drawn size comes from DateRangeFactory.scaleSize
                // on srcSize and the result of alignment.a; otherwise the destination size is used
                // unchanged.
                val height = alignment.a(srcSize, dstSize)
                DateRangeFactory.scaleSize(srcSize, height)
            }
            if (dstSize == 9205357640488583168L || i1.e_2.c(dstSize)) {
                painter.g(this, position, alpha, colorFilter)
            } else {
                // Half of the leftover space on each axis centers the drawn size: a 200x100
                // destination with a 160x100 position gives 20 and 0.
                val horizontalSlack = (Float.fromBits((dstSize shr 32).toInt()) - Float.fromBits((position shr 32).toInt())) / 2f
                val verticalSlack = (Float.fromBits((dstSize and 0xffffffffL).toInt()) - Float.fromBits((position and 0xffffffffL).toInt())) / 2f
                T0().a.b(horizontalSlack, verticalSlack, horizontalSlack, verticalSlack)
                // The negated values are applied in finally, so the offset is reversed even when
                // g() throws.
                try {
                    painter.g(this, position, alpha, colorFilter)
                } finally {
                    T0().a.b(-horizontalSlack, -verticalSlack, -horizontalSlack, -verticalSlack)
                }
            }
        }
    }
}
