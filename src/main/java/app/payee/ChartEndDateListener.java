package app.payee;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * An end date picked on the payee chart: kept as the payee range, the charts redrawn. Was
 * results.ResultCallback kind 11 (stands nowhere); written as the start date's
 * (ChartStartDateListener), an end before the start moving the start seven days before it.
 */
public final class ChartEndDateListener implements DatePickerFragment.DateSelectListener {
    public final PayerChartFragment fragment;

    public ChartEndDateListener(PayerChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        PayerChartFragment f = fragment;
        f.calendarEnd.setTimeInMillis(calendar.getTimeInMillis());
        if (f.calendarEnd.getTimeInMillis() < f.calendarStart.getTimeInMillis()) {
            f.calendarStart.setTimeInMillis(f.calendarEnd.getTimeInMillis());
            f.calendarStart.add(Calendar.DATE, -7);
        }
        f.themeSettings.setPayeeDateRange(f.calendarStart.getTimeInMillis() + "<>" + f.calendarEnd.getTimeInMillis());
        f.refreshCharts();
    }
}
