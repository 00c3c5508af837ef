package shared.app.main.ui.dialog;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

/** Clears the imported expense dialog's title error once the title is typed in. */
public class ExpenseEditTitleWatcher extends ImportEditForm.ErrorClearer {
    public ExpenseEditTitleWatcher(ImportCSVExpenseEdit dialog) {
        super(dialog.titleLayout);
    }
}
