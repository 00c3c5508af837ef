/*
 * Saves an imported expense row: the shared save checks the title and amount and turns the value
 * negative, then the typed category is added and the row is reported to the host, which closes the
 * dialog.
 */
package shared.app.main.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

/** The imported expense dialog's save: hands the checked row back to the host and closes. */
public class ExpenseEditSaveClickListener implements View.OnClickListener {
    public final ImportCSVExpenseEdit dialog;

    public ExpenseEditSaveClickListener(ImportCSVExpenseEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The sign -1.0 makes an entered 12.5 come back as the value -12.5.
        Bundle row = ImportEditForm.save(dialog, dialog.titleLayout, dialog.titleInput, dialog.amountLayout,
                dialog.amountInput, dialog.position, dialog.calendar, -1.0);
        // Null means an error is already shown on a field, so the dialog stays open.
        if (row != null) {
            row.putString("category", dialog.categoryInput.getText().toString().trim());
            ImportEditForm.report(dialog, row);
        }
    }
}
