/*
 * Stores a picked date as the selector's end date, moved to the end of that day by
 * ValueUtils.endOfDay, and keeps the range in order by moving the start back when needed. It then
 * runs the selector's callback so the owner can refresh.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import java.util.Calendar;

public final class EndDatePickedListener implements DatePickerFragment.DateSelectListener {

    public final EndDateClickListener clickListener;

    public EndDatePickedListener(EndDateClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onDateSelected(Calendar date) {
        clickListener.selector.endDate.setTimeInMillis(date.getTimeInMillis());
        clickListener.selector.endDate.setTimeInMillis(ValueUtils.endOfDay(clickListener.selector.endDate.getTimeInMillis()));
        // If the new end is before the start, the start moves to the start of the end's day, so
        // the range becomes one day; for example, an end on the 3rd with a start on the 5th gives
        // the 3rd start-of-day to the 3rd end-of-day.
        if (clickListener.selector.endDate.getTimeInMillis() < clickListener.selector.startDate.getTimeInMillis()) {
            clickListener.selector.startDate.setTimeInMillis(clickListener.selector.endDate.getTimeInMillis());
            clickListener.selector.startDate.setTimeInMillis(ValueUtils.startOfDay(clickListener.selector.startDate.getTimeInMillis()));
        }
        // An exception from the callback is printed and not rethrown out of the picker's listener.
        try {
            clickListener.selector.callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
