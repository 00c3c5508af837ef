/*
 * Opens a date picker for a budget's start date on the configure screen, limited above by
 * reminderMillis when that is non-zero. The pick passes through ValueUtils.startOfDay, is stored
 * as the activity's startMillis and shown on the start-date button. When the end is then not at
 * least 604,795,000 ms later, it is moved: to the end of the month's last day if the start is the
 * 1st, else to the start plus that offset.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class StartDateClickListener implements View.OnClickListener {

    public final ConfigureBudgetActivity activity;

    public StartDateClickListener(ConfigureBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        Bundle bundle = DateButtonBinder.createBundle(
                99,
                "action"
        );

        bundle.putLong(
                "current_date",
                activity.startMillis
        );

        // Zero means no reminder, so the picker gets no upper bound.
        if (activity.reminderMillis != 0) {
            bundle.putLong(
                    "max_date",
                    activity.reminderMillis
            );
        }

        DatePickerFragment datePicker =
                DatePickerFragment.newInstance(bundle);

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
                if (activity.startMillis
                        + 604795000L >= activity.endMillis) {

                    // Entered when startMillis plus 604,795,000 ms (seven days less five seconds)
                    // reaches or passes endMillis, including when the new start is after the old
                    // end.
                    Calendar calendar = Calendar.getInstance();

                    calendar.setTimeInMillis(activity.startMillis);

                    // The first of the month makes the end the end of the month's last day, so the
                    // budget covers the whole month.
                    if (calendar.get(Calendar.DAY_OF_MONTH)
                            == calendar.getActualMinimum(Calendar.DAY_OF_MONTH)) {

                        calendar.set(
                                Calendar.DAY_OF_MONTH,
                                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        );

                        // Only the day of month was set before ValueUtils.endOfDay is applied; a
                        // start on 1 June puts the calendar on 30 June, and 1 February on 28 or 29
                        // February by year.
                        activity.endMillis = ValueUtils.endOfDay(calendar.getTimeInMillis());

                        DateButtonBinder.bindDate(
                                activity.settings,
                                activity.endMillis,
                                activity.endDateButton
                        );

                    } else {

                        // Example: a start at midnight on the 10th gives an end at 23:59:55 on the
                        // 16th.
                        activity.endMillis =
                                activity.startMillis
                                        + 604795000L;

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
