/*
 * Takes the date picked for the start of TransactionListFragment's range and copies it into the
 * fragment's startDate in place. It then pushes the end forward if needed, stores the range in
 * seconds when ranges are kept, resets the title and reloads the list.
 */
package app.accounts;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

public final class StartDateListener implements DatePickerFragment.DateSelectListener {
    public final TransactionListFragment fragment;

    public StartDateListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {
        this.fragment.startDate.setTimeInMillis(date.getTimeInMillis());
        // Example: moving the start to day 12 while the end is day 8 sets the end to day 12 too.
        if (this.fragment.startDate.getTimeInMillis() > this.fragment.endDate.getTimeInMillis()) {
            this.fragment.endDate.setTimeInMillis(this.fragment.startDate.getTimeInMillis());

        }
        if (this.fragment.settings.isSaveAccountDateRanges())
            this.fragment.settings.saveAccountDateRange((int)this.fragment.accountId, (int)(this.fragment.startDate.getTimeInMillis() / 1000), (int)(this.fragment.endDate.getTimeInMillis() / 1000));

        this.fragment.backHandler.setActionBarTitle(this.fragment.report.title, false);
                    this.fragment.reloadTransactions();
    }
}
