package com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;

/**
 * Applies a picked end date to the custom range and keeps the start date before it.
 */
public final class EndDatePickedListener implements DatePickerFragment.DateSelectListener {
    public final EndDateClickListener clickListener;

    public EndDatePickedListener(EndDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onDateSelected(Calendar selectedDate) {
        clickListener.range.customRange[1] = selectedDate.getTimeInMillis();

        // Keep the start date before the end date
        long endDate = clickListener.range.customRange[1];
        // A start date that is equal to or after the new end is pulled to exactly 7 days before
        // the end, which is 604800000 ms.
        if (endDate <= clickListener.range.customRange[0]) {
            // Otherwise move the start date to 7 days before the end date
            clickListener.range.customRange[0] = endDate - 604800000L;
        }

        // Update the range texts
        clickListener.range.updateCustomRange(clickListener.range.customRange[0], endDate);
    }
}
