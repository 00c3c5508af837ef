/*
 * Opens a date picker for the start of a budget being cloned and, after a pick, keeps the end date
 * at least a set gap later. The pick passes through ValueUtils.startOfDay, becomes the activity's
 * startMillis and is shown on the start-date button. If the end is then too close or earlier, it
 * becomes the end of the month's last day when the start is the 1st, or otherwise startMillis plus
 * 604,795,000 ms.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class CloneStartDateClickListener implements View.OnClickListener {

    public final CloneBudgetActivity activity;

    public CloneStartDateClickListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Request code 99 pairs with the 100 used by the end-date picker; "current_date" makes the
        // picker open on the stored start.
        Bundle bundle = DateButtonBinder.createBundle(
                99,
                "action"
        );

        bundle.putLong("current_date", activity.startMillis);

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);

        datePicker.listener = new DatePickerFragment.DateSelectListener() {

            @Override
            public final void onDateSelected(Calendar date) {

                Calendar picked = Calendar.getInstance();

                picked.setTimeInMillis(
                        ValueUtils.startOfDay(date.getTimeInMillis())
                );

                activity.startMillis =
                        ValueUtils.startOfDay(picked.getTimeInMillis());

                DateButtonBinder.bindDate(
                        activity.settings,
                        activity.startMillis,
                        activity.startDateButton
                );

                // Keep the end date roughly a week after the start date
                if (activity.startMillis + 604795000L
                        >= activity.endMillis) {

                    // Reached when startMillis plus 604,795,000 ms (seven days less five seconds)
                    // is at or after endMillis. Example: a start at midnight on the 10th with the
                    // end on the 14th moves the end; so does a start past the end.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(activity.startMillis);

                    // A start on the first of the month snaps the end to the last day of that
                    // month, at the end of that day.
                    if (calendar.get(Calendar.DAY_OF_MONTH)
                            == calendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {

                        calendar.set(
                                Calendar.DAY_OF_MONTH,
                                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        );
                        calendar.set(Calendar.HOUR_OF_DAY, 23);
                        calendar.set(Calendar.MINUTE, 59);
                        calendar.set(Calendar.SECOND, 59);
                        calendar.set(Calendar.MILLISECOND, 999);

                        // Example: a start on 1 February in a non-leap year gives an end of 28
                        // February 23:59:59.999 in the default time zone.
                        activity.endMillis = calendar.getTimeInMillis();

                        DateButtonBinder.bindDate(
                                activity.settings,
                                activity.endMillis,
                                activity.endDateButton
                        );

                    } else {

                        // With the start at midnight on the 10th this gives 23:59:55 on the 16th.
                        activity.endMillis = activity.startMillis + 604795000L;

                        DateButtonBinder.bindDate(
                                activity.settings,
                                activity.endMillis,
                                activity.endDateButton
                        );
                    }
                }
            }
        };

        datePicker.show(
                activity.getSupportFragmentManager(),
                "start_date"
        );
    }
}
