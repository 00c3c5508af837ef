/*
 * Asks again for a verification code for the email already stored on the fragment. When that
 * stored email is non-empty, the click clears the code field's error and shows the progress
 * dialog. It then packs the email, a subject string, a fixed sender name and a language string
 * into JSON and runs it through the fragment's VerifyUserTask.
 */
package app.backup.exportgo;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companion export's submit button (was app.transfer.ClickHandler kind 5): once an email was
 * verified, asks for a code for it again.
 */
public final class GoFragmentResendClickListener implements View.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentResendClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // With an empty stored email, the click shows nothing and sends nothing.
        if (!fragment.verificationEmail.equals("")) {
            fragment.codeInputLayout.setError(null);
            fragment.progressDialog.show();
            JSONObject json = new JSONObject();
            try {
                json.put("email", fragment.verificationEmail);
                json.put("subject", fragment.getString(R.string.subject));
                json.put("from", "iSaveMoney");
                json.put("lang", fragment.requireContext().getString(R.string.lang_id));
                // The request body already holds the stored email at this point, so replacing the
                // stored value here does not change this request.
                fragment.verificationEmail = fragment.emailInput.getText().toString();
            } catch (JSONException e) {
            }
            // The task runs even when a put threw, sending whatever keys were added before the
            // exception.
            fragment.new VerifyUserTask().execute(json.toString());
        }
    }
}
