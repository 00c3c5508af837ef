/*
 * Opens a date picker for the start of the selector's range. The picker starts at the current
 * start date and is limited to the selector's budget bounds. A StartDatePickedListener is attached
 * so the choice is written back through this listener's selector.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class StartDateClickListener implements View.OnClickListener {

    public final DateRangeSelector selector;

    public StartDateClickListener(DateRangeSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(View v) {
        Bundle args = DateButtonBinder.createBundle(88, "action");

        // Set date boundaries
        args.putLong("current_date", selector.startDate.getTimeInMillis());
        args.putLong("max_date", selector.maxDate.getTimeInMillis());
        args.putLong("min_date", selector.minDate.getTimeInMillis());

        DatePickerFragment datePicker = DatePickerFragment.newInstance(args);

        datePicker.listener = new StartDatePickedListener(this);

        // The selector's context must be a FragmentActivity for this cast; the dialog is shown
        // under the tag "start_date".
        datePicker.show(((FragmentActivity) selector.getContext()).getSupportFragmentManager(), "start_date");
    }

}
