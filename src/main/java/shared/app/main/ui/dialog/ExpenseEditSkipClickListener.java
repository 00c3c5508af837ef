package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

/** The imported expense dialog's skip: closes it, the row left as it was. */
public class ExpenseEditSkipClickListener implements View.OnClickListener {
    public final ImportCSVExpenseEdit dialog;

    public ExpenseEditSkipClickListener(ImportCSVExpenseEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
