/*
 * Opens a date picker on the payee's insert date, starting from its current value. On selection it
 * copies the chosen time into the fragment's insertDate calendar and relabels the button.
 */
package app.zalvivia;

import app.callbacks.DateButtonBinder;

import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class CreateDateClickListener implements View.OnClickListener {
    public final PayeeFragment fragment;

    public CreateDateClickListener(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = DateButtonBinder.createBundle(98, "action");
        bundle.putLong("current_date", fragment.insertDate.getTimeInMillis());

        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(bundle);
        datePickerFragment.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public void onDateSelected(Calendar selectedDate) {
                // The calendar is changed in place, not replaced, so PayeeFragment reads this same
                // object when it saves.
                fragment.insertDate.setTimeInMillis(selectedDate.getTimeInMillis());
                // The button is rebound after the calendar changes, so the label shows the new
                // date using the fragment's settings.
                DateButtonBinder.bindDate(fragment.settings, fragment.insertDate.getTimeInMillis(), fragment.insertDateButton);
            }
        };
        datePickerFragment.show(fragment.getChildFragmentManager(), "create_date");
    }
}
