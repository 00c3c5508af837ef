package shared.app.main.ui.dialog;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVIncomeEdit;

/** Clears the imported income dialog's title error once the title is typed in. */
public class IncomeEditTitleWatcher extends ImportEditForm.ErrorClearer {
    public IncomeEditTitleWatcher(ImportCSVIncomeEdit dialog) {
        super(dialog.titleLayout);
    }
}
