package app.dialogs;

import android.widget.Button;

import app.callbacks.DateButtonBinder;

import java.util.Calendar;

/**
 * Copies the picked day into nextOccurred and refreshes the date button label.
 */
public final class DatePickedListener implements DatePickerFragment.DateSelectListener {
    public final PickDateClickListener clickListener;

    public DatePickedListener(PickDateClickListener pickDateClickListener) {
        this.clickListener = pickDateClickListener;
    }

    @Override
    public final void onDateSelected(Calendar calendar) {
        PickDateClickListener pickDateClickListener = this.clickListener;
        // The Calendar keeps the time of day of nextOccurred (its "current_date"), so the time that
        // the time picker set stays.
        pickDateClickListener.dialog.settings.nextOccurred = calendar.getTimeInMillis();
        ReminderDialog reminderDialog = pickDateClickListener.dialog;
        Button button = reminderDialog.dateButton;
        long j = reminderDialog.settings.nextOccurred;
        DateButtonBinder.bindDate(reminderDialog.formatter, j, button);
    }
}
