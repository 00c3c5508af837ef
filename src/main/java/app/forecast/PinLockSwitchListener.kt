package app.forecast

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import app.navigation.BaseFragment
import app.settings3.SettingsFragment
import com.pelrivel.pinprotect.EnablePinActivity

/**
 * With mode 0 the target must be an AddTransactionFragment. With any other mode it must be a
 * SettingsFragment.
 */
class PinLockSwitchListener(val target: BaseFragment, val mode: Int) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (mode) {
            // 0 (the planned transaction's type radios): moved to TypeCheckedListener
            else -> {
                val fragment = target as SettingsFragment
                if (isChecked) {
                    // Turning the lock on does not write a preference here. The PIN is set in
                    // EnablePinActivity, and its result comes back under request code 123.
                    val intent = Intent(fragment.getActivity(), EnablePinActivity::class.java)
                    fragment.startActivityForResult(intent, 123)
                } else {
                    val prefs = fragment.myPreferences
                    val editor = prefs.editor
                    // Turning the lock off stores an empty PIN. After committing, the backup
                    // manager is told the data changed so the cleared value gets backed up.
                    editor.putString("pref_pin_code", "")
                    editor.commit()
                    prefs.backupManager.dataChanged()
                    Toast.makeText(
                        fragment.getActivity(),
                        R.string.pin_lock_removed,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
