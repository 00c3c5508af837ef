/*
 * Shows a date picker seeded with the entry dialog's current date. On selection it copies the new
 * time into the dialog's calendar and shows that time, formatted, in the date field.
 */
package app.importcsv.dialog;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.dialogs.DatePickerFragment;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final EditEntryDialog dialog;

    public DatePickerClickListener(EditEntryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        EditEntryDialog editEntryDialog = this.dialog;
        // The picker opens on the dialog's calendar, which holds the row's original date, or the
        // current time when no arguments were given.
        bundle.putLong("current_date", editEntryDialog.calendar.getTimeInMillis());
        DatePickerFragment datePickerFragmentNewInstance = DatePickerFragment.newInstance(bundle);
        datePickerFragmentNewInstance.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar calendar) {
                DatePickerClickListener datePickerClickListener = DatePickerClickListener.this;
                // The save listener stores the calendar, not the text field, so the calendar must
                // be updated before the text is formatted.
                datePickerClickListener.dialog.calendar.setTimeInMillis(calendar.getTimeInMillis());
                EditEntryDialog editEntryDialog2 = datePickerClickListener.dialog;
                Context context = editEntryDialog2.getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                sharedPreferences.edit();
                new BackupManager(context);
                // The format comes from the "date_format" key in the "iSaveMoney" preferences and
                // falls back to the default format string resource.
                editEntryDialog2.dateInput.setText(DateFormatter.format(editEntryDialog2.calendar.getTimeInMillis(), sharedPreferences.getString("date_format", context.getResources().getString(R.string.preference_date_format_default_value))));
            }
        };
        // Shown through the dialog's own fragment manager, whereas the list pickers use the child
        // fragment manager.
        datePickerFragmentNewInstance.show(editEntryDialog.getFragmentManager(), "date_picker");
    }
}
