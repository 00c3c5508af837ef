/*
 * Shows a date picker that starts at today and cannot go past today. The chosen date is passed,
 * together with the "action" value from the fragment's arguments, to the host activity. onAttach
 * requires the activity to implement OnFragmentInteractionListener, onCreate reads "action" from
 * the arguments, and onDateSet builds the result bundle. The year is stored under "end_date".
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class InMonthDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public OnFragmentInteractionListener interactionListener;

    /**
     * Passed back unchanged so the host can tell which request the date answers.
     */
    public int action;

    public InMonthDatePickerFragment() {
        // Required empty public constructor
    }

    public static InMonthDatePickerFragment newInstance(Bundle bundle) {
        InMonthDatePickerFragment fragment = new InMonthDatePickerFragment();

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other activity fails here with
            // the rethrown ClassCastException.
            interactionListener = (OnFragmentInteractionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires an arguments bundle, as set by newInstance. With no arguments, getArguments()
        // returns null and this line throws. A missing "action" key reads as 0.
        this.action = getArguments().getInt("action");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);



        DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Caps selection at the moment the dialog is built, so no later day can be picked.
        pickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        return pickerDialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Pass the chosen date to the listener
        Bundle bundle = new Bundle();
        bundle.putInt("action", action);
        bundle.putInt("end_date", year);
        // The month is zero-based as delivered by DatePicker, so January is 0.
        bundle.putInt("month", month);
        bundle.putInt("day", day);

        interactionListener.onFragmentInteraction(bundle);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Bundle info);
    }
}
