/*
 * Applies a label choice to the form: a picked label sets the label button's text and labelId, no
 * label resets both, and onCreate opens an edit dialog whose saved label is applied the same way.
 */
package app.income;

import app.backup2.ExpenseRecord;
import app.labels.LabelEditDialog;
import app.labels.LabelPickerDialog;
import app.util.ValueUtils;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

public final class LabelPickerListener implements LabelPickerDialog.OnLabelChosenListener {
    public final NewIncomeFragment fragment;

    public LabelPickerListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLabelSelected(ExpenseRecord expenseRecord) {
        Log.v("LabelSelected", ".....");
        NewIncomeFragment fragment = this.fragment;
        // Null means no label: the button shows a fixed string and labelId becomes 0.
        if (expenseRecord == null) {
            fragment.labelButton.setText(fragment.getString(2132018281));
            fragment.labelId = 0;
            return;
        }
        Log.v("LabelSelected", ".....2");
        fragment.labelButton.setText(ValueUtils.abbreviate(expenseRecord.title));
        // recordId is cast to int, so values beyond int range lose their high bits.
        fragment.labelId = (int) expenseRecord.recordId;
    }

    @Override
    public final void onCreate() {
        Bundle bundle = new Bundle();
        Fragment fragment = this.fragment;
        // A label saved in the edit dialog is applied like a selection, but without the null
        // handling of onLabelSelected.
        LabelEditDialog dialog = LabelEditDialog.newInstance(fragment.getContext(), bundle);
        dialog.listener = new LabelEditDialog.OnLabelSavedListener() {
            @Override
            public final void onLabelSaved(ExpenseRecord expenseRecord) {
                LabelPickerListener.this.fragment.labelButton.setText(ValueUtils.abbreviate(expenseRecord.title));
                LabelPickerListener.this.fragment.labelId = (int) expenseRecord.recordId;
            }
        };
        dialog.show(fragment.getChildFragmentManager(), "labelForm");
    }
}
