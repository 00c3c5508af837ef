/*
 * Toggles the form between recurring and single-occurrence layouts and keeps isRecurringEdit in
 * step with the switch.
 */
package expenseform;

import app.format.DateFormatter;

import android.view.View;
import android.widget.CompoundButton;

public final class ReminderSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NewExpenseFragment form;

    public ReminderSwitchListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Checked shows recurrenceLayout and hides singleOccurrenceLayout. The summary pair is the
        // next occurrence as "date; time" in the user's formats plus the schedule's own
        // description.
        if (isChecked) {
            form.recurrenceLayout.setVisibility(View.VISIBLE);
            form.singleOccurrenceLayout.setVisibility(View.GONE);
            form.isRecurringEdit = true;

            // Summary texts are filled from the schedule for a new expense (id 0) or an edited
            // schedule; an existing expense keeps what is shown.
            if (form.expenseId == 0 || form.isRecurring) {
                form.reminderText.setText(
                        DateFormatter.formatDate(
                                form.schedule.nextOccurred, form.appSettings.getDateFormat()
                        ) + "; " + DateFormatter.formatTime(
                                form.schedule.nextOccurred, form.appSettings.getTimeFormat()
                        )
                );

                form.repeatText.setText(form.schedule.describe(form.getContext()));
            }
        } else {
            // Unchecking clears the flag and swaps the layouts back, but leaves the summary texts
            // and schedule as they were.
            form.isRecurringEdit = false;
            form.recurrenceLayout.setVisibility(View.GONE);
            form.singleOccurrenceLayout.setVisibility(View.VISIBLE);
        }
    }
}
