/*
 * Applies a date picked for the start of the payer's range, mirroring EndDateListener. It updates
 * startDate, keeps the range ordered, optionally stores it, refreshes the labels and refilters the
 * rows.
 */
package app.payer.transactions;

import app.dialogs.DatePickerFragment;

import app.format.DateFormatter;

import java.util.Calendar;

public final class StartDateListener implements DatePickerFragment.DateSelectListener {
    public final PayerTransactionFragment fragment;

    public StartDateListener(PayerTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        fragment.startDate.setTimeInMillis(calendar.getTimeInMillis());
        // A start after the end pushes the end forward to the same instant, so filterByDateRange
        // still receives start no later than end.
        if (fragment.startDate.getTimeInMillis() > fragment.endDate.getTimeInMillis()) {
            fragment.endDate.setTimeInMillis(fragment.startDate.getTimeInMillis());
        }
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
        // Refiltering rebuilds every adapter from allTxns already in memory, so no database read
        // is needed here.
        fragment.filterByDateRange(fragment.startDate.getTimeInMillis(), fragment.endDate.getTimeInMillis());
    }
}
