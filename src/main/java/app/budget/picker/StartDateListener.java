/*
 * Stores the picked start date as the fragment's minDate and pushes maxDate up to it if the range
 * would be reversed, then reloads entries for the range. For example, a maxDate of 3000 ms and a
 * picked start of 5000 ms leave both at 5000.
 */
package app.budget.picker;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

public final class StartDateListener implements DatePickerFragment.DateSelectListener {
    public final DayBookFragment fragment;

    public StartDateListener(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {
        DayBookFragment fragment = this.fragment;
        fragment.minDate.setTimeInMillis(date.getTimeInMillis());
        if (fragment.minDate.getTimeInMillis() > fragment.maxDate.getTimeInMillis()) {
            fragment.maxDate.setTimeInMillis(fragment.minDate.getTimeInMillis());
        }
        fragment.loadEntries(fragment.minDate.getTimeInMillis(), fragment.maxDate.getTimeInMillis());
    }
}
