/*
 * Holds mutable graphics-layer transform values that start at identity: scale 1, no translation or
 * rotation, camera distance 8 and a centered transform origin.
 */
package app.backup

import graphics.PivotOrigin

class GraphicsLayerState {
    var scaleX = 1f
    var scaleY = 1f

    var translationX = 0f
    var translationY = 0f

    var rotationX = 0f
    var rotationY = 0f
    var rotationZ = 0f

    var cameraDistance = 8f

    init {
        @Suppress("UNUSED_VARIABLE")
        val flags = PivotOrigin.FLAGS
    }

    var transformOrigin: Long = PivotOrigin.CENTER
}
