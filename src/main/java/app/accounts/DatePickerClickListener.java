/*
 * Opens a date picker that starts at the transfer form's current date-time. When the user picks a
 * date, it copies that instant into the form's calendar and refreshes the date button's text with
 * the user's date settings.
 */
package app.accounts;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

import app.callbacks.DateButtonBinder;

import app.dialogs.DatePickerFragment;

public final class DatePickerClickListener implements View.OnClickListener {
    public final TransferFragment form;
    public DatePickerClickListener(TransferFragment form) {
        this.form = form;
    }
    @Override
    public final void onClick(View v) {
        Bundle args = DateButtonBinder.createBundle(60, "action");
        // The picker gets the form's calendar as milliseconds, so it starts from the date already
        // on the form.
        args.putLong("current_date", form.calendar.getTimeInMillis());
        DatePickerFragment newFragment = DatePickerFragment.newInstance(args);
        newFragment.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar calendar) {
                // Replaces the form's whole instant, time of day included, with the picked
                // calendar's value.
                form.calendar.setTimeInMillis(calendar.getTimeInMillis());
                DateButtonBinder.bindDate(form.settings, form.calendar.getTimeInMillis(), form.dateButton);
            }
        };
        newFragment.show(form.getChildFragmentManager(), "date");
    }
}
