package app.budget.preferences;

import android.view.View;

/** The cancel button of BudgetEditDialogFragment (ClickHandler's kind 4 before): it closes. */
public final class BudgetEditCancelClickListener implements View.OnClickListener {
    public final BudgetEditDialogFragment dialog;

    public BudgetEditCancelClickListener(BudgetEditDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
