package com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts

import android.util.Log
import android.view.View
import app.util.FileUriHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import transport.DriveTransport
import upload.ReceiptUploadRequest

/**
 * The upload button: uploads every receipt file handed to the screen into the Drive receipts
 * folder of the signed-in account.
 */
class ReceiptUploadClickListener(val activity: UploadReceiptActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.progressBar?.visibility = View.VISIBLE

        val accountData = GoogleSignIn.getLastSignedInAccount(activity)!!.account
        if (accountData != null) {
            // Limited to the DRIVE_FILE scope, which covers only files this app creates or opens.
            val credential = GoogleAccountCredential.usingOAuth2(activity.applicationContext, listOf(DriveScopes.DRIVE_FILE))
            credential.selectedAccountName = accountData.name
            activity.driveService = Drive.Builder(DriveTransport(), GsonFactory(), credential)
                .setApplicationName("iSaveMoney App")
                .build()

            val service = ReceiptUploadRequest()
            // The callback is registered before any upload is queued; it hides the progress.
            service.saveActivity(activity.applicationContext, activity.driveService!!) {
                activity.progressBar?.visibility = View.GONE
            }
            activity.fileList?.forEach { fileName ->
                val fileUri = FileUriHelper.getUri(activity.applicationContext, fileName,
                    activity.applicationContext.packageName + ".fileprovider")
                // The last path segment: "a/b/c.jpg" becomes "c.jpg".
                val fName = fileName.split("/").last()
                Log.v("ImportFileData", "FileName: $fName, File path: /isavemoney_receipts, fileUri: $fileUri")
                service.uploadFile(fileUri!!, fName)
            }
        }
    }
}
