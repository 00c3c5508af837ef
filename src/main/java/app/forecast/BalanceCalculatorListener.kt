package app.forecast

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import app.callbacks.DateButtonBinder
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment

/** The forecast settings' calculator: seeded with the initial balance, its result replaces it. */
class BalanceCalculatorListener(val fragment: EstimatorSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) = showCalculator(fragment.initialBalanceInput, fragment.childFragmentManager)
}

/**
 * The calculator, seeded with the field's amount; its result replaces it (the forecast settings'
 * balance, and the older forecast screens' balance and amount).
 */
fun showCalculator(field: EditText, fragments: FragmentManager) {
    val args = DateButtonBinder.createBundle(64, "action")
    // The current text is parsed through parseDoubleSafe before being handed to the
    // calculator as its starting value.
    args.putDouble("value", ValueUtils.parseDoubleSafe(field.text.toString()))
    val calculatorDialog = CalculatorDialogFragment.newInstance(args)
    calculatorDialog.resultListener = CalculatorDialogFragment.ResultListener { result ->
        field.setText(result.getString("value"))
    }
    calculatorDialog.show(fragments, "calculator")
}
