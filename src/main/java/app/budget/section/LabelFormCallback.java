/*
 * Handles the two outcomes of the label picker for one expense row. Picking an existing label
 * writes its id onto that row. Choosing to create one opens a LabelFormDialog whose
 * ForwardingCallback listener applies the new label to the same row.
 */
package app.budget.section;

import android.os.Bundle;

import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import labels.LabelFormDialog;
import labels.LabelPickerDialog;

public final class LabelFormCallback implements LabelPickerDialog.Listener {

    public final BudgetSectionFragment fragment;
    public final ExpenseRow transaction;

    public LabelFormCallback(BudgetSectionFragment fragment, ExpenseRow transaction) {
        this.fragment = fragment;
        this.transaction = transaction;
    }

    @Override
    public void onLabelSelected(ExpenseRecord value) {
        // Only id and labelId are set on the partial record passed to update.
        Expense2 expense = new Expense2();
        expense.id = transaction.id;
        expense.labelId = (int) value.recordId;
        fragment.expenseHelper.update(expense);
        fragment.refreshList();
    }

    @Override
    public void onCreate() {
        LabelFormDialog dialog = LabelFormDialog.newInstance(fragment.getContext(), new Bundle());
        // Kind 0 is not read by onLabelCreated; it only needs this and the row.
        dialog.listener = new ForwardingCallback(0, this, transaction);
        dialog.show(fragment.getChildFragmentManager(), "labelForm");
    }

}
