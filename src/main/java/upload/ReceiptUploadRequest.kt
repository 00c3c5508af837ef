package upload

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.drive.transfer.DriveReceiptClient
import app.format.AmountFormatter
import com.google.api.services.drive.Drive
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Uploads receipt files, one after another off the main thread, into the Drive receipts folder
 * (found, or created when missing); after each upload the callback gets the folder id on the main
 * thread.
 */
class ReceiptUploadRequest {
    private val client = DriveReceiptClient()
    private var callback: (String?) -> Unit = {}
    private val executor = Executors.newSingleThreadExecutor()

    fun saveActivity(context: Context, drive: Drive, callback: (String?) -> Unit) {
        client.context = context
        client.drive = drive
        client.fileHelper = AmountFormatter()
        this.callback = callback
    }

    fun uploadFile(uri: Uri, fileName: String) {
        executor.execute {
            val folderId = client.findReceiptsFolder() ?: client.createReceiptsFolder()
            if (folderId != null) {
                try {
                    client.uploadReceiptJson(uri, folderId, fileName)
                } catch (e: IOException) {
                    // The receipt is not uploaded; the callback below still runs.
                    Log.w("ReceiptUploadRequest", "Could not upload $fileName", e)
                }
            }
            Handler(Looper.getMainLooper()).post { callback(folderId) }
        }
    }
}
