/*
 * Opens a time picker that starts at the form's current calendar time. It writes the chosen hour
 * and minute back into that calendar, then refreshes the time button's text in the user's time
 * format.
 */
package app.accounts;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.format.DateFormatter;

import app.dialogs.TimePickerFragment;

public final class TimePickerClickListener implements View.OnClickListener {
    public final TransferFragment form;
    public TimePickerClickListener(TransferFragment form) {
        this.form = form;
    }
    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        args.putLong("current_date", form.calendar.getTimeInMillis());
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(args);
        timePickerFragment.timeListener = (hourOfDay, minute) -> {
            // Seconds are zeroed and the date is left as is, so only the time of day changes. For
            // example, picking 14:05 on a value of 09:30:42 gives 14:05:00 on the same day.
            form.calendar.set(Calendar.SECOND, 0);
            form.calendar.set(Calendar.MINUTE, minute);
            form.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            form.timeButton.setText(DateFormatter.formatTime(form.calendar.getTimeInMillis(), form.settings.getTimeFormat()));
        };
        timePickerFragment.show(form.getChildFragmentManager(), "timePicker");
    }
}
