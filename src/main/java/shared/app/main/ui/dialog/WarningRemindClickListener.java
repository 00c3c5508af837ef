package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.WarningDialog;

/** The period warning's remind: it closes and shows again next time. */
public final class WarningRemindClickListener implements View.OnClickListener {
    public final WarningDialog dialog;

    public WarningRemindClickListener(WarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
