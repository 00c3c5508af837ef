package com.pelrivel.checkoutmodule.dialog

import android.content.Intent
import android.view.View
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity
import upgrade.BackgroundExecutor

/**
 * The upgrade box's buttons by code: 1 opens the checkout, 2 its premium page (where purchases are
 * restored), 0 (later) and 3 (close) only close the box.
 */
class UpgradeDialogClickListener(private val code: Int, private val dialog: AskUpgradeDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = dialog.requireActivity()
        when (code) {
            1 -> BackgroundExecutor.promptUpgrade(activity)
            2 -> activity.startActivity(Intent(activity, UnlockFeaturesActivity::class.java).putExtra("premium", true))
        }
        dialog.dismiss()
    }
}
