/*
 * When the CSV export finishes, hides the progress view and shares the file named by shareText,
 * with the extension derived from that same text.
 */
package app.budget.ui

import android.view.View
import app.export.CsvExportTask
import share.FileShare

class ProgressHideCallback(
    val fragment: TransactionsFragment,
    val shareText: String
) : CsvExportTask.ExportDoneListener {

    override fun onDone() {
        val outer = fragment
        // The view is hidden before the detach checks, so it clears even when sharing is skipped.
        outer.progressIn.visibility = View.GONE
        // Skip the share if the fragment was detached while the export ran.
        val context = outer.context ?: return
        val activity = outer.activity ?: return
        FileShare.shareFile(
            context,
            activity,
            shareText,
            FileShare.getFileExtension(shareText)
        )
    }
}
