package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewPayeeActivity;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

/**
 * Written from its caller (NewPayeeActivity): picks the due date in the date picker; the choice is kept
 * (dueDateCalendar) and shown in the form.
 */
public final class PayeeDueDateClickListener implements View.OnClickListener {
    public final NewPayeeActivity activity;

    public PayeeDueDateClickListener(NewPayeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(activity.dueDateCalendar);
        picker.listener = selected -> {
            activity.dueDateCalendar.setTimeInMillis(selected.getTimeInMillis());
            DateButtonBinder.bindDate(activity.preferences, activity.dueDateCalendar.getTimeInMillis(), activity.dueDateButton);
        };
        picker.show(activity.getSupportFragmentManager(), "due_date");
    }
}
