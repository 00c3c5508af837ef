/*
 * One instance serves each date button of the full export. onClick opens a DatePickerFragment
 * seeded with that side's current time and registers itself as the picker's listener, so the
 * picked date comes back through onDateSelected, which copies it into the same calendar and calls
 * updateDateButtons.
 */
package export;

import android.os.Bundle;
import android.view.View;

import app.dialogs.DatePickerFragment;

import java.util.Calendar;

/**
 * The full export's start or end date button: picks that date (action 88 for the start, 89 for the
 * end) and shows it on the buttons.
 */
public final class ExportDateClickListener implements View.OnClickListener, DatePickerFragment.DateSelectListener {
    public final EndDateFragment fragment;
    /**
     * True picks startCalendar, action 88 and tag "start_date"; false picks endCalendar, 89 and
     * "end_date", in both methods.
     */
    public final boolean start;

    public ExportDateClickListener(EndDateFragment fragment, boolean start) {
        this.fragment = fragment;
        this.start = start;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("action", start ? 88 : 89);
        args.putLong("current_date", (start ? fragment.startCalendar : fragment.endCalendar).getTimeInMillis());
        args.putLong("max_date", 0);
        args.putLong("min_date", 0);
        DatePickerFragment picker = DatePickerFragment.newInstance(args);
        picker.listener = this;
        picker.show(fragment.getChildFragmentManager(), start ? "start_date" : "end_date");
    }

    @Override
    public void onDateSelected(Calendar calendar) {
        (start ? fragment.startCalendar : fragment.endCalendar).setTimeInMillis(calendar.getTimeInMillis());
        fragment.updateDateButtons();
    }
}
