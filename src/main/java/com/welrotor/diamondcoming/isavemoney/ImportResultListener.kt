package com.welrotor.diamondcoming.isavemoney

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * The end of the main screen's CSV import: after a successful import the dashboard is shown
 * again, with what was imported.
 */
class ImportResultListener(val activity: MainActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.selectItem(0, null)
        }
    }
}
