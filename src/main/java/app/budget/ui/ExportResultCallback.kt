package app.budget.ui

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** A file picked for the transactions report's CSV: the report is written into it. */
class ExportResultCallback(val fragment: TransactionsFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val uri = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            fragment.importFromUri(uri, uri.path ?: "")
        }
    }
}
