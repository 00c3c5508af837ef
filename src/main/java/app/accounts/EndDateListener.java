/*
 * Takes the date picked for the end of TransactionListFragment's range, writes it into the
 * fragment's endDate in place, then saves that range if ranges are kept and reloads the list.
 */
package app.accounts;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

public final class EndDateListener implements DatePickerFragment.DateSelectListener {
    public final TransactionListFragment fragment;

    public EndDateListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar date) {

        this.fragment.endDate.setTimeInMillis(date.getTimeInMillis());
        // Keeps the start no later than the end: picking day 5 as the end while the start is day
        // 10 moves the start to day 5 as well.
        if (this.fragment.endDate.getTimeInMillis() < this.fragment.startDate.getTimeInMillis()) this.fragment.startDate.setTimeInMillis(this.fragment.endDate.getTimeInMillis());

        if (this.fragment.settings.isSaveAccountDateRanges())
            this.fragment.settings.saveAccountDateRange((int)this.fragment.accountId, (int)(this.fragment.startDate.getTimeInMillis() / 1000), (int)(this.fragment.endDate.getTimeInMillis() / 1000));

        this.fragment.backHandler.setActionBarTitle(this.fragment.report.title, false);
        this.fragment.reloadTransactions();
    }
}
