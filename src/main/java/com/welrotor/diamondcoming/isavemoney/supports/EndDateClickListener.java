/*
 * Opens a date picker for the end of the range held in the activity's two-element selectedRange
 * array. The picker is bounded below by the current start, and the chosen date is written back
 * before the range is redrawn.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

public final class EndDateClickListener implements View.OnClickListener {

    public final DatePrefActivity activity;

    public EndDateClickListener(DatePrefActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Bundle args = new Bundle();
        // Index 1 is the end and index 0 the start, both in epoch milliseconds.
        args.putLong("current_date", activity.selectedRange[1]);
        args.putLong("min_date", activity.selectedRange[0]);
        DatePickerFragment fragment = DatePickerFragment.newInstance(args);

        fragment.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar cal) {
                activity.selectedRange[1] = cal.getTimeInMillis();
                // An end that is not after the start moves the start one week (604,800,000 ms)
                // earlier, so the range keeps a positive length. For example, an end of
                // 1,000,000,000 ms gives a start of 395,200,000 ms.
                if (activity.selectedRange[1] <= activity.selectedRange[0]) {
                    activity.selectedRange[0] = activity.selectedRange[1] - (7 * 24 * 60 * 60 * 1000L);
                }
                activity.showDateRange(activity.selectedRange[0], activity.selectedRange[1]);
            }
        };

        fragment.show(activity.getSupportFragmentManager(), "end_date");
    }
}
