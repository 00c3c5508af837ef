package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.view.View;
import android.widget.Toast;

/**
 * Asks the companion service again for a code for the stored email; an empty stored email stops
 * before the progress shows.
 */
public final class GoResendCodeClickListener implements View.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public GoResendCodeClickListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String email = activity.settings.getVerificationEmail();
        if (email.equals("")) {
            Toast.makeText(activity.getApplicationContext(), "Not a valid email", Toast.LENGTH_LONG).show();
            return;
        }
        activity.codeInput.setError(null);
        activity.requestVerificationCode(email);
    }
}
