package app.budget.dialog.cloud.listeners;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's cancel (code step): closes it. */
public class CancelExportClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public CancelExportClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
