package app.forecast

import android.view.View
import android.widget.CompoundButton
import app.navigation.BaseFragment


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
            // else (the settings' fingerprint lock switch) moved to app.settings3.FingerprintLockSwitchListener
        }
    }
}
