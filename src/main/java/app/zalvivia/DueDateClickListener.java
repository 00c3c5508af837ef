/*
 * Opens a date picker on the payee's due date, starting from the stored value. The moment of the
 * click is passed as the lowest date. On selection it stores the chosen time in the fragment's
 * dueDate calendar, logs it and relabels the due date button.
 */
package app.zalvivia;

import app.format.DateFormatter;

import app.callbacks.DateButtonBinder;

import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

public final class DueDateClickListener implements View.OnClickListener {
    public final PayeeFragment fragment;

    public DueDateClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Unlike the insert date listener, this uses a plain bundle with no action code.
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", fragment.dueDate.getTimeInMillis());
        // min_date is read at each click, so the lower bound is always the time the picker opened.
        bundle.putLong("min_date", Calendar.getInstance().getTimeInMillis());

        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
        datePickerFragment.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                long datePosed = selectedDate.getTimeInMillis();
                // Logs the picked date in the user's date format before it is applied to the
                // calendar.
                Log.v("DatePicked", "New: " + DateFormatter.format(datePosed, fragment.settings.getDateFormat()));
                fragment.dueDate.setTimeInMillis(selectedDate.getTimeInMillis());
                DateButtonBinder.bindDate(fragment.settings, fragment.dueDate.getTimeInMillis(), fragment.dueDateButton);
            }
        };
        datePickerFragment.show(fragment.getChildFragmentManager(), "due_date");
    }
}
