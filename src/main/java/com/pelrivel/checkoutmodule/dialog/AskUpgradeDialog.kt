/*
 * Builds an upsell dialog whose message names the locked feature that the caller asked about.
 * onCreateDialog reads an integer "feature" code from the fragment arguments and maps it to a
 * string resource. It then inflates the upselling layout and gives each of its four buttons a
 * listener built from its own action code and this dialog. The caller must set the arguments
 * before the dialog is shown, because they are read only when the dialog is created.
 */
package com.pelrivel.checkoutmodule.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.backup.BackupManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.welrotor.diamondcoming.isavemoney.R

/**
 * The Context passed at construction is used for every string lookup in onCreateDialog.
 */
class AskUpgradeDialog(var mContext: Context): DialogFragment() {
    var upgradeNowButton: Button? = null
    var upgradeLaterButton: Button? = null
    var restorePurchaseButton: Button? = null
    var closeButton: ImageButton? = null
    /**
     * Stays FEATURE_NONE (0) unless the arguments carry a "feature" key.
     */
    var feature = FEATURE_NONE

    companion object {
        const val FEATURE_NONE = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle = arguments
        if (bundle != null) {
            // A missing key also gives 0, the same value as FEATURE_NONE.
            feature = bundle.getInt("feature", 0)
        }
        val prefs = mContext.getSharedPreferences("iSaveMoney", 0).edit()

        val backup = BackupManager(mContext)
        val builder = AlertDialog.Builder(context)
        // run makes the host activity the receiver, so layoutInflater below is the activity's
        // inflater.
        requireActivity().run {
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_box_upselling, null)
            val upgradeMessage: TextView = dialogView.findViewById(R.id.upgrade_message)
            // Any code that is not listed, such as 0 or 6, falls through to an empty string, so
            // the message view shows nothing rather than failing. For example, feature 7 picks the
            // export-to-Excel text.
            val message: String = when (feature) {
                2 -> mContext.getString(R.string.unlock_fingerprint)
                1 -> mContext.getString(R.string.unlock_pin_feature)
                7 -> mContext.getString(R.string.unlock_export_toexcel)
                8 -> mContext.getString(R.string.unlock_export_google_drive)
                9 -> mContext.getString(R.string.unlock_fullexport_csv)
                10 -> mContext.getString(R.string.unlock_import_csv)
                11 -> mContext.getString(R.string.unlock_restore_backup)
                12 -> mContext.getString(R.string.unlock_backup_feature)
                20 -> mContext.getString(R.string.unclock_configure_budget)
                13 -> mContext.getString(R.string.unlock_export_budget_csv)
                14 -> mContext.getString(R.string.unlock_export_budget_pdf)
                15 -> mContext.getString(R.string.unlock_export_budget_msexcel)
                16 -> mContext.getString(R.string.unlock_import_budget_from_csv)
                17 -> mContext.getString(R.string.unlock_bank_reconciliation)
                18 -> mContext.getString(R.string.unlock_to_access_backup_options)
                19 -> mContext.getString(R.string.unlock_to_clone_budget)
                4 -> mContext.getString(R.string.unlock_dropboc_sync)
                5 -> mContext.getString(R.string.unlock_bluetooth_sync)
                3 -> mContext.getString(R.string.unclock_theme_change)
                21 -> mContext.getString(R.string.unclock_take_receipt_picture)
                22 -> mContext.getString(R.string.unlock_unlimited_number_label)
                23 -> mContext.getString(R.string.unlock_export_statement_to_csv)
                else -> ""
            }
            upgradeMessage.text = message
            upgradeNowButton = dialogView.findViewById<View>(R.id.upgrade_now) as Button
            upgradeLaterButton = dialogView.findViewById<View>(R.id.upgrade_later) as Button
            restorePurchaseButton = dialogView.findViewById<View>(R.id.restorePurchase) as Button
            closeButton = dialogView.findViewById<View>(R.id.iv_close) as ImageButton

            // Codes 0 to 3 go to the Later, Now, Restore and Close buttons in that order; each
            // listener gets its own code plus this dialog.
            upgradeLaterButton!!.setOnClickListener(UpgradeDialogClickListener(0, this@AskUpgradeDialog))
            upgradeNowButton!!.setOnClickListener(UpgradeDialogClickListener(1, this@AskUpgradeDialog))
            restorePurchaseButton!!.setOnClickListener(UpgradeDialogClickListener(2, this@AskUpgradeDialog))
            closeButton!!.setOnClickListener(UpgradeDialogClickListener(3, this@AskUpgradeDialog))
            // Only the custom view is set, so the builder adds no title or buttons of its own.
            builder.setView(dialogView)
        }
        return builder.create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
