/*
 * Builds a camera screen from an inflated layout that must contain an ImageButton, a Guideline and
 * a PreviewView, and starts the camera only when the needed permissions are held. The button and
 * preview go into a CameraViewHolder, while the Guideline is only checked for presence. Camera
 * start-up is wrapped in a CameraStartAction. It runs at once when the storage permissions and
 * CAMERA are all granted. Otherwise it is stored in pendingAction and
 * cameraPermission.onPermissionDenied() is called. The button always gets a
 * TakePhotoClickListener, whichever path is taken.
 */
package com.pelrivel.receiptmodule

import android.Manifest
import android.os.Bundle
import android.widget.ImageButton
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import bindings.CameraViewHolder
import app.navigation.PermissionActivity
import app.permissions2.PermissionUtils
import bindings.ViewLookup

class TakePhotoActivity : PermissionActivity() {
    lateinit var viewBinding: CameraViewHolder
    var cameraController: LifecycleCameraController? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558485, null, false)
        // Id reported when a required child view is missing
        var missingId = 2131362654
        val button = ViewLookup.findChildById(2131362654, view) as ImageButton?
        if (button != null) {
            missingId = 2131363807
            if ((ViewLookup.findChildById(2131363807, view) as Guideline?) != null) {
                missingId = 2131363814
                val previewView = ViewLookup.findChildById(2131363814, view) as PreviewView?
                if (previewView != null) {
                    val layout = view as ConstraintLayout
                    val binding = CameraViewHolder()
                    binding.button = button
                    binding.preview = previewView
                    viewBinding = binding
                    setContentView(layout)

                    val initCameraAction = CameraStartAction(this)
                    // The checked list is getStoragePermissions() with CAMERA appended; every
                    // entry must be granted for the immediate start.
                    if (PermissionUtils.hasPermissions(this,
                            (PermissionUtils.getStoragePermissions().toMutableList() +
                                    arrayOf(Manifest.permission.CAMERA)).toTypedArray())
                    ) {
                        initCameraAction.run()
                    } else {
                        // The camera is not started here; the action waits in pendingAction
                        // instead.
                        pendingAction = initCameraAction
                        cameraPermission.onPermissionDenied()
                    }

                    (viewBinding.button as ImageButton).setOnClickListener(TakePhotoClickListener(this@TakePhotoActivity))
                    // Returning here skips the throw below, which is reached only when one of the
                    // three lookups failed.
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }


    companion object {
        const val MODE_DEFAULT = 0
    }
}
