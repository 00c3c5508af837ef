package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVIncomeEdit;

/** The imported income dialog's date field: a date picker on the row's date. */
public class IncomeEditDateClickListener implements View.OnClickListener {
    public final ImportCSVIncomeEdit dialog;

    public IncomeEditDateClickListener(ImportCSVIncomeEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ImportEditForm.pickDate(dialog, dialog.calendar, dialog.createdInput);
    }
}
