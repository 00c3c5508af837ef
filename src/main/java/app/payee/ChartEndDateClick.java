package app.payee;

import android.view.View;

import app.dialogs.DatePickerFragment;

/**
 * The payee chart's end date button: a date picker at the range's end. Was
 * app.transfer.PrimaryClickListener kind 10.
 */
public final class ChartEndDateClick implements View.OnClickListener {
    public final PayerChartFragment fragment;

    public ChartEndDateClick(PayerChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(fragment.calendarEnd);
        picker.listener = new ChartEndDateListener(fragment);
        picker.show(fragment.getChildFragmentManager(), "endDatePicker");
    }
}
