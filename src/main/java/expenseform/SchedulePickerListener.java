/*
 * Opens the reminder dialog on the form's schedule and, when it is saved, stores the new schedule
 * and rewrites both summary texts.
 */
package expenseform;

import app.format.DateFormatter;

import app.backup2.ReminderSchedule;

import app.dialogs.ReminderDialog;

import android.view.View;

public final class SchedulePickerListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public SchedulePickerListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        var dialog = new ReminderDialog();
        // The dialog receives a reference to the form's schedule object.
        dialog.settings = form.schedule;
        dialog.show(form.getChildFragmentManager(), "schedule");

        dialog.reminderListener = new ReminderDialog.ReminderListener() {
            @Override
            public void onReminderSaved(ReminderSchedule reminderSchedule) {
                // The saved schedule replaces form.schedule before the texts are built, so both
                // texts describe the new schedule, in the same "date; time" form that
                // ReminderSwitchListener uses.
                form.schedule = reminderSchedule;

                form.reminderText.setText(DateFormatter.formatDate(form.schedule.nextOccurred, form.appSettings.getDateFormat()) + "; " + DateFormatter.formatTime(form.schedule.nextOccurred, form.appSettings.getTimeFormat()));

                form.repeatText.setText(form.schedule.describe(form.getContext()));
            }
        };
    }
}
