/*
 * Opens a date picker for a budget's end date on the configure screen, then stores the pick as
 * endMillis and updates the end-date button. A non-zero reminderSelectedMillis becomes the
 * picker's "min_date". After the end changes, a start that is no longer at least 604,795,000 ms
 * earlier is moved: to the 1st of the month when the end is the month's last day, otherwise to the
 * end minus that offset.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class EndDateClickListener implements View.OnClickListener {

    public final ConfigureBudgetActivity activity;

    public EndDateClickListener(ConfigureBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        Bundle bundle = DateButtonBinder.createBundle(
                100,
                "action"
        );

        bundle.putLong("current_date", activity.endMillis);

        // Zero is treated as no reminder, so no lower bound is sent to the picker.
        if (activity.reminderSelectedMillis != 0) {
            bundle.putLong("min_date", activity.reminderSelectedMillis);
        }

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);

        datePicker.listener = new DatePickerFragment.DateSelectListener() {

            @Override
            public final void onDateSelected(Calendar date) {

                Calendar endCalendar = Calendar.getInstance();

                endCalendar.setTimeInMillis(date.getTimeInMillis());

                endCalendar.set(Calendar.HOUR_OF_DAY, 23);
                endCalendar.set(Calendar.MINUTE, 59);
                endCalendar.set(Calendar.SECOND, 59);

                activity.endMillis = ValueUtils.endOfDay(endCalendar.getTimeInMillis());

                DateButtonBinder.bindDate(
                        activity.settings,
                        activity.endMillis,
                        activity.endDateButton
                );

                // Keep the start date roughly a week before the end date
                if (activity.endMillis - 604795000L
                        <= activity.startMillis) {

                    // Entered when endMillis minus 604,795,000 ms (seven days less five seconds)
                    // is at or before startMillis; for example an end late on the 20th with a
                    // start on the 18th, or a start later than the new end.
                    Calendar startCalendar = Calendar.getInstance();

                    startCalendar.setTimeInMillis(activity.endMillis);

                    // An end on the month's last day snaps the start to the beginning of day one of
                    // the same month.
                    if (startCalendar.get(Calendar.DAY_OF_MONTH)
                            == startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {

                        startCalendar.set(
                                Calendar.DAY_OF_MONTH,
                                startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                        );

                        // Only the day of month was changed, so the calendar sits on the 1st (for
                        // an end on 30 April, 1 April) with the end's time of day before
                        // ValueUtils.startOfDay is applied.
                        activity.startMillis = ValueUtils.startOfDay(startCalendar.getTimeInMillis());

                        DateButtonBinder.bindDate(
                                activity.settings,
                                activity.startMillis,
                                activity.startDateButton
                        );

                    } else {

                        // A plain millisecond offset: an end at 23:59:59 on the 20th gives a start
                        // at 00:00:04 on the 14th, ignoring milliseconds.
                        activity.startMillis =
                                activity.endMillis - 604795000L;

                        DateButtonBinder.bindDate(
                                activity.settings,
                                activity.startMillis,
                                activity.startDateButton
                        );
                    }
                }
            }
        };

        datePicker.show(
                activity.getSupportFragmentManager(),
                "end_date"
        );
    }
}
