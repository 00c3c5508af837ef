package app.dialogs;

import app.format.DateFormatter;

import java.util.Calendar;

/**
 * Applies a picked hour and minute to nextOccurred while keeping its date.
 */
public final class TimePickedListener implements TimePickerFragment.TimeSelectListener {
    public final PickTimeClickListener clickListener;

    public TimePickedListener(PickTimeClickListener pickTimeClickListener) {
        this.clickListener = pickTimeClickListener;
    }

    @Override
    public final void onTimeSelected(int i, int i2) {
        Calendar instance = Calendar.getInstance();
        PickTimeClickListener pickTimeClickListener = this.clickListener;
        instance.setTimeInMillis(pickTimeClickListener.dialog.settings.nextOccurred);
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; seconds are zeroed, and the
        // milliseconds stay.
        instance.set(11, i);
        instance.set(12, i2);
        instance.set(13, 0);
        pickTimeClickListener.dialog.settings.nextOccurred = instance.getTimeInMillis();
        ReminderDialog reminderDialog = pickTimeClickListener.dialog;
        reminderDialog.timeButton.setText(DateFormatter.formatTime(reminderDialog.settings.nextOccurred, reminderDialog.formatter.getTimeFormat()));
    }
}
