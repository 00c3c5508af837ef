/*
 * Opens a date picker for the start of the activity's two-element selectedRange, bounded above by
 * the current end. The chosen date is stored and the range redrawn.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

public final class StartDateClickListener implements View.OnClickListener {

    public final DatePrefActivity activity;

    public StartDateClickListener(DatePrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        // Index 0 is the start and index 1 the end, in epoch milliseconds.
        args.putLong("current_date", activity.selectedRange[0]);
        args.putLong("max_date", activity.selectedRange[1]);
        DatePickerFragment fragment = DatePickerFragment.newInstance(args);

        fragment.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar cal) {
                activity.selectedRange[0] = cal.getTimeInMillis();
                // A start on or after the end pushes the end one week (604,800,000 ms) later. For
                // example, a start of 1,000,000,000 ms gives an end of 1,604,800,000 ms, keeping
                // the range non-empty.
                if (activity.selectedRange[1] <= activity.selectedRange[0]) {
                    activity.selectedRange[1] = activity.selectedRange[0] + (7 * 24 * 60 * 60 * 1000L);
                }
                activity.showDateRange(activity.selectedRange[0], activity.selectedRange[1]);
            }
        };

        fragment.show(activity.getSupportFragmentManager(), "start_date");
    }
}
