/*
 * Checks the typed email and, when it passes, asks the service to mail a verification code. The
 * address, a subject string, a fixed sender name and a language string go as JSON to the
 * fragment's VerifyUserTask. The accepted address is saved on the fragment for later code and
 * resend requests. Failing input re-enables the field and sets an error, and no progress dialog
 * shows.
 */
package app.backup.exportgo;

import android.util.Patterns;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companion export's email button (was app.budget.chart.ActionClickListener2 kind 7): checks
 * the typed email and asks the service for a verification code for it.
 */
public final class GoFragmentSendEmailClickListener implements View.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentSendEmailClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.emailInput.getText().toString().length() <= 0) {
            fragment.emailInput.setEnabled(true);
            fragment.emailInput.setError(fragment.getString(2132018595));
        } else if (!Patterns.EMAIL_ADDRESS.matcher(fragment.emailInput.getText().toString()).matches()) {
            fragment.emailInput.setEnabled(true);
            fragment.emailInput.setError(fragment.getString(2132018011));
        } else {
            fragment.emailInput.setError(null);
            fragment.progressDialog.show();
            JSONObject json = new JSONObject();
            try {
                json.put("email", fragment.emailInput.getText().toString());
                json.put("subject", fragment.getString(2132017798));
                json.put("from", "iSaveMoney");
                json.put("lang", fragment.requireContext().getString(2132018596));
                // This is skipped if a put threw first, yet the task below still runs.
                fragment.verificationEmail = fragment.emailInput.getText().toString();
            } catch (JSONException e) {
            }
            fragment.new VerifyUserTask().execute(json.toString());
        }
    }
}
