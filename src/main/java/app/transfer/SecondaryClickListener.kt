/*
 * Routes one click to one of several screens by the action fixed at construction, casting target
 * to the type that action expects; a mismatch throws only on click. Action 4 does nothing, and any
 * action without its own case disconnects an EditorHolder.
 */
package app.transfer

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.budget.preferences.PreferencesDialog
import app.forecast.EstimatorTransactionsFragment
import app.importcsv.dialog.TimeFormatPickerDialog
import app.navigation.BaseDialogFragment
import app.search.SearchTnxFragment
import app.search.TransactionDetailFragment
import app.settings3.DialogDismisser
import app.settings3.SettingsFragment
import app.settings3.ToolsFragment
import com.pelrivel.pinprotect.EnablePinActivity
import com.zipoapps.premium.base.startLikePro.StartLikeProActivity
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import credentials.playservices.intent.AdvertisePermissionFactory
import editor.EditorHolder
import pickers.TimeFormatCallback

class SecondaryClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.action) {
            // 0: the Bluetooth sync screen's, moved to app.transfer.SyncActionClickListener

            1 -> (this.target as PreferencesDialog).dismiss()
            // Moves the estimator's range one step forward, the counterpart of shiftRange(-1) in
            // PrimaryClickListener.
            2 -> (this.target as EstimatorTransactionsFragment).shiftRange(1)
            3 -> (this.target as BaseDialogFragment).dismiss()
            4 -> Unit // AccountFragment's add button: moved to app.accounts.AccountAddAction

            // 5 (the search detail dialog's edit button) moved to app.search.DetailEditClickListener

            // Reports the holder's own position to its listener.
            // 6 (a statement row's delete button) moved to app.accounts.ui.RowDeleteClickListener
            // 7 (the settings' time format button) moved to app.settings3.TimeFormatClickListener

            8 -> {
                // Shows a confirmation dialog tagged wipe_all, built with the tools fragment's
                // inflater; an AdvertisePermissionFactory made for the fragment is set as its
                // confirm listener.
                val fragment9 = this.target as ToolsFragment
                val layoutInflater = fragment9.layoutInflater
                val dismisser = DialogDismisser()
                dismisser.inflater = layoutInflater
                dismisser.confirmListener = AdvertisePermissionFactory(fragment9)
                dismisser.show(fragment9.childFragmentManager, "wipe_all")
            }

            9 -> {
                // Opens StartLikeProActivity, using the secret settings activity itself as the
                // Intent's context.
                val fragment10 = this.target as PhSecretSettingsActivity
                fragment10.startActivity(
                    Intent(
                        fragment10,
                        StartLikeProActivity::class.java
                    )
                )
            }

            // Enters the digit 6 into the PIN screen.
            10 -> (this.target as EnablePinActivity).appendDigit(6)
            else -> (this.target as EditorHolder).disconnect()
        }
    }
}
