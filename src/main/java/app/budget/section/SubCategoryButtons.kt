package app.budget.section

import android.os.Bundle
import android.view.View
import app.callbacks.DateButtonBinder
import app.util.ValueUtils
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment

/** The sub-category form's clear button empties its title. */
class SubCategoryTitleClearListener(val fragment: SubCategoryFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.titleInput?.setText("")
    }
}

/** The calculator beside the sub-category's amount: it opens on the amount and writes its result back. */
class SubCategoryCalculatorListener(val fragment: SubCategoryFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val args: Bundle = DateButtonBinder.createBundle(64, "action")
        args.putDouble("value", ValueUtils.parseDoubleSafe(fragment.amountInput?.text.toString()))
        val dialog = CalculatorDialogFragment.newInstance(args)
        dialog.resultListener = CalculatorDialogFragment.ResultListener { result -> fragment.amountInput?.setText(result.getString("value")) }
        dialog.show(fragment.childFragmentManager, "calculator")
    }
}
