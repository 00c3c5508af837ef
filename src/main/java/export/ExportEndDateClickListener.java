package export;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

/**
 * The data export's end date button (was app.budget.chart.ActionClickListener2's else; its date
 * listener, d_2 11, stands nowhere and is written as the start's mirror): the end moves to the end
 * of the picked day, and a start after it moves to the beginning of that day.
 */
public final class ExportEndDateClickListener implements View.OnClickListener, DatePickerFragment.DateSelectListener {
    public final EndDateFragment fragment;

    public ExportEndDateClickListener(EndDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 89);
        bundle.putLong("current_date", fragment.endCalendar.getTimeInMillis());
        // Zero is passed for both date limits.
        bundle.putLong("max_date", 0);
        bundle.putLong("min_date", 0);
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = this;
        picker.show(fragment.getChildFragmentManager(), "end_date");
    }

    @Override
    public void onDateSelected(Calendar selectedDate) {
        fragment.endCalendar.setTimeInMillis(ValueUtils.endOfDay(selectedDate.getTimeInMillis()));
        if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
            fragment.startCalendar.setTimeInMillis(ValueUtils.startOfDay(fragment.endCalendar.getTimeInMillis()));
        }
        fragment.updateDateButtons();
    }
}
