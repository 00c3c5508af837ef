/*
 * Switches the transaction form to repeating mode when its radio becomes checked, hiding the
 * single date button and showing the frequency row.
 */
package app.forecast

import android.view.View
import android.widget.CompoundButton

class ViewSwitchListener(
    private val fragment: AddTransactionFragment
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Unchecking changes nothing here.
        if (isChecked) {
            val dateBtn =
                fragment.dateButton
            dateBtn!!.visibility = View.GONE

            val repeatLayoutView =
                fragment.repeatLayout
            repeatLayoutView!!.visibility = View.VISIBLE
        }
    }
}
