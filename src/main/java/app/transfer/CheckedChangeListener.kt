/*
 * Copies a switch's state into the first option of a SyncDataFragment's sync settings and hands
 * the whole settings object to that fragment's view model; only mode 0 acts.
 */
package app.transfer

import android.view.View
import android.widget.CompoundButton
import app.forecast.AddTransactionFragment
import app.navigation.BaseFragment

class CheckedChangeListener(
    val owner: BaseFragment,
    val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (mode == 0) {
            // With mode 0, owner must be a SyncDataFragment whose settings are already set, or the
            // cast or the non-null assertion throws.
            val syncFragment = owner as SyncDataFragment
            syncFragment.settings!!.firstEnabled = isChecked
            val bluetoothViewModel = syncFragment.viewModel
            val syncOptions = syncFragment.settings!!
            bluetoothViewModel.updateSyncOptions(syncOptions)
        }
        // other modes (the planned transaction's one-time radio): app.forecast.OneTimeCheckedListener
    }
}
