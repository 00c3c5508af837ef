package shared.app.main.ui.dialog;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVIncomeEdit;

/** Clears the imported income dialog's amount error once the amount is typed in. */
public class IncomeEditAmountWatcher extends ImportEditForm.ErrorClearer {
    public IncomeEditAmountWatcher(ImportCSVIncomeEdit dialog) {
        super(dialog.amountLayout);
    }
}
