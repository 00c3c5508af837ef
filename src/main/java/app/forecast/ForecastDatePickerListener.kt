package app.forecast

import android.view.View
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import java.util.Calendar

/** The planned transaction's date (its button and calendar icon): a date picker on the form's date. */
class ForecastDatePickerListener(val fragment: AddTransactionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = DateButtonBinder.createBundle(60, "action")
        // The picker opens on the form's current date, so it starts at the value already
        // chosen rather than today.
        args.putLong("current_date", fragment.calendar.timeInMillis)
        val picker = DatePickerFragment.newInstance(args)
        picker.listener = DatePickerFragment.DateSelectListener { date: Calendar ->
            fragment.calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            DateButtonBinder.bindDate(fragment.myPreferences, fragment.calendar.timeInMillis, fragment.dateButton)
        }
        picker.show(fragment.childFragmentManager, "creation_date")
    }
}
