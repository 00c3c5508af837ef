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
            // else (the settings' PIN lock switch) moved to app.settings3.PinLockSwitchListener
        }
    }
}
