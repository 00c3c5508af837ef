/*
 * Answers the period warning's duplicate button: it starts the clone budget screen from the
 * dialog, clears the warned-for-next-month setting and dismisses the dialog.
 */
package shared.app.main.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.WarningDialog;
import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;

/** The period warning's duplicate: the clone form opens; the warning is not shown again. */
public final class WarningDuplicateClickListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningDuplicateClickListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // startActivity is called on the dialog fragment, so its host activity launches the
        // screen.
        dialog.startActivity(new Intent(dialog.requireActivity(), CloneBudgetActivity.class));
        dialog.settings.setWarnedUserForNextMonth(false);
        dialog.dismiss();
    }
}
