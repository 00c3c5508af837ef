/*
 * Applies a label to one row of the income details list. Either an existing label is chosen, or
 * onCreate opens the label editor and a newly saved label is used. In both cases a Payment with
 * the row's id and the label's record id goes to updateLastUpdate, and the list is refreshed.
 */
package app.budget.section;

import android.os.Bundle;

import app.backup2.ExpenseDetail;
import app.backup2.ExpenseRecord;
import app.backup2.Payment;
import app.labels.LabelEditDialog;
import app.labels.LabelPickerDialog;

public final class LabelPickerListener implements LabelPickerDialog.OnLabelChosenListener {

    public final ItemClickListener owner;
    public final ExpenseDetail transaction;

    public LabelPickerListener(ItemClickListener owner, ExpenseDetail transaction) {
        this.owner = owner;
        this.transaction = transaction;
    }

    @Override
    public final void onLabelSelected(ExpenseRecord button) {
        // Only id and labelId are set on this Payment; all other fields keep their defaults.
        Payment expense = new Payment();
        expense.id = transaction.detailId;
        expense.labelId = (int) button.recordId;

        owner.fragment.transactionStore.updateLastUpdate(expense);
        owner.fragment.refreshList();
    }

    @Override
    public final void onCreate() {

        Bundle args = new Bundle();
        LabelEditDialog modal = LabelEditDialog.newInstance(owner.fragment.getContext(), args);

        // The new label is applied to the same row as soon as the editor reports it saved.
        modal.listener = new LabelEditDialog.OnLabelSavedListener() {
            @Override
            public final void onLabelSaved(ExpenseRecord newBtn) {

                Payment expense = new Payment();
                expense.id = transaction.detailId;
                expense.labelId = (int) newBtn.recordId;

                owner.fragment.transactionStore.updateLastUpdate(expense);
                owner.fragment.refreshList();
            }
        };

        modal.show(owner.fragment
                .getChildFragmentManager(), "labelForm");
    }
}
