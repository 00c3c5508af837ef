package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewAccountActivity;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

/**
 * Written from its caller (NewAccountActivity): picks the created date in the date picker; the choice is kept
 * (todayCal) and shown in the form.
 */
public final class CreatedDateClickListener implements View.OnClickListener {
    public final NewAccountActivity activity;

    public CreatedDateClickListener(NewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(activity.todayCal);
        picker.listener = selected -> {
            activity.todayCal.setTimeInMillis(selected.getTimeInMillis());
            DateButtonBinder.bindDate(activity.themeSettings, activity.todayCal.getTimeInMillis(), activity.createdInput);
        };
        picker.show(activity.getSupportFragmentManager(), "created_date");
    }
}
