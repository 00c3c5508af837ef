/*
 * Copies a switch's state into the sixth sync option of the owning SyncDataFragment, then pushes
 * the whole settings object to its view model.
 */
package app.transfer

import android.widget.CompoundButton

class OptionFToggleListener(
    val owner: SyncDataFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton, isChecked: Boolean
    ) {
        owner.settings!!.sixthEnabled = isChecked
        val bluetoothViewModel = owner.viewModel
        val syncOptions = owner.settings!!
        bluetoothViewModel.updateSyncOptions(syncOptions)

    }
}
