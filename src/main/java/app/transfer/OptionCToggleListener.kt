/*
 * Copies a switch's state into the third sync option of the owning SyncDataFragment, then pushes
 * the whole settings object to its view model.
 */
package app.transfer

import android.widget.CompoundButton

class OptionCToggleListener(
    val owner: SyncDataFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton, isChecked: Boolean
    ) {
        owner.settings!!.thirdEnabled = isChecked
        val bluetoothViewModel = owner.viewModel
        val syncOptions = owner.settings!!
        bluetoothViewModel.updateSyncOptions(syncOptions)

    }
}
