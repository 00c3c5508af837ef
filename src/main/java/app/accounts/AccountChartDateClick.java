package app.accounts;

import android.view.View;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * The account chart's date buttons: a date picker at the range's start or end; the pick moves
 * that end of the range (the other end follows a week away when they cross), keeps the account's
 * range and redraws. Were ActionClickListener2 kind 6 with app.sync.DateSelectedListener's
 * onDateSelected (start) and app.transfer.DeleteClickListener kind 6 (end; its listener
 * com.applovin.impl.sdk.ad.d_2 kind 5 stands nowhere).
 */
public final class AccountChartDateClick implements View.OnClickListener, DatePickerFragment.DateSelectListener {
    public final PayerChartFragment fragment;
    public final boolean end;

    public AccountChartDateClick(PayerChartFragment fragment, boolean end) {
        this.fragment = fragment;
        this.end = end;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(end ? fragment.calendarEnd : fragment.calendarStart);
        picker.listener = this;
        picker.show(fragment.getChildFragmentManager(), end ? "endDatePicker" : "startDatePicker");
    }

    @Override
    public void onDateSelected(Calendar date) {
        Calendar start = fragment.calendarStart;
        Calendar stop = fragment.calendarEnd;
        if (end) {
            stop.setTimeInMillis(date.getTimeInMillis());
            if (start.getTimeInMillis() > stop.getTimeInMillis()) {
                start.setTimeInMillis(stop.getTimeInMillis());
                start.add(Calendar.DATE, -7);
            }
        } else {
            start.setTimeInMillis(date.getTimeInMillis());
            if (start.getTimeInMillis() > stop.getTimeInMillis()) {
                stop.setTimeInMillis(start.getTimeInMillis());
                stop.add(Calendar.DATE, 7);
            }
        }
        fragment.themeSettings.saveAccountDateRange((int) fragment.accountId, (int) (start.getTimeInMillis() / 1000L), (int) (stop.getTimeInMillis() / 1000L));
        fragment.refreshView();
    }
}
