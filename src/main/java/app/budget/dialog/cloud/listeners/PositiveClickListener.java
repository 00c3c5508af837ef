package app.budget.dialog.cloud.listeners;

import android.util.Patterns;

import com.welrotor.diamondcoming.isavemoney.R;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's email step: checks the email and asks the companion service for a code for it. */
public class PositiveClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public PositiveClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String email = dialog.emailEdit.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            dialog.emailLayout.setError(dialog.getString(R.string.input_error_email));
            return;
        }
        dialog.userEmail = email;
        CloudRequests.requestCode(dialog);
    }
}
