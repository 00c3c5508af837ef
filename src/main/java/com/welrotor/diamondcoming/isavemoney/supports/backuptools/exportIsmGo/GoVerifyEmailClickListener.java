package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.util.Patterns;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Sends the typed email to the companion service to get a verification code: an empty field gets
 * the required error, an invalid address the email error.
 */
public final class GoVerifyEmailClickListener implements View.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public GoVerifyEmailClickListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String email = activity.emailInput.getText().toString();
        if (email.length() == 0) {
            activity.emailInput.setError(activity.getString(R.string.error_field_required));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            activity.emailInput.setError(activity.getString(R.string.input_error_email));
            return;
        }
        activity.emailInput.setError(null);
        activity.requestVerificationCode(email);
    }
}
