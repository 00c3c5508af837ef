/*
 * Applies a date picked as the end of the payee range: it writes into the fragment's shared
 * endDate, keeps the range ordered, optionally saves it, refreshes the header text and refilters
 * the list.
 */
package app.payee;

import app.format.DateFormatter;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

public final class EndDateListener implements DatePickerFragment.DateSelectListener {
    public final PayeeTxnFragment fragment;

    public EndDateListener(PayeeTxnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {
        fragment.endDate.setTimeInMillis(date.getTimeInMillis());

        // An end before the start drags the start back to the same instant, so filterByDate never
        // gets start greater than end.
        if (fragment.endDate.getTimeInMillis() < fragment.startDate.getTimeInMillis()) {
            fragment.startDate.setTimeInMillis(fragment.endDate.getTimeInMillis());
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
