package app.budget.ui

import android.net.Uri
import android.util.Log
import app.util.ValueUtils
import share.FileShare
import java.io.IOException

/** The transactions report's CSV export menu item (was DispatchRunnable kind 0). */
class ExportCsvRunnable(val fragment: TransactionsFragment) : Runnable {
    override fun run() {
        // The name carries a timestamp so that each export writes a new file.
        val csvFile = ValueUtils.timestampedName("_transaction_report.csv")
        try {
            val filePath = FileShare.createTimestampedFile(fragment.context, csvFile)
            fragment.importFromUri(Uri.fromFile(filePath), filePath.absolutePath)
        } catch (e: IOException) {
            Log.v("LogException", ": " + e.message)
        }
    }
}
