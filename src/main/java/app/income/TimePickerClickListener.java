/*
 * Opens a time picker seeded with the fragment's calendar time; a pick sets the calendar's hour
 * and minute, zeroes its seconds, and shows the time on endDateButton in the user's time format.
 */
package app.income;

import app.format.DateFormatter;

import app.dialogs.TimePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class TimePickerClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public TimePickerClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        NewIncomeFragment fragment = this.fragment;
        bundle.putLong("current_date", fragment.calendar.getTimeInMillis());
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setArguments(bundle);
        timePickerFragment.timeListener = (hourOfDay, minute) -> {
            // Seconds are zeroed so a pick of 14:30 becomes exactly 14:30:00; milliseconds are
            // left as they were.
            fragment.calendar.set(Calendar.SECOND, 0);
            fragment.calendar.set(Calendar.MINUTE, minute);
            // The picker passes 0 to 23, not an AM/PM hour.
            fragment.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            fragment.endDateButton.setText(DateFormatter.formatTime(fragment.calendar.getTimeInMillis(), fragment.preferences.getTimeFormat()));
        };
        timePickerFragment.show(this.fragment.getChildFragmentManager(), "timePicker");
    }
}
