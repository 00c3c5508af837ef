/*
 * Shows a platform time picker and forwards the chosen hour and minute to its TimeSelectListener,
 * if one is set. As a ContextFragment subclass, it needs a host activity that implements
 * NoticeListener.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends ContextFragment implements TimePickerDialog.OnTimeSetListener {
    public TimeSelectListener timeListener;

    public interface TimeSelectListener {
        void onTimeSelected(int hourOfDay, int minute);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Calendar instance = Calendar.getInstance();
        // The picker opens at the device's present hour and minute, with 24-hour mode following
        // the system setting.
        return new TimePickerDialog(getActivity(), this, instance.get(Calendar.HOUR_OF_DAY), instance.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        new Bundle();
        TimeSelectListener timeSelectListener = this.timeListener;
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelected(hourOfDay, minute);
        }
    }
}
