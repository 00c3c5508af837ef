package com.pelrivel.receiptmodule

import com.welrotor.diamondcoming.isavemoney.R
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import app.backup.ReceiptImportTarget

import app.receipts.ReceiptImportTask
import app.permissions2.PermissionUtils
import swipe.ItemClickListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

// The receipts screen's branches of the shared kind listeners (MainClickListener 8,
// SettingsClickListener 4, ClickHandler 9, app.transfer.ViewClickListener 7, CallbackDispatcher 13,
// DateSelectedListener 9, ListenerCallback 12, DialogClickListener 2).

/** The OK button: shares every receipt that still exists. */
class ReceiptShareClickListener(val activity: AddPhotosActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val uriList = ArrayList<Uri?>()
        // Paths that toUri turns into null are dropped; when none convert, an empty list is still
        // passed on.
        for (path in activity.getExistingImagePaths()) {
            val uri = activity.toUri(path)
            if (uri != null) {
                uriList.add(uri)
            }
        }
        activity.shareReceipts(uriList)
    }
}

/** The upload button: asks where receipts are kept. */
class ReceiptUploadChoiceClickListener(val activity: AddPhotosActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.onNavigationCleared()
    }
}

/** The photo button: asks for camera and storage, then opens the camera on a new file. */
class ReceiptCameraClickListener(val activity: AddPhotosActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val action = Runnable { activity.cameraResultLauncher.launch(activity.createReceiptImageUri()) }
        val permissionList = ArrayList(PermissionUtils.getStoragePermissions().toList())
        // Camera is requested together with storage, and the task runs at once only if all are
        // already granted.
        permissionList.add("android.permission.CAMERA")
        if (!PermissionUtils.hasPermissions(activity, permissionList.toTypedArray())) {
            activity.pendingAction = action
            activity.cameraPermission.onPermissionDenied() // request
        } else {
            action.run()
        }
    }
}

/** The add button: picks an image or PDF file. */
class ReceiptGalleryClickListener(val activity: AddPhotosActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "application/pdf"))
        activity.galleryResultLauncher.launch(intent)
    }
}

/** The picked file: copied under the app's pictures folder by ReceiptImportTask. */
class ReceiptGalleryResult(val activity: AddPhotosActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(activityResult: ActivityResult) {
        Log.v("SelectFile", "Returned")
        if (activityResult.resultCode == Activity.RESULT_OK) {
            val data = activityResult.data
            if (data != null && data.data != null) {
                val sourceFileUri = data.data!!
                Log.v("SelectFile", "Selected source Uri: $sourceFileUri")
                val sourceFileMime = activity.contentResolver.getType(sourceFileUri)
                Log.v("SelectFile", "Selected source Mime: $sourceFileMime")
                if (sourceFileMime != null) {
                    // The name ends with the subtype part of the MIME type, for example image/jpeg
                    // gives a file ending in ".jpeg".
                    val destinationFilename = "isavemoney_receipt_picture_" +
                        SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + "." +
                        sourceFileMime.split('/')[1]
                    val externalFilesDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    val destination = File(externalFilesDir, destinationFilename)
                    activity.receiptPath = destination.absolutePath
                    val uriForFile = FileProvider.getUriForFile(
                        activity.applicationContext,
                        activity.getFileProviderAuthority(),
                        destination
                    )
                    try {
                        activity.setProgressVisible(true)
                        ReceiptImportTask(
                            activity.applicationContext,
                            sourceFileUri,
                            ReceiptImportTarget(activity, sourceFileMime, uriForFile)
                        ).execute(uriForFile)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        activity.setProgressVisible(false)
                    }
                }
            }
        }
    }
}

/** The camera's answer: a taken photo opens the crop screen. */
class ReceiptPhotoTakenCallback(val activity: AddPhotosActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(value: Boolean) {
        if (value) {
            activity.openCropScreen(activity.receiptUri.toString(), false)
        }
    }
}

/** A tap on a receipt: its delete button asks first, elsewhere the receipt opens for editing. */
class ReceiptItemClickListener(val activity: AddPhotosActivity) : ItemClickListener {
    override fun onItemClick(position: Int, view: View) {
        val item = activity.adapter.items[position]
        if (view.id == R.id.btnDeleteReceipt) {
            AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.delete_receipt_question))
                .setPositiveButton(activity.getString(R.string.button_ok)) { _, _ ->
                    activity.imagePaths!!.remove(item.path)
                    if (activity.initialImagePaths?.contains(item.path) != true) {
                        activity.deleteReceiptFile(item.path)
                    }
                    activity.setupRecyclerView()
                }
                .setNegativeButton(activity.getString(R.string.button_cancel), null)
                .show()
        } else {
            activity.openCropScreen(item.path, true)
        }
    }
}

/** Leaving without saving: deletes every file added since the screen opened. */
class ReceiptDiscardClickListener(val activity: AddPhotosActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.imagePaths!!.forEach { path ->
            if (path !in activity.initialImagePaths!!) {
                activity.deleteReceiptFile(path)
            }
        }
        activity.finish()
    }
}
