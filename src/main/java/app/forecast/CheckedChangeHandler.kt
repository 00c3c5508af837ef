package app.forecast

import android.view.View
import android.widget.CompoundButton
import app.navigation.BaseFragment
import app.settings3.SettingsFragment

/**
 * The value of mode decides which cast in onCheckedChanged is valid: 0 needs an
 * AddTransactionFragment target, and any other value needs a SettingsFragment target, or the cast
 * throws.
 */
class CheckedChangeHandler(val target: BaseFragment, val mode: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            // 0 (the planned transaction's type radios): moved to TypeCheckedListener
            else -> {
                val fragment = target as SettingsFragment
                val prefs = fragment.myPreferences
                val editor = prefs.editor
                // Writes the switch state straight to the fingerprint-lock preference. commit()
                // blocks until the write is done, before the backup is flagged.
                editor.putBoolean("pref_fingerprint_lock", isChecked)
                editor.commit()
                prefs.backupManager.dataChanged()
            }
        }
    }
}
