package app.forecast

import android.view.View
import android.widget.CompoundButton

/** The one-time radio: the date button is shown and the repeat settings hidden. */
class OneTimeCheckedListener(val fragment: AddTransactionFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            fragment.repeatLayout!!.visibility = View.GONE
            fragment.dateButton!!.visibility = View.VISIBLE
        }
    }
}
