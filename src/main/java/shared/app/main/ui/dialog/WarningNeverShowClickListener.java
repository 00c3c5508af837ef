package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.WarningDialog;

/** The period warning's never show: the warning is turned off and closes. */
public final class WarningNeverShowClickListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningNeverShowClickListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.settings.setWarnedUserForNextMonth(false);
        dialog.dismiss();
    }
}
