/*
 * On a click, opens a date picker on the fragment's child fragment manager with the tag
 * "create_date". The picked date is copied into the fragment's dateCalendar, and the date button
 * is redrawn from it with the fragment's themeSettings; DateFocusListener does the same on focus.
 */
package app.form;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class DateButtonClickListener implements View.OnClickListener {
    public final AccountFormFragment fragment;

    public DateButtonClickListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AccountFormFragment f = this.fragment;
        Bundle args = new Bundle();
        args.putInt("action", 98);
        DatePickerFragment picker = DatePickerFragment.newInstance(args);
        picker.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar date) {
                // Only the millis are copied, so the fragment keeps its own Calendar object.
                f.dateCalendar.setTimeInMillis(date.getTimeInMillis());
                DateButtonBinder.bindDate(f.themeSettings,
                        f.dateCalendar.getTimeInMillis(), f.dateButton);
            }
        };
        picker.show(f.getChildFragmentManager(), "create_date");
    }
}
