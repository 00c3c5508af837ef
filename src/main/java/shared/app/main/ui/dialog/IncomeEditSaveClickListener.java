package shared.app.main.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVIncomeEdit;

/** The imported income dialog's save: hands the checked row back to the host and closes. */
public class IncomeEditSaveClickListener implements View.OnClickListener {
    public final ImportCSVIncomeEdit dialog;

    public IncomeEditSaveClickListener(ImportCSVIncomeEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Bundle row = ImportEditForm.save(dialog, dialog.titleLayout, dialog.titleInput, dialog.amountLayout,
                dialog.amountInput, dialog.position, dialog.calendar, 1.0);
        if (row != null) {
            ImportEditForm.report(dialog, row);
        }
    }
}
