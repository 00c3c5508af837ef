package bindings

import android.view.View

/** A page's view binding that keeps its one button (the camera module's first and second pages). */
class ButtonBinding {
    var target: View? = null
}
