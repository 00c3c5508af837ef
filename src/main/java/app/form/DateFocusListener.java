/*
 * Opens the same date picker as DateButtonClickListener, but when the date view gains focus rather
 * than on a click. The chosen date goes into the fragment's dateCalendar and is shown on the date
 * button through DateButtonBinder.bindDate.
 */
package app.form;

import app.callbacks.DateButtonBinder;
import app.dialogs.DatePickerFragment;

import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

public final class DateFocusListener implements View.OnFocusChangeListener {
    public final AccountFormFragment fragment;

    public DateFocusListener(AccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        AccountFormFragment f = this.fragment;
        // Losing focus does nothing, and each gain of focus builds and shows a new picker.
        if (hasFocus) {
            Bundle args = new Bundle();
            args.putInt("action", 98);
            DatePickerFragment picker = DatePickerFragment.newInstance(args);
            picker.listener = new DatePickerFragment.DateSelectListener() {
                @Override
                public final void onDateSelected(Calendar date) {
                    f.dateCalendar.setTimeInMillis(date.getTimeInMillis());
                    DateButtonBinder.bindDate(f.themeSettings,
                            f.dateCalendar.getTimeInMillis(), f.dateButton);
                }
            };
            picker.show(f.getChildFragmentManager(), "create_date");
        }
    }
}
