package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

/** The imported expense dialog's date field: a date picker on the row's date. */
public class ExpenseEditDateClickListener implements View.OnClickListener {
    public final ImportCSVExpenseEdit dialog;

    public ExpenseEditDateClickListener(ImportCSVExpenseEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ImportEditForm.pickDate(dialog, dialog.calendar, dialog.createdInput);
    }
}
