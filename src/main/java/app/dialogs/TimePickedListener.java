/*
 * Merges a picked hour and minute into the reminder schedule's nextOccurred, keeping its date,
 * then refreshes the dialog's time button in the user's time format.
 */
package app.dialogs;

import app.format.DateFormatter;

import java.util.Calendar;

public final class TimePickedListener implements TimePickerFragment.TimeSelectListener {
    public final PickTimeClickListener clickListener;

    public TimePickedListener(PickTimeClickListener pickTimeClickListener) {
        this.clickListener = pickTimeClickListener;
    }

    @Override
    public final void onTimeSelected(int hourOfDay, int minute) {
        Calendar instance = Calendar.getInstance();
        PickTimeClickListener pickTimeClickListener = this.clickListener;
        // Example: a nextOccurred at 14:37:22.500 and a pick of 9:05 give 09:05:00.500 on the same
        // day.
        instance.setTimeInMillis(pickTimeClickListener.dialog.settings.nextOccurred);
        // Seconds are zeroed, and the milliseconds stay.
        instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, 0);
        // The schedule object is changed in place; ReminderDialog hands this same object to its
        // listener on OK.
        pickTimeClickListener.dialog.settings.nextOccurred = instance.getTimeInMillis();
        ReminderDialog reminderDialog = pickTimeClickListener.dialog;
        reminderDialog.timeButton.setText(DateFormatter.formatTime(reminderDialog.settings.nextOccurred, reminderDialog.formatter.getTimeFormat()));
    }
}
