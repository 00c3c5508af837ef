package app.forecast

import android.view.View
import app.callbacks.DateButtonBinder
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment

/** The forecast settings' calculator: seeded with the initial balance, its result replaces it. */
class BalanceCalculatorListener(val fragment: EstimatorSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val args = DateButtonBinder.createBundle(64, "action")
        // The current text is parsed through parseDoubleSafe before being handed to the
        // calculator as its starting value.
        args.putDouble("value", ValueUtils.parseDoubleSafe(fragment.initialBalanceInput.text.toString()))
        val calculatorDialog = CalculatorDialogFragment.newInstance(args)
        calculatorDialog.resultListener = CalculatorDialogFragment.ResultListener { result ->
            fragment.initialBalanceInput.setText(result.getString("value"))
        }
        calculatorDialog.show(fragment.childFragmentManager, "calculator")
    }
}
