/*
 * Opens the label picker, shows the chosen record's title on reminderButton, and keeps its id in
 * selectedPaymentId, where -1 means none. From the picker, the user can also open a dialog to
 * create a new label.
 */
package expenseform;

import app.labels.LabelEditDialog;
import app.labels.LabelPickerDialog;

import app.backup2.ExpenseRecord;

import app.util.ValueUtils;


import android.os.Bundle;
import android.view.View;

public final class LabelPickerListener implements View.OnClickListener {
    public final NewExpenseFragment form;

    public LabelPickerListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        // The remove option is requested only when a record is already selected, that is when
        // selectedPaymentId is not -1.
        if (form.selectedPaymentId != -1) {
            args.putBoolean("remove_label", true);
        } else {
            args.putBoolean("remove_label", false);
        }
        LabelPickerDialog dialog = LabelPickerDialog.newInstance(form.getContext(), args);
        dialog.listener = new LabelPickerDialog.OnLabelChosenListener() {
            @Override
            public void onLabelSelected(ExpenseRecord record) {
                // A null record clears the choice: the button gets its default string and the id
                // goes back to -1, which later clicks read as nothing selected.
                if (record == null) {
                    form.reminderButton.setText(form.getString(2132018281));
                    form.selectedPaymentId = -1;
                } else {
                    form.reminderButton.setText(ValueUtils.abbreviate(record.title));
                    // recordId is narrowed to int, and the title is shortened by
                    // ValueUtils.abbreviate before display.
                    form.selectedPaymentId = (int) record.recordId;
                }
            }

            @Override
            public void onCreate() {
                // The edit dialog gets empty arguments, and its result goes to a
                // LabelSavedListener wrapping this chooser listener.
                Bundle args = new Bundle();
                LabelEditDialog dialog = LabelEditDialog.newInstance(form.getContext(), args);
                dialog.listener = new LabelSavedListener(this);
                dialog.show(form.getChildFragmentManager(), "labelForm");
            }
        };
        dialog.show(form.getChildFragmentManager(), "LabelPickerDialog");
    }
}
