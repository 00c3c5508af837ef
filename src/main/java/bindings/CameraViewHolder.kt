package bindings

import android.view.View
import androidx.camera.view.PreviewView

/** The camera screen's view binding: its shutter button and the camera's preview. */
class CameraViewHolder {
    var button: View? = null
    lateinit var preview: PreviewView
}
