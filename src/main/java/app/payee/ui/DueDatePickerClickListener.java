/*
 * Opens a date picker for the payee's due date, seeded from the fragment's dueDateCalendar. When a
 * date is picked, it stores that time back in the calendar and refreshes the due-date button text.
 */
package app.payee.ui;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class DueDatePickerClickListener implements View.OnClickListener {

    public final PayeeFragment fragment;

    public DueDatePickerClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Unlike the other date listener, this bundle is built empty and carries no action code.
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", fragment.dueDateCalendar.getTimeInMillis());
        // The minimum is the moment of the click, so the picker is asked to bar due dates earlier
        // than now.
        bundle.putLong("min_date", Calendar.getInstance().getTimeInMillis());

        DatePickerFragment datePicker = DatePickerFragment.newInstance(bundle);
        datePicker.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar newCalendar) {
                fragment.dueDateCalendar.setTimeInMillis(newCalendar.getTimeInMillis());
                DateButtonBinder.bindDate(fragment.settings, fragment.dueDateCalendar.getTimeInMillis(), fragment.dueDateButton);
            }
        };
        datePicker.show(fragment.getChildFragmentManager(), "date_picker");
    }
}
