package shared.app.main.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.WarningDialog;
import com.welrotor.diamondcoming.isavemoney.budget.createbudget.CreateBudgetActivity;

/** The period warning's create: the new budget form opens; the warning is not shown again. */
public final class WarningCreateClickListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningCreateClickListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.startActivity(new Intent(dialog.requireActivity(), CreateBudgetActivity.class));
        dialog.settings.setWarnedUserForNextMonth(false);
        dialog.dismiss();
    }
}
