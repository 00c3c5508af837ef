/*
 * Reports the image's pixel dimensions as a packed size. When drawing, it stretches the image to
 * fill the draw area by scaling the canvas separately on each axis.
 */
package app.compose.content

import n5.i_2
import o1.b_2

/**
 * Painter that draws an image scaled to the draw area.
 */
class DrawablePainter(
    private val drawable: i_2,
): b_2() {

    override fun h(): Long {
        // A dimension of zero or less becomes NaN, so a 0x40 image reports NaN width and a height
        // of 40.
        val widthPx = drawable.width.takeIf { it > 0 }?.toFloat() ?: Float.NaN
        val heightPx = drawable.height.takeIf { it > 0 }?.toFloat() ?: Float.NaN
        return (widthPx.toRawBits().toLong() shl 32) or (heightPx.toRawBits().toLong() and 0xffffffffL)
    }

    override fun i(drawScope: l1.d_2) {
        // The factor is draw width over image width, so 300 over 100 gives 3; a non-positive image
        // dimension leaves that axis at 1.
        val scaleX = drawable.width.takeIf { it > 0 }?.let { Float.fromBits((drawScope.u() shr 32).toInt()) / it } ?: 1f
        val scaleY = drawable.height.takeIf { it > 0 }?.let { Float.fromBits((drawScope.u() and 0xffffffffL).toInt()) / it } ?: 1f
        // scale the canvas for drawing, then restore canvas and size
        val drawContext = drawScope.T0()
        val previousSize = drawContext.e()
        drawContext.a().k()
        // k() runs before scaling and h() in finally, so the pair stays matched even if drawing
        // throws; the value saved from e() is then put back through j().
        try {
            drawContext.a.c(scaleX, scaleY, 0L)
            drawable.b(j1.e_2.a(drawScope.T0().a()))
        } finally {
            drawContext.a().h()
            drawContext.j(previousSize)
        }
    }
}
