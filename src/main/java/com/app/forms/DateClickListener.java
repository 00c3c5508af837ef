package com.app.forms;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;
import app.settings.AppPreferences;

/**
 * Written from its callers (the older account, payee, payer and transfer forms): picks a date (the
 * created date, the due date) in the date picker; the choice is kept in the form's calendar and
 * shown on its button.
 */
public final class DateClickListener implements View.OnClickListener {
    public final FragmentManager fragments;
    public final Calendar calendar;
    public final AppPreferences settings;
    public final TextView button;
    public final String tag;

    public DateClickListener(FragmentManager fragments, Calendar calendar, AppPreferences settings, TextView button, String tag) {
        this.fragments = fragments;
        this.calendar = calendar;
        this.settings = settings;
        this.button = button;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        DatePickerFragment picker = DatePickerFragment.newInstanceForDate(calendar);
        picker.listener = selected -> {
            calendar.setTimeInMillis(selected.getTimeInMillis());
            DateButtonBinder.bindDate(settings, calendar.getTimeInMillis(), button);
        };
        picker.show(fragments, tag);
    }
}
