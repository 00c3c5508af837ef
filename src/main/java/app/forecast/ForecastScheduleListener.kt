/*
 * Opens the schedule dialog on the planned transaction and, when it reports a schedule, shows that
 * schedule's next occurrence and description in the form's two summaries.
 */
package app.forecast

import android.view.View
import app.dialogs.ReminderDialog
import app.format.DateFormatter

/** The planned transaction's repeat settings: the schedule dialog edits the item's schedule in place. */
class ForecastScheduleListener(val fragment: AddTransactionFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val scheduleDialog = ReminderDialog()
        scheduleDialog.settings = fragment.forecastItem
        scheduleDialog.show(fragment.childFragmentManager, "schedule")
        scheduleDialog.reminderListener = ReminderDialog.ReminderListener { schedule ->
            val prefs = fragment.myPreferences
            // The next occurrence is shown as its date and then its time, each in the user's
            // chosen format, joined by a semicolon.
            fragment.dateSummary!!.text = DateFormatter.formatDate(schedule.nextOccurred, prefs.dateFormat) +
                "; " + DateFormatter.formatTime(schedule.nextOccurred, prefs.timeFormat)
            fragment.forecastSummary!!.text = schedule.describe(fragment.requireContext())
        }
    }
}
