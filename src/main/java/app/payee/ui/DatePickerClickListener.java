/*
 * Opens a date picker seeded with the time in the fragment's shared dateCalendar. When a date is
 * picked, it copies that time into the calendar and reformats the date button from it. The
 * calendar is the value the fragment saves, and the button only displays it.
 */
package app.payee.ui;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {

    public final PayeeFragment fragment;

    public DatePickerClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = DateButtonBinder.createBundle(98, "action");
        bundle.putLong("current_date", fragment.dateCalendar.getTimeInMillis());

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);
        datePicker.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar newCalendar) {
                // Copies the millis into the existing calendar rather than replacing it, so the
                // fragment keeps the same object it reads on save.
                fragment.dateCalendar.setTimeInMillis(newCalendar.getTimeInMillis());
                DateButtonBinder.bindDate(fragment.settings, fragment.dateCalendar.getTimeInMillis(), fragment.dateButton);
            }
        };
        datePicker.show(fragment.getChildFragmentManager(), "datepicker");
    }
}
