/*
 * Builds a DatePickerDialog that opens on today's date and hides the day spinner, leaving only
 * month and year visible. The fragment is retained across configuration changes. Its date callback
 * has no body, so a chosen date goes nowhere unless a subclass or caller handles it.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

public class MonthPickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public MonthPickerDialog() {
        // Required empty public constructor
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Keeps the fragment instance alive across configuration changes such as rotation.
        setRetainInstance(true);
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // getIdentifier returns 0 when the platform defines no such id, and the check
                // skips hiding in that case.
                int day_id = getContext().getResources().getIdentifier("android:id/day", null, null);
                if (day_id != 0) {
                    View dayPicker = getDatePicker().findViewById(day_id);
                    // findViewById returns null when the picker's layout has no view with that id,
                    // for example a calendar-style picker, and then the day field is left visible.
                    if (dayPicker != null) {
                        dayPicker.setVisibility(View.GONE);
                    }
                }
            }

        };
        return dialog;
    }

    // The chosen date is ignored
    public void onDateSet(DatePicker view, int year, int month, int day) {

    }

}
