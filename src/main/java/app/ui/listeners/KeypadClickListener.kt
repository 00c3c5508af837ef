package app.ui.listeners

import android.view.View
import android.widget.Toast
import app.callbacks.FromAccountSelectedListener
import app.dashboard.DashboardFragment
import app.forecast.EstimatorSettingsFragment
import app.inform.InformDialog
import app.selection.SelectionDialog
import app.settings3.AboutFragment
import app.settings3.SettingsFragment
import app.state.StateHolder
import app.sync.DateSelectedListener
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment
import com.zipoapps.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.update

/**
 * Unified click listener for keypad buttons and simple action buttons with callback methods.
 */
class KeypadClickListener(
    private val target: Any,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
            // 0: the currency converter's key, moved to app.ui.listeners.ConverterKeyListener
            1 -> (target as DashboardFragment).refresh()
            2 -> {
                val dialog = target as SelectionDialog
                // Throws NullPointerException if no listener has been set on the dialog.
                dialog.listener!!.onSelected(dialog.selection)
            }
            3 -> {
                // Show the calculator dialog seeded with the current input value
                val fragment = target as EstimatorSettingsFragment
                // Throws if initialBalanceInput is null at click time.
                val currentValue = fragment.initialBalanceInput!!.text.toString()

                val args = FromAccountSelectedListener.createArgs(64, "action").apply {
                    // The current text is parsed through parseDoubleSafe before being handed to
                    // the calculator as its starting value.
                    putDouble("value", ValueUtils.parseDoubleSafe(currentValue))
                }

                val calculatorDialog = CalculatorDialogFragment.newInstance(args).apply {
                    // The calculator's result goes back to the fragment through
                    // DateSelectedListener with id 2.
                    resultListener = DateSelectedListener(fragment, 2)
                }
                val context = fragment.context
                calculatorDialog.show(fragment.childFragmentManager, "calculator")
            }

            4 -> (target as StateHolder).viewModel.state.update {
                // Positional copy: only the fifth flag is set true and every other flag is
                // cleared, so argument order must match the state's constructor.
                it.copy(false, false, false, false, true, false, false)
            }
            // 5 (the settings' theme colour 3) moved to app.settings3.ThemeColorClickListener
            // 6 (the about screen's terms button) moved to app.settings3.AboutTermsClickListener
            else -> (target as InformDialog).dismiss()
        }
    }
}
