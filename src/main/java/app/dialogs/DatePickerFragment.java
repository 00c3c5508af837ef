package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker whose range and start date come from epoch-millisecond arguments; 0 means the value
 * is not set.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public DateSelectListener listener;

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    public static DatePickerFragment newInstance(Bundle bundle) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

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
        long j = getArguments().getLong("min_date", 0);
        long j2 = getArguments().getLong("max_date", 0);
        long j3 = getArguments().getLong("current_date", 0);
        // Starts on today when "current_date" is absent or 0.
        if (j3 != 0) {
            instance.setTimeInMillis(j3);
        }
        // YEAR, MONTH (zero-based) and DAY_OF_MONTH, the order DatePickerDialog expects.
        int i = instance.get(Calendar.YEAR);
        int i2 = instance.get(Calendar.MONTH);
        int i3 = instance.get(Calendar.DAY_OF_MONTH);
        Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this, i, i2, i3);
        if (j != 0) {
            if (j > j2) {
                // The Throwable is only created, never thrown, so a min after max still reaches
                // the picker.
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar instance3 = Calendar.getInstance();
            instance3.setTimeInMillis(j);
            datePickerDialog.getDatePicker().setMinDate(instance3.getTimeInMillis());
        }
        if (j2 != 0) {
            if (j > j2) {
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar instance4 = Calendar.getInstance();
            instance4.setTimeInMillis(j2);
            datePickerDialog.getDatePicker().setMaxDate(instance4.getTimeInMillis());
        }
        return datePickerDialog;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        Calendar instance = Calendar.getInstance();
        long j = getArguments().getLong("current_date", 0);
        if (j != 0) {
            instance.setTimeInMillis(j);
        }
        // Only the date is replaced; the hour and minute stay those of "current_date", or of the
        // moment the user confirms when it is not set.
        instance.set(Calendar.DAY_OF_MONTH, i3);
        instance.set(Calendar.MONTH, i2);
        instance.set(Calendar.YEAR, i);
        DateSelectListener dateSelectListener = this.listener;
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(instance);
        }
    }
}
