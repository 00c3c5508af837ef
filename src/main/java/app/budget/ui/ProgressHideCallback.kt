package app.budget.ui

import android.view.View
import app.export.CsvExportTask
import share.FileShare

class ProgressHideCallback(
    val fragment: TransactionsFragment,
    val shareText: String
) : CsvExportTask.ExportDoneListener {

    /**
     * Hides the progress indicator before the share sheet opens; the file extension is derived
     * from the same text that is shared.
     */
    override fun onDone() {
        val outer = fragment
        outer.progressIn.visibility = View.GONE
        FileShare.shareFile(
            outer.context,
            outer.activity,
            shareText,
            FileShare.getFileExtension(shareText)
        )
    }
}
