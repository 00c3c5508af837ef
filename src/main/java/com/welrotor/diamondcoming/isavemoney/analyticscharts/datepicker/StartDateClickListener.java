/*
 * Opens a date picker on the custom span's current start date and attaches a
 * StartDatePickedListener, which writes the picked day into customRange[0], pushes the end a week
 * later if it no longer follows, and refreshes the labels.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.datepicker;

import android.os.Bundle;
import android.view.View;

import app.dialogs.DatePickerFragment;

public final class StartDateClickListener implements View.OnClickListener {
    public final AnalyticsDatesRange range;

    public StartDateClickListener(AnalyticsDatesRange range) {
        this.range = range;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", range.customRange[0]);

        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
        datePickerFragment.listener = new StartDatePickedListener(this);
        datePickerFragment.show(range.getSupportFragmentManager(), "start_date");
    }
}
