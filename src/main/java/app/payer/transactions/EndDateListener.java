/*
 * Applies a date picked for the end of the payer's range. It updates the fragment's endDate, keeps
 * the range ordered, optionally stores it, refreshes the range labels and refilters the rows.
 */
package app.payer.transactions;

import app.dialogs.DatePickerFragment;

import app.format.DateFormatter;

import java.util.Calendar;

public final class EndDateListener implements DatePickerFragment.DateSelectListener {
    public final PayerTransactionFragment fragment;

    public EndDateListener(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        fragment.endDate.setTimeInMillis(calendar.getTimeInMillis());
        // An end before the start pulls the start back to the same instant, so filterByDateRange
        // never receives start greater than end.
        if (fragment.endDate.getTimeInMillis() < fragment.startDate.getTimeInMillis()) {
            fragment.startDate.setTimeInMillis(fragment.endDate.getTimeInMillis());
        }
        // Stored as "start<>end" in milliseconds, the exact format onCreateView splits to restore
        // the range.
        if (fragment.prefs.isSavePayerDateRanges()) {
            fragment.prefs.setPayerDateRange(
                    fragment.startDate.getTimeInMillis() + "<>" +
                            fragment.endDate.getTimeInMillis()
            );
        }
        fragment.summaryAdapter.setDateRange(
                DateFormatter.format(fragment.startDate.getTimeInMillis(), fragment.prefs.getDateFormat()),
                DateFormatter.format(fragment.endDate.getTimeInMillis(), fragment.prefs.getDateFormat())
        );
        fragment.filterByDateRange(fragment.startDate.getTimeInMillis(), fragment.endDate.getTimeInMillis());
    }
}
