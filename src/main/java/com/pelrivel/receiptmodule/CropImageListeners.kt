package com.pelrivel.receiptmodule

import android.graphics.Bitmap
import android.view.View
import android.widget.SeekBar
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.isseiaoki.simplecropview.CropImageView
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// The crop screen's branches of the shared kind listeners (actions.ActionClickListener 14,
// ActionClickListener2 8, SecondaryClickListener 10, TertiaryClickListener 7, ShareClickListener 5,
// transfer.ButtonClickListener 5, EventClickHandler 7, EventClickListener 8, AddRowClickListener 7)
// and its bitmap target and seek bar listener.

/** Resumes the loading coroutine with the loaded bitmap, or null when it did not load. */
class BitmapLoadTarget(val activity: CropImageActivity, val continuation: Continuation<Bitmap?>) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.setProgressVisible(false)
        continuation.resume(resource)
    }

    override fun onLoadCleared(placeholder: android.graphics.drawable.Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
        activity.setProgressVisible(false)
        continuation.resume(null)
    }
}

/** The crop button. */
class CropModeClickListener(val activity: CropImageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.showCropMode()
    }
}

/** The filter button: a crop in progress is applied first. */
class FilterModeClickListener(val activity: CropImageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.currentMode == activity.MODE_CROP) {
            activity.bmInDisplay = activity.cropImageView.croppedBitmap
            activity.bmOriginal = activity.bmInDisplay
        }
        activity.showFilterMode()
    }
}

/** Undoes every change: the screen reloads the image from its file. */
class ClearUpdatesClickListener(val activity: CropImageActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.recreate()
    }
}

/** The rotate buttons. */
class RotateClickListener(val activity: CropImageActivity, val degrees: CropImageView.RotateDegrees) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.cropImageView.rotateImage(degrees)
    }
}

/** The filter presets and the clear button: set the three strengths and filter again. */
class FilterPresetClickListener(val activity: CropImageActivity, val a: Int, val b: Int, val c: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.filterStrengthA = a
        activity.filterStrengthB = b
        activity.filterStrengthC = c
        activity.seekBarFilter.progress = a
        activity.processFilters()
    }
}

/** The strength bar: a released thumb filters again with the new strength. */
class FilterSeekBarListener(val activity: CropImageActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        activity.filterStrengthA = seekBar.progress
        activity.processFilters()
    }
}
