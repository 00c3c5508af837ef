package app.payee;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * A start date picked on the payee chart: kept as the payee range, the charts redrawn. Was
 * app.dispatch.TimeFormatResultListener's onDateSelected.
 */
public final class ChartStartDateListener implements DatePickerFragment.DateSelectListener {
    public final PayerChartFragment fragment;

    public ChartStartDateListener(PayerChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        PayerChartFragment f = fragment;
        f.calendarStart.setTimeInMillis(calendar.getTimeInMillis());
        // Keeps the range ordered. A start after the end moves the end to the start plus seven
        // days, so start day 10 and end day 5 give end day 17.
        if (f.calendarStart.getTimeInMillis() > f.calendarEnd.getTimeInMillis()) {
            f.calendarEnd.setTimeInMillis(f.calendarStart.getTimeInMillis());
            f.calendarEnd.add(Calendar.DATE, 7);
        }
        // The range is sent as start and end epoch milliseconds joined by "<>".
        f.themeSettings.setPayeeDateRange(f.calendarStart.getTimeInMillis() + "<>" + f.calendarEnd.getTimeInMillis());
        f.refreshCharts();
    }
}
