/*
 * When mode is 0, copies a switch's state into the fourth option of a SyncDataFragment's sync
 * settings and passes those settings to the fragment's view model.
 */
package app.transfer

import android.widget.CompoundButton
import com.welrotor.diamondcoming.isavemoney.R

class DriveSyncToggleListener(val target: Any, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (this.mode) {
            0 -> {
                // The cast throws unless target really is a SyncDataFragment, and settings must be
                // non-null by the time the switch fires.
                val fragment = this.target as SyncDataFragment
                fragment.settings!!.fourthEnabled = isChecked
                val bluetoothViewModel = fragment.viewModel
                val syncOptions = fragment.settings!!
                bluetoothViewModel.updateSyncOptions(syncOptions)
            }

            // else (the Drive screen's automatic backup switch) is googledrive.DriveAutoBackupSwitchListener
        }
    }
}
