package app.budget.ui

import app.util.ValueUtils
import share.FileShare

/** The transactions report's CSV export menu item (was DispatchRunnable kind 0). */
class ExportCsvRunnable(val fragment: TransactionsFragment) : Runnable {
    override fun run() {
        // The name carries a timestamp so that each export writes a new file.
        val csvFile = ValueUtils.timestampedName("_transaction_report.csv")
        FileShare.exportToNewFile(fragment.context, csvFile, fragment::importFromUri)
    }
}
