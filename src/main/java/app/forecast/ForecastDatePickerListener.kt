package app.forecast

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.callbacks.DateButtonBinder
import app.dialogs.DatePickerFragment
import app.settings.AppPreferences
import java.util.Calendar

/** The planned transaction's date (its button and calendar icon): a date picker on the form's date. */
class ForecastDatePickerListener(val fragment: AddTransactionFragment) : View.OnClickListener {
    override fun onClick(v: View) = pickFormDate(fragment.calendar, fragment.myPreferences, fragment.dateButton, fragment.childFragmentManager)
}

/** A date picker on the form's date; the day chosen is the form's, shown on the button (also the older FcstAddTransactionActivity's). */
fun pickFormDate(calendar: Calendar, settings: AppPreferences, button: TextView?, fragments: FragmentManager) {
    val args = DateButtonBinder.createBundle(60, "action")
    // The picker opens on the form's current date, so it starts at the value already
    // chosen rather than today.
    args.putLong("current_date", calendar.timeInMillis)
    val picker = DatePickerFragment.newInstance(args)
    picker.listener = DatePickerFragment.DateSelectListener { date: Calendar ->
        calendar.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        DateButtonBinder.bindDate(settings, calendar.timeInMillis, button)
    }
    picker.show(fragments, "creation_date")
}
