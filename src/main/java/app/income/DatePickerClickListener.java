/*
 * Opens a date picker seeded with the fragment's calendar time; a pick outside minDate to maxDate
 * shows an error dialog, otherwise its year, month and day are copied into the calendar and
 * reminderButton is rebound.
 */
package app.income;

import app.format.DateFormatter;

import app.alerts.MessageDialog;
import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final NewIncomeFragment fragment;

    public DatePickerClickListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(60, "action");
        NewIncomeFragment fragment = this.fragment;
        bundle.putLong("current_date", fragment.calendar.getTimeInMillis());
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
        datePickerFragment.listener = calendar -> {
            // Both bounds are inclusive, and a rejected pick leaves the calendar unchanged.
            if (calendar.getTimeInMillis() < fragment.minDate || calendar.getTimeInMillis() > fragment.maxDate) {
                // The message's [xxdte1xx] and [xxdte2xx] placeholders are replaced by minDate and
                // maxDate, formatted in the user's date format.
                MessageDialog.newInstance(fragment.getString(2132019058), fragment.getString(2132017630).replace("[xxdte1xx]", DateFormatter.formatDate(fragment.minDate, fragment.preferences.getDateFormat())).replace("[xxdte2xx]", DateFormatter.formatDate(fragment.maxDate, fragment.preferences.getDateFormat()))).show(fragment.getChildFragmentManager(), "dateError");
                return;
            }
            fragment.calendar.set(Calendar.DAY_OF_MONTH, 0);
            // Only date fields are copied, so the hour, minute and second already on the calendar
            // are kept.
            fragment.calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            fragment.calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            fragment.calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            DateButtonBinder.bindDate(fragment.preferences, fragment.calendar.getTimeInMillis(), fragment.reminderButton);
        };
        datePickerFragment.show(this.fragment.getChildFragmentManager(), "transaction_date");
    }
}
