package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.view.View;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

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
        activity.setProgressVisible(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("subject", activity.getString(R.string.isavemoneygo_account_verification));
            jsonObject.put("from", "iSaveMoney");
            jsonObject.put("lang", activity.getString(R.string.isavemoneygoAppname));
            activity.verificationEmail = email;
        } catch (JSONException e) {
        }
        activity.new VerifyUserTask().execute(jsonObject.toString());
    }
}
