package shared.app.main.ui.dialog;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

/** Clears the imported expense dialog's amount error once the amount is typed in. */
public class ExpenseEditAmountWatcher extends ImportEditForm.ErrorClearer {
    public ExpenseEditAmountWatcher(ImportCSVExpenseEdit dialog) {
        super(dialog.amountLayout);
    }
}
