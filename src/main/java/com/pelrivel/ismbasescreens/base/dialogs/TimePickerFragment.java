/*
 * Wraps the platform time picker dialog and hands the chosen hour and minute to timeSetListener.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends BaseForm implements TimePickerDialog.OnTimeSetListener {
    public interface TimeSetListener {
        void onTimeChosen(int hourOfDay, int minute);
    }
    // Listener
    public TimeSetListener timeSetListener;

    /**
     * The bundle becomes the fragment arguments.
     */
    public static TimePickerFragment newInstance(Bundle args) {
        TimePickerFragment frag = new TimePickerFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The picker opens at the current hour and minute, in 24-hour mode when the device uses it.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Bundle timeChosen = new Bundle();

        // With no listener set, the chosen time is dropped.
        if ( timeSetListener != null ) {
            timeSetListener.onTimeChosen(hourOfDay, minute);
        }

    }
}
