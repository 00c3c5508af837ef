package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog that shows today's date by default.
 */
public class ISMDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, the same range DatePickerDialog expects, so no shift
        // is needed.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), this, year, month, day);
        return dialog;
    }

    /**
     * The chosen date is ignored; picking a date has no effect through this class.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    }
}
