package export;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

/**
 * The data export's start date button (was app.transfer.ClickHandler's else, with the picked date
 * handled by app.budget.chart.CallbackDispatcher.onDateSelected): the start moves to the beginning
 * of the picked day, and an end before it moves to the end of that day.
 */
public final class ExportStartDateClickListener implements View.OnClickListener, DatePickerFragment.DateSelectListener {
    public final EndDateFragment fragment;

    public ExportStartDateClickListener(EndDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        // 88 tags the request; a max or min of 0 is passed for both bounds.
        args.putInt("action", 88);
        args.putLong("current_date", fragment.startCalendar.getTimeInMillis());
        args.putLong("max_date", 0);
        args.putLong("min_date", 0);
        DatePickerFragment picker = DatePickerFragment.newInstance(args);
        picker.listener = this;
        picker.show(fragment.getChildFragmentManager(), "start_date");
    }

    @Override
    public void onDateSelected(Calendar selectedDate) {
        fragment.startCalendar.setTimeInMillis(ValueUtils.startOfDay(selectedDate.getTimeInMillis()));
        if (fragment.startCalendar.getTimeInMillis() > fragment.endCalendar.getTimeInMillis()) {
            fragment.endCalendar.setTimeInMillis(ValueUtils.endOfDay(fragment.startCalendar.getTimeInMillis()));
        }
        fragment.updateDateButtons();
    }
}
