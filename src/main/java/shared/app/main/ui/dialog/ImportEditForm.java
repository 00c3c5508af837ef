package shared.app.main.ui.dialog;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.Calendar;

import app.dialogs.DatePickerFragment;
import app.format.FormatUtils;
import app.settings.AppPreferences;

/**
 * What the imported row dialogs' listeners share (Dialog.ImportCSVExpenseEdit and
 * ImportCSVIncomeEdit): the save, which checks the title and amount and hands the row back to the
 * host (BaseForm's listener: position, title, value, date, and category for an expense), and the date
 * picker.
 */
final class ImportEditForm {
    private ImportEditForm() {
    }

    /** Returns the row's values for the host, or null (errors shown) when the title or amount is missing. */
    static Bundle save(BaseForm dialog, TextInputLayout titleLayout, EditText title, TextInputLayout amountLayout,
                       EditText amount, int position, Calendar calendar, double sign) {
        boolean valid = true;
        if (title.getText().toString().trim().equals("")) {
            titleLayout.setError(dialog.getString(R.string.you_must_enter_a_title));
            valid = false;
        }
        double value;
        try {
            value = Double.parseDouble(amount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amountLayout.setError(dialog.getString(R.string.you_must_enter_an_amount));
            return null;
        }
        if (!valid) {
            return null;
        }
        Bundle row = new Bundle();
        row.putInt("position", position);
        row.putString("title", title.getText().toString().trim());
        row.putDouble("value", sign * value);
        row.putLong("date", calendar.getTimeInMillis());
        return row;
    }

    static void report(BaseForm dialog, Bundle row) {
        dialog.listener.onNotice(row);
        dialog.dismiss();
    }

    static void pickDate(final DialogFragment dialog, final Calendar calendar, final EditText field) {
        Bundle bundle = new Bundle();
        bundle.putLong("current_date", calendar.getTimeInMillis());
        DatePickerFragment picker = DatePickerFragment.newInstance(bundle);
        picker.listener = picked -> {
            calendar.setTimeInMillis(picked.getTimeInMillis());
            field.setText(FormatUtils.formatDate(calendar.getTimeInMillis(), new AppPreferences(dialog.requireContext()).getDateFormat()));
        };
        picker.show(dialog.getParentFragmentManager(), "datePicker");
    }
}
