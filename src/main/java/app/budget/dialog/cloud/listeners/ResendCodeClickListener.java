package app.budget.dialog.cloud.listeners;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's resend button: asks for a code for the same email again. */
public class ResendCodeClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public ResendCodeClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        CloudRequests.requestCode(dialog);
    }
}
