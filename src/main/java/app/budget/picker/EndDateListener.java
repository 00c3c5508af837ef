/*
 * Stores the picked end date as the fragment's maxDate and pulls minDate down to it if the range
 * would be reversed, then reloads entries for the range. For example, a minDate of 5000 ms and a
 * picked end of 3000 ms leave both at 3000.
 */
package app.budget.picker;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

public final class EndDateListener implements DatePickerFragment.DateSelectListener {
    public final DayBookFragment fragment;

    public EndDateListener(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {
        DayBookFragment fragment = this.fragment;
        fragment.maxDate.setTimeInMillis(date.getTimeInMillis());
        if (fragment.maxDate.getTimeInMillis() < fragment.minDate.getTimeInMillis()) {
            fragment.minDate.setTimeInMillis(fragment.maxDate.getTimeInMillis());
        }
        fragment.loadEntries(fragment.minDate.getTimeInMillis(), fragment.maxDate.getTimeInMillis());
    }
}
