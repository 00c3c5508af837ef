package app.interop

import android.view.View

/**
 * Computes the transformation of a view into a matrix value array.
 */
interface ViewMatrixTransform {

    /**
     * Obtains the transformation matrix for the given [view] into [values].
     */
    fun transformMatrix(view: View, values: FloatArray)
}
