package app.svg

import android.graphics.Canvas
import imaging.CanvasImage
import svgengine.CanvasRenderer
import svgengine.RenderSettings
import svgengine.SvgDocument

class SvgDrawable(val picture: SvgDocument, val drawOptions: RenderSettings?, override val width: Int, override val height: Int) : CanvasImage {

    /**
     * Always reports non-opaque, since the SVG contents may be transparent.
     */
    override fun isOpaque() = false

    override val size: Long
        get() {
            // Fixed size estimate, independent of width and height.
            return 2048L
        }

    override fun draw(canvas: Canvas) {
        val viewport = drawOptions ?: RenderSettings()
        // With no bounds set, the picture is fitted to the whole canvas. A caller-supplied
        // settings object has bounds set here cleared again after drawing.
        val fitToCanvas = viewport.bounds == null
        if (fitToCanvas) {
            viewport.bounds = SvgDocument.Box(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        }
        try {
            CanvasRenderer(canvas).render(picture, viewport)
        } finally {
            if (fitToCanvas) {
                viewport.bounds = null
            }
        }
    }
}
