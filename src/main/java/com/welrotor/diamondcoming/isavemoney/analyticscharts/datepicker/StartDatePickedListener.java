package com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

/**
 * Applies a picked start date to the custom range and keeps the end date after it.
 */
public final class StartDatePickedListener implements DatePickerFragment.DateSelectListener {
    public final StartDateClickListener clickListener;
    public StartDatePickedListener(StartDateClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public final void onDateSelected(Calendar selectedDate) {
        clickListener.range.customRange[0] = selectedDate.getTimeInMillis();

        // Keep the end date after the start date
        long startDate = clickListener.range.customRange[0];
        // An end date that is equal to or before the new start is pushed to exactly 7 days after
        // the start, which is 604800000 ms.
        if (clickListener.range.customRange[1] <= startDate) {
            // Otherwise move the end date to 7 days after the start date
            clickListener.range.customRange[1] = startDate + 604800000L;
        }

        // Update the range texts
        clickListener.range.updateCustomRange(startDate, clickListener.range.customRange[1]);
    }
}
