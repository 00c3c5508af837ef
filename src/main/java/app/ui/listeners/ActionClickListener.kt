package app.ui.listeners

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.actions.FragmentActionCallback
import app.dialogs.DatePickerFragment
import app.selection.SelectionDialog
import app.settings3.AboutFragment
import app.settings3.SettingsFragment
import app.state.StateHolder
import app.util.ValueUtils
import com.pelrivel.pinprotect.EnablePinActivity
import com.google.android.material.datepicker.MaterialDatePicker
import com.zipoapps.premiumhelper.PremiumHelper
import yads.p61

/**
 * One listener serving many unrelated screens: actionId picks the branch, and each branch casts
 * target to a specific type. A mismatched pair throws ClassCastException on click.
 */
class ActionClickListener(
    private val target: Any,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            // 0: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            1 -> {
                // Nothing is available to handle this click, so it always throws
                target as SelectionDialog
                throw NullPointerException()
            }
            2 -> {
                // Toggle the picker's mode between 0 and 1
                val picker = target as MaterialDatePicker<*>
                // The button is enabled or disabled first, before the toggle and mode flip that
                // follow.
                picker.B.isEnabled = picker.e().e0()
                picker.z.toggle()
                // Only 1 maps to 0; any other current mode, 0 included, becomes 1.
                picker.o = if (picker.o == 1) 0 else 1
                picker.i(picker.z)
                picker.h()
            }

            3 -> {
                (target as StateHolder).dismissAllowingStateLoss()
            }

            4 -> p61.a(target as p61, view)
            // 5 (the new statement's date button) moved to extenders.StatementDateClickListener

            // 6 (the settings' theme colour 2) moved to app.settings3.ThemeColorClickListener

            // 7 (the about screen's privacy policy button) moved to app.settings3.AboutPrivacyPolicyClickListener

            8 -> {
                (target as EnablePinActivity).appendDigit(9)
            }

            // else (the payer chart's end date button) moved to app.payer.transactions.PayerChartDateClick
        }
    }
}
