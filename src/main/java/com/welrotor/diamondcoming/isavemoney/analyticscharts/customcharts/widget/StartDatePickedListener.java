/*
 * Stores a picked date as the selector's start date, moved to the start of that day by
 * ValueUtils.startOfDay, and keeps the range in order by moving the end forward when needed. It
 * then runs the selector's callback so the owner can redraw with the new range.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.dialogs.DatePickerFragment;
import app.util.ValueUtils;

import java.util.Calendar;

public final class StartDatePickedListener implements DatePickerFragment.DateSelectListener {
    public final StartDateClickListener clickListener;

    public StartDatePickedListener(StartDateClickListener clicklistener) {
        this.clickListener = clicklistener;
    }

    @Override
    public void onDateSelected(Calendar date) {

        clickListener.selector.startDate.setTimeInMillis(date.getTimeInMillis());
        clickListener.selector.startDate.setTimeInMillis(ValueUtils.startOfDay(clickListener.selector.startDate.getTimeInMillis()));
        // If the new start is after the end, the end moves to the end of the start's day, so the
        // range becomes one day; for example, a start on the 9th with an end on the 6th gives the
        // whole of the 9th.
        if (clickListener.selector.startDate.getTimeInMillis() > clickListener.selector.endDate.getTimeInMillis()) {
            clickListener.selector.endDate.setTimeInMillis(clickListener.selector.startDate.getTimeInMillis());
            clickListener.selector.endDate.setTimeInMillis(ValueUtils.endOfDay(clickListener.selector.endDate.getTimeInMillis()));
        }
        // An exception from the callback is printed and not rethrown out of the picker's listener.
        try {
            clickListener.selector.callback.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
