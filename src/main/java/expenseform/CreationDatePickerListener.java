/*
 * Opens a date picker on the form's current date and copies the picked day into dateCalendar only
 * if it falls between the form's minDate and maxDate. Otherwise it shows an error message with
 * both limits. After a valid pick, the date button is rebound from the updated calendar.
 */
package expenseform;

import app.callbacks.DateButtonBinder;

import app.format.DateFormatter;

import app.dialogs.DatePickerFragment;

import app.alerts.MessageDialog;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class CreationDatePickerListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public CreationDatePickerListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle params = DateButtonBinder.createBundle(60, "action");
        // The dialog starts on the millisecond value of dateCalendar, so it opens on the date
        // shown on the form.
        params.putLong("current_date", form.dateCalendar.getTimeInMillis());

        DatePickerFragment dlg = DatePickerFragment.newInstance(params);

        dlg.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // The bounds are inclusive: a pick equal to minDate or maxDate is accepted. On
                // rejection, the message replaces the two placeholders with minDate and maxDate,
                // both formatted in the user's date format, and dateCalendar stays unchanged.
                if (calendar.getTimeInMillis() < form.minDate || calendar.getTimeInMillis() > form.maxDate) {
                    MessageDialog.newInstance(
                            form.getString(2132019058),
                            form.getString(2132017630).replace("[xxdte1xx]", DateFormatter.formatDate(form.minDate, form.appSettings.getDateFormat())).replace("[xxdte2xx]", DateFormatter.formatDate(form.maxDate, form.appSettings.getDateFormat())))
                            .show(form.getChildFragmentManager(), "dateError");
                } else {
                    form.dateCalendar.set(Calendar.DAY_OF_MONTH, 0);
                    // Only year, month and day are copied, so the time of day already in
                    // dateCalendar is kept. For example, 09:30 stays 09:30 on the new date.
                    form.dateCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    form.dateCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                    form.dateCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));

                    // The button is refreshed from the updated calendar, not from the picked one,
                    // so it shows the time that was kept.
                    DateButtonBinder.bindDate(form.appSettings, form.dateCalendar.getTimeInMillis(), form.dateButton);
                }
            }
        };

        dlg.show(form.getChildFragmentManager(), "creation_date");
    }
}
