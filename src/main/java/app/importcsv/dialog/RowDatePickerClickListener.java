/*
 * Opens a date picker for the transaction edit dialog, starting at the time in its calendar. On
 * selection it stores the picked time in that calendar and shows it, formatted, in the date field.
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

public final class RowDatePickerClickListener implements View.OnClickListener {
    public final TransactionEditDialog dialog;

    public RowDatePickerClickListener(TransactionEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        TransactionEditDialog transactionEditDialog = this.dialog;
        // The dialog must already have set its calendar, because the calendar's millis seed the
        // picker.
        bundle.putLong("current_date", transactionEditDialog.calendar.getTimeInMillis());
        DatePickerFragment datePickerFragmentNewInstance = DatePickerFragment.newInstance(bundle);
        datePickerFragmentNewInstance.listener = new DatePickerFragment.DateSelectListener() {
            @Override
            public final void onDateSelected(Calendar calendar) {
                RowDatePickerClickListener rowDatePickerClickListener = RowDatePickerClickListener.this;
                // SaveRowClickListener writes the calendar's millis into the row, so this copy is
                // what changes the saved date; the text field is for display only.
                rowDatePickerClickListener.dialog.calendar.setTimeInMillis(calendar.getTimeInMillis());
                TransactionEditDialog transactionEditDialog2 = rowDatePickerClickListener.dialog;
                Context context = transactionEditDialog2.getContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                sharedPreferences.edit();
                new BackupManager(context);
                // Formatting follows the "date_format" preference in "iSaveMoney", and uses the
                // default format resource when that key is absent.
                transactionEditDialog2.dateInput.setText(DateFormatter.format(transactionEditDialog2.calendar.getTimeInMillis(), sharedPreferences.getString("date_format", context.getResources().getString(R.string.preference_date_format_default_value))));
            }
        };
        // Uses the dialog's fragment manager instead of the child manager that the list pickers
        // use.
        datePickerFragmentNewInstance.show(transactionEditDialog.getFragmentManager(), "date_picker");
    }
}
