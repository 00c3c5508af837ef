/*
 * Opens the platform date picker at a given date, optionally bounded by minimum and maximum dates,
 * all passed as epoch milliseconds in the arguments. newInstanceWithDate fills only
 * "current_date", while newInstance takes a bundle built by the caller that may also carry
 * "min_date" and "max_date". When the user confirms, onDateSet builds a Calendar for the chosen
 * day and hands it to the listener the caller assigned, if there is one.
 */
package com.pelrivel.ismbasescreens.base.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public DatePickerFragment() {}

    public OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        public void onDateSelected(Calendar calendar);
    }

    public static DatePickerFragment newInstance(Bundle arguments) {

        DatePickerFragment fragment = new DatePickerFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Stores only the date's milliseconds, so the picker opens on that day with no bounds.
     */
    public static DatePickerFragment newInstanceWithDate(Calendar date) {

        DatePickerFragment fragment = new DatePickerFragment();


        Bundle bundle = new Bundle();
        bundle.putLong("current_date", date.getTimeInMillis());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar min = null, max = null;

        final Calendar c = Calendar.getInstance();;

        // First we check if we have max and min dates definition
        long max_date = getArguments().getLong("max_date", 0);
        long min_date = getArguments().getLong("min_date", 0);
        // For all three keys a value of 0 means absent, so the exact epoch instant can serve
        // neither as the starting date nor as a bound. Without "current_date" the picker opens on
        // today.
        long current_date = getArguments().getLong("current_date", 0);

        // We set current calendar with current selected date
        if (current_date != 0) {
            c.setTimeInMillis(current_date);
        }

        // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects, so the value
        // is passed on unchanged.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        final Calendar m = Calendar.getInstance();


        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog picker = new DatePickerDialog(getContext(), this, year, month, day);

        // We now define min and max date
        if (min_date != 0) {

            if (min_date > max_date) {
                new Throwable("Min date should be less or equal to Max date");
            }

            min = Calendar.getInstance();
            min.setTimeInMillis(min_date);
            // The bound is applied to the inner DatePicker widget, so days before it cannot be
            // chosen.
            picker.getDatePicker().setMinDate(min.getTimeInMillis());
        }

        if (max_date != 0) {

            if (min_date > max_date) {
                new Throwable("Min date should be less or equal to Max date");
            }

            max = Calendar.getInstance();
            max.setTimeInMillis(max_date);
            // Each bound is set independently, so a caller may give only a minimum, only a
            // maximum, or both.
            picker.getDatePicker().setMaxDate(max.getTimeInMillis());

        }

        return picker;
    }


    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {

        // Starts from the current moment, so the returned Calendar keeps the present time of day
        // and only its year, month and day are replaced.
        Calendar selected = Calendar.getInstance();

        selected.set(Calendar.DAY_OF_MONTH, day);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.YEAR, year);

        // Return date set to the listener
        if (listener != null) {
            listener.onDateSelected(selected);
        }
    }



}
