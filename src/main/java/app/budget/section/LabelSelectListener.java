/*
 * Reacts to the label picker for one expense row of BudgetSectionFragment. Choosing an existing
 * label writes its recordId as the expense's labelId through the fragment's expenseHelper, then
 * refreshes the list. Choosing to create a label opens LabelEditDialog, whose save callback
 * assigns the new label the same way.
 */
package app.budget.section;

import app.labels.LabelEditDialog;
import app.labels.LabelPickerDialog;

import android.content.Context;
import android.os.Bundle;

import app.backup2.Expense2;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import app.db.ExpenseDao;

public final class LabelSelectListener implements LabelPickerDialog.OnLabelChosenListener {
    public final TransactionItemClickListener owner;
    public final ExpenseRow item;

    public LabelSelectListener(TransactionItemClickListener owner, ExpenseRow item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onLabelSelected(ExpenseRecord account) {
        // The update object carries only the row id and the new labelId; every other Expense2
        // field keeps its default.
        Expense2 updated = new Expense2();
        updated.id = item.id;
        updated.labelId = (int) account.recordId;
        TransactionItemClickListener parent = owner;
        ExpenseDao dao2 = parent.fragment.expenseHelper;
        dao2.updateLabel(updated);
        parent.fragment.refreshList();
    }

    @Override
    public void onCreate() {
        Bundle empty = new Bundle();
        TransactionItemClickListener parent = owner;
        Context ctx2 = parent.fragment.getContext();
        LabelEditDialog dlg = LabelEditDialog.newInstance(ctx2, empty);
        dlg.listener = new LabelEditDialog.OnLabelSavedListener() {
            @Override
            public void onLabelSaved(ExpenseRecord account) {
                Expense2 updated = new Expense2();
                updated.id = LabelSelectListener.this.item.id;
                updated.labelId = (int) account.recordId;
                TransactionItemClickListener parent = LabelSelectListener.this.owner;
                ExpenseDao dao2 = parent.fragment.expenseHelper;
                dao2.updateLabel(updated);
                parent.fragment.refreshList();
            }
        };
        // Shown on the fragment's child fragment manager under the tag labelForm, so the dialog is
        // tied to the fragment's lifecycle.
        dlg.show(parent.fragment.getChildFragmentManager(), "labelForm");
    }
}
