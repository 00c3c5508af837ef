package app.payee;

import android.view.View;

import app.dialogs.DatePickerFragment;

/**
 * The payee chart's start date button: a date picker at the range's start. Was
 * app.budget.chart.ExportClickListener kind 9 (stands nowhere).
 */
public final class ChartStartDateClick implements View.OnClickListener {
    public final PayerChartFragment fragment;

    public ChartStartDateClick(PayerChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.calendarStart);
        picker.listener = new ChartStartDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "startDatePicker");
    }
}
