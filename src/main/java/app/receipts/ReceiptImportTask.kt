package app.receipts

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import app.backup.ReceiptImportTarget
import com.pelrivel.receiptmodule.AddPhotosActivity

/**
 * Copies a picked file (an image or a PDF) to the receipt file under the app's pictures folder and
 * adds it to the receipts list.
 */
class ReceiptImportTask(
    private val context: Context,
    private val source: Uri,
    private val target: ReceiptImportTarget
) : AsyncTask<Uri, Void, Boolean>() {

    override fun doInBackground(vararg destinations: Uri): Boolean {
        return try {
            val resolver = context.contentResolver
            resolver.openInputStream(source)!!.use { input ->
                resolver.openOutputStream(destinations[0])!!.use { output -> input.copyTo(output) }
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onPostExecute(copied: Boolean) {
        val activity = target.owner as AddPhotosActivity
        activity.setProgressVisible(false)
        if (!copied) {
            return
        }
        activity.addImagePath(activity.receiptPath)
        activity.setupRecyclerView()
    }
}
