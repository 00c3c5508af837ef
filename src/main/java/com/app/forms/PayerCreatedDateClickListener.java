package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewPayerActivity;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

/**
 * Written from its caller (NewPayerActivity): picks the created date in the date picker; the choice is kept
 * (createdCalendar) and shown in the form.
 */
public final class PayerCreatedDateClickListener implements View.OnClickListener {
    public final NewPayerActivity activity;

    public PayerCreatedDateClickListener(NewPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(activity.createdCalendar);
        picker.listener = selected -> {
            activity.createdCalendar.setTimeInMillis(selected.getTimeInMillis());
            DateButtonBinder.bindDate(activity.preferences, activity.createdCalendar.getTimeInMillis(), activity.createdInput);
        };
        picker.show(activity.getSupportFragmentManager(), "created_date");
    }
}
