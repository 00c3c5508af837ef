/*
 * Shows a platform date picker set up from the long arguments "current_date", "min_date" and
 * "max_date" in epoch milliseconds, where 0 or a missing key means unset, and passes the picked
 * day to its DateSelectListener as a Calendar. onCreateDialog starts the picker on current_date,
 * or on today, and applies the optional bounds. onDateSet rebuilds a Calendar from current_date so
 * that only year, month and day change. Both methods read getArguments(), so the fragment must be
 * created with a Bundle, as both factories do.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Uses the given Bundle as is; its keys decide the picker's start day and bounds.
     */
    public static DatePickerFragment newInstance(Bundle bundle) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

    /**
     * Sets only the start date, so the picker has no bounds.
     */
    public static DatePickerFragment newInstanceForDate(Calendar calendar) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", calendar.getTimeInMillis());
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Calendar instance = Calendar.getInstance();
        // A value of 0 is treated as absent, so the epoch instant itself can't serve as a bound or
        // start date.
        long minDate = getArguments().getLong("min_date", 0);
        long maxDate = getArguments().getLong("max_date", 0);
        long currentDate = getArguments().getLong("current_date", 0);
        if (currentDate != 0) {
            instance.setTimeInMillis(currentDate);
        }
        // YEAR, MONTH (zero-based) and DAY_OF_MONTH, the order DatePickerDialog expects.
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day = instance.get(Calendar.DAY_OF_MONTH);
        Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, year, month, day);
        // Each bound is applied on its own; with only min_date set, the picker gets a lower limit
        // and no upper one.
        if (minDate != 0) {
            if (minDate > maxDate) {
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTimeInMillis(minDate);
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }
        if (maxDate != 0) {
            if (minDate > maxDate) {
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTimeInMillis(maxDate);
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        }
        return datePickerDialog;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar instance = Calendar.getInstance();
        long currentDate = getArguments().getLong("current_date", 0);
        if (currentDate != 0) {
            instance.setTimeInMillis(currentDate);
        }
        // Only the date is replaced; the hour and minute stay those of "current_date", or of the
        // moment the user confirms when it is not set.
        instance.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        instance.set(Calendar.MONTH, month);
        instance.set(Calendar.YEAR, year);
        // With no listener set, the picked date is dropped.
        DateSelectListener dateSelectListener = this.listener;
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(instance);
        }
    }
}
