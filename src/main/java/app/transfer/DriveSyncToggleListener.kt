package app.transfer

import android.widget.CompoundButton
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity

/**
 * mode 0 sets the fourth sync option; any other mode saves the Drive auto-sync preference.
 */
class DriveSyncToggleListener(val target: Any, val mode: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (this.mode) {
            0 -> {
                val fragment = this.target as SyncDataFragment
                fragment.settings!!.fourthEnabled = isChecked
                val bluetoothViewModel = fragment.viewModel
                val syncOptions = fragment.settings!!
                bluetoothViewModel.updateSyncOptions(syncOptions)
            }

            else -> {
                val fragment2 = this.target as GoogleDriveSyncActivity
                val preferences = fragment2.appPreferences
                // Reads the switch itself rather than isChecked, so the stored value follows
                // autoSyncSwitch.
                val checked = fragment2.autoSyncSwitch.isChecked
                val editor = preferences.editor
                editor.putBoolean("pref_turn_on_drive_auto", checked)
                // commit writes synchronously, so the read below already sees the new value.
                editor.commit()
                // Tells the backup manager the preferences changed so they are backed up.
                preferences.backupManager.dataChanged()
                fragment2.autoSyncSwitch.setText(if (fragment2.appPreferences.prefs.getBoolean("pref_turn_on_drive_auto", false)) R.string.switch_auto_drive else R.string.switch_manual_drive)
            }
        }
    }
}
