package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVIncomeEdit;

/** The imported income dialog's skip: closes it, the row left as it was. */
public class IncomeEditSkipClickListener implements View.OnClickListener {
    public final ImportCSVIncomeEdit dialog;

    public IncomeEditSkipClickListener(ImportCSVIncomeEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
