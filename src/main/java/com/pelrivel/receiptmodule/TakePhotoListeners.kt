package com.pelrivel.receiptmodule

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.LifecycleCameraController
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.welrotor.diamondcoming.isavemoney.R
import java.text.SimpleDateFormat
import java.util.Locale

/** Starts the camera: a controller bound to the screen's lifecycle shows in its preview. */
class CameraStartAction(private val activity: TakePhotoActivity) : Runnable {
    override fun run() {
        val controller = LifecycleCameraController(activity)
        controller.bindToLifecycle(activity)
        activity.viewBinding.preview.controller = controller
        activity.cameraController = controller
    }
}

/**
 * The shutter (app.transfer.DeleteClickListener's kind 8): the photo is saved in the pictures'
 * collection under the time it was taken.
 */
class TakePhotoClickListener(private val activity: TakePhotoActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Locale.US keeps the digits ASCII whatever the device locale is. The millisecond
        // field keeps two shots taken in the same second from sharing a name.
        val name = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
            .format(System.currentTimeMillis())
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH exists only from API 29. On older versions the image keeps the
        // provider's default location.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CameraX-Image")
        }
        val outputFileOptions = ImageCapture.OutputFileOptions
            .Builder(activity.contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues)
            .build()
        activity.cameraController!!.takePicture(
            outputFileOptions,
            ContextCompat.getMainExecutor(activity),
            CaptureCallback(activity)
        )
    }
}

/** A photo taken: where it was saved is shown; a failure is logged. */
class CaptureCallback(private val activity: TakePhotoActivity) : ImageCapture.OnImageSavedCallback {
    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
        Toast.makeText(activity, activity.getString(R.string.photo_saved, output.savedUri.toString()), Toast.LENGTH_SHORT).show()
    }

    override fun onError(exception: ImageCaptureException) {
        Log.e("TakePhotoActivity", "Photo capture failed: ${exception.message}", exception)
    }
}

/**
 * The camera module's pages go on by their navigation action (app.transfer.ClickHandler's kind 6
 * for the second page; the first page's stood nowhere).
 */
class NavigateClickListener(private val fragment: Fragment, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        NavHostFragment.findNavController(fragment).navigate(actionId)
    }
}
