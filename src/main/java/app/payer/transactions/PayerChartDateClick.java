package app.payer.transactions;

import android.view.View;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * The payer chart's date buttons: a date picker at the range's start or end; the pick moves that
 * end of the range (the other end follows a week away when they cross), keeps the range
 * (pref_payer_date_range) and redraws. The end date's stood in app.ui.listeners.ActionClickListener
 * (default branch) and app.rewarded2.FragmentActionCallback's onDateSelected, whose
 * dateFilter.setPeriod is AppPreferences.setPayerDateRange.
 */
public final class PayerChartDateClick implements View.OnClickListener, DatePickerFragment.DateSelectListener {
    public final PayerEditFragment fragment;
    public final boolean end;

    public PayerChartDateClick(PayerEditFragment fragment, boolean end) {
        this.fragment = fragment;
        this.end = end;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment dialog = DatePickerFragment.newInstanceForDate(end ? fragment.selectedEndDate() : fragment.fromDate());
        dialog.listener = this;
        dialog.show(fragment.getChildFragmentManager(), end ? "endDatePicker" : "startDatePicker");
    }

    @Override
    public void onDateSelected(Calendar date) {
        if (end) {
            fragment.toDate().setTimeInMillis(date.getTimeInMillis());
            if (fragment.fromDate().getTimeInMillis() > fragment.toDate().getTimeInMillis()) {
                fragment.fromDate().setTimeInMillis(fragment.toDate().getTimeInMillis());
                fragment.fromDate().add(Calendar.DATE, -7);
            }
        } else {
            fragment.fromDate().setTimeInMillis(date.getTimeInMillis());
            if (fragment.fromDate().getTimeInMillis() > fragment.toDate().getTimeInMillis()) {
                fragment.toDate().setTimeInMillis(fragment.fromDate().getTimeInMillis());
                fragment.toDate().add(Calendar.DATE, 7);
            }
        }
        fragment.themeSettings.setPayerDateRange(fragment.fromDate().getTimeInMillis() + "<>" + fragment.toDate().getTimeInMillis());
        fragment.refresh();
    }
}
