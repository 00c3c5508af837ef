/*
 * Applies a date picked as the start of the payee range: it writes into the fragment's shared
 * startDate, keeps the range ordered, optionally saves it, refreshes the header text and refilters
 * the list.
 */
package app.payee;

import app.format.DateFormatter;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

public final class StartDateListener implements DatePickerFragment.DateSelectListener {
    public final PayeeTxnFragment fragment;

    public StartDateListener(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {
        fragment.startDate.setTimeInMillis(date.getTimeInMillis());
        // A start after the end pushes the end forward to the same instant, so filterByDate never
        // gets start greater than end.
        if (fragment.startDate.getTimeInMillis() > fragment.endDate.getTimeInMillis()) {
            fragment.endDate.setTimeInMillis(fragment.startDate.getTimeInMillis());
        }
        // Saved as "start<>end" in milliseconds, the form onCreateView splits to restore the
        // range.
        if (fragment.prefs.isSavePayeeDateRanges()) {
            fragment.prefs.setPayeeDateRange(fragment.startDate.getTimeInMillis() + "<>" + fragment.endDate.getTimeInMillis());
        }
        fragment.dateRangeHeaderAdapter.setDateRange(DateFormatter.format(fragment.startDate.getTimeInMillis(), fragment.prefs.getDateFormat()), DateFormatter.format(fragment.endDate.getTimeInMillis(), fragment.prefs.getDateFormat()));
        fragment.filterByDate(fragment.startDate.getTimeInMillis(), fragment.endDate.getTimeInMillis());
    }
}
