/*
 * Checks that a chosen file can be opened, then on the IO dispatcher finds or creates the receipts
 * folder in Drive through DriveReceiptClient and uploads the file into it. context, drive and
 * progressTracker are lateinit and must be set before transferFile is called. Each pass that
 * finishes without an IOException increments a shared IntRef held in progressTracker.context. When
 * that count equals the activity's filesToUpload size, a UiTask is posted to the UI thread.
 */
package app.drive.transfer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import A8.AmountFormatter
import D4.UiTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts.UploadReceiptActivity
import com.google.api.services.drive.Drive
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.reminder.ReminderWorker
import app.backup.drive.DriveResult

class DriveTransferFileViewModel : ViewModel() {
lateinit var context:Context
lateinit var drive: Drive
lateinit var  progressTracker: ReminderWorker

    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared.
     */
    fun transferFile(uri: Uri, fileName: String) {
        viewModelScope.launch {
            val uriString = uri.toString()

            // Opened only to check that the source can be read.
            val inputStream = when {
                uriString.startsWith("content://com")   -> context.contentResolver.openInputStream(uri)
                uriString.startsWith("content://media") -> context.contentResolver.openInputStream(uri)
                // Every other content URI reaches this branch, so the two prefix checks above give
                // the same result.
                uri.scheme == "content"                 -> context.contentResolver.openInputStream(uri)
                else -> java.io.File(if (uri.scheme == "file") uri.path ?: uriString else uriString).inputStream()
            }

            // A null stream from the resolver skips the transfer, while a missing file path throws
            // out of the coroutine instead.
            if (inputStream != null) {
                inputStream.close()
                val result = transfer(uri, fileName)
                result is DriveResult.Success<*>
            }
        }
    }

    private suspend fun transfer(uri: Uri, fileName: String) = withContext(Dispatchers.IO) {
        try {
            val client = DriveReceiptClient().apply {
                drive      = this@DriveTransferFileViewModel.drive
                fileHelper = AmountFormatter()
                context    = this@DriveTransferFileViewModel.context
            }
            // A null id, including one from a failed lookup, takes the folder-creation branch.
            val folderId: String? = client.findReceiptsFolder()
            when {
                folderId != null -> client.uploadReceiptJson(uri, folderId, fileName)
                else -> {
                    val newId = client.createReceiptsFolder()
                    if (newId != null) client.uploadReceiptJson(uri, newId, fileName)
                }
            }
            // Count the finished upload and notify the activity once all files are done.
            val counter = progressTracker.context as Ref.IntRef
            // The counter advances only after an upload that raised no error, or when no folder
            // could be created. With 3 files, UiTask runs after the third increment.
            val uploaded = ++counter.element
            val activity = progressTracker.prefs as UploadReceiptActivity
            val files = activity.filesToUpload
            if (files != null && uploaded == files.size) {
                activity.runOnUiThread(UiTask(activity, 12))
            }
            DriveResult.Success<Unit>()
        } catch (e: IOException) {
            // An upload IOException returns here before the counter step, so that file never
            // counts toward the total.
            DriveResult.Failure(e)
        }
    }
}
