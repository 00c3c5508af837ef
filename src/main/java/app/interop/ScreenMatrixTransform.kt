/*
 * Takes a view's global matrix, adds the root view's window-minus-screen offset, and copies the
 * result into the caller's array.
 */
package app.interop

import android.graphics.Matrix
import android.view.View
import graphics.MatrixConverter

class ScreenMatrixTransform : ViewMatrixTransform {
    @JvmField
    val matrix = Matrix()

    @JvmField
    val location = IntArray(2)

    override fun transformMatrix(view: View, values: FloatArray) {
        var currentView = view
        val matrix = this.matrix
        matrix.reset()
        view.transformMatrixToGlobal(matrix)
        var parent = currentView.parent
        // Climbs to the topmost View ancestor, and both locations are read from that root.
        while (parent is View) {
            parent.let {
                currentView = it
            }
            parent = currentView.parent
        }

        currentView.getLocationOnScreen(location)
        val screenX = location[0]
        val screenY = location[1]
        currentView.getLocationInWindow(location)
        val windowX = location[0]
        val windowY = location[1]
        // Adds the window position minus the screen position. For example, window (0,0) and screen
        // (0,63) give a shift of (0,-63).
        matrix.postTranslate(
            (windowX - screenX).toFloat(),
            (windowY - screenY).toFloat()
        )
        MatrixConverter.copyToValues(values, matrix)
    }
}
