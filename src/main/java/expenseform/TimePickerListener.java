/*
 * Opens a time picker on the form's current date and time, writes the picked hour and minute into
 * dateCalendar, and refreshes the time button.
 */
package expenseform;

import app.format.DateFormatter;

import app.dialogs.TimePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class TimePickerListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public TimePickerListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        // The dialog is seeded with the full timestamp so it opens on the time already shown.
        args.putLong("current_date", form.dateCalendar.getTimeInMillis());

        TimePickerFragment dialog = new TimePickerFragment();
        dialog.setArguments(args);

        dialog.timeListener = new TimePickerFragment.TimeSelectListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                // Seconds are zeroed and only minute and hour change, so the date is kept. For
                // example, picking 14:05 at 09:30:47 gives 14:05:00 on the same day.
                form.dateCalendar.set(Calendar.SECOND, 0);
                form.dateCalendar.set(Calendar.MINUTE, minute);
                form.dateCalendar.set(Calendar.HOUR_OF_DAY, hour);

                form.timeButton.setText(
                        DateFormatter.formatTime(form.dateCalendar.getTimeInMillis(),
                                form.appSettings.getTimeFormat()));
            }
        };

        dialog.show(form.getChildFragmentManager(), "timePicker");
    }
}
