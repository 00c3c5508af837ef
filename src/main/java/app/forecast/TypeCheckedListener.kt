package app.forecast

import android.view.View
import android.widget.CompoundButton

/** The planned transaction's income and expense radios: a choice hides the "choose a type" error. */
class TypeCheckedListener(val fragment: AddTransactionFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Only hides the type error. Unchecking does nothing, so the error never
            // reappears from this listener.
            fragment.typeErrorView!!.setVisibility(View.GONE)
        }
    }
}
