package app.backup.exportgo;

import android.view.View;

import app.backup.BackupHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companion export's link button (was app.transfer.DeleteClickListener kind 7): once the typed
 * code is the one sent, sends all the data (the full backup) to the companion service.
 */
public final class GoFragmentExportClickListener implements View.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentExportClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject requestJson = new JSONObject();
            // If the typed code differs from the stored one, the input is re-enabled and shows an
            // error, and no request is built.
            if (!fragment.verificationCode.equals(fragment.codeInput.getText().toString())) {
                fragment.codeInput.setEnabled(true);
                fragment.codeInput.setError(fragment.requireContext().getString(R.string.error_invalid_code));
            } else {
                fragment.progressDialog.show();
                BackupHelper provider = new BackupHelper(fragment.getContext(), 4);
                requestJson.put("rawData", provider.buildBackupJson());
                requestJson.put("email", fragment.verificationEmail);
                requestJson.put("code", fragment.verificationCode);
                requestJson.put("from", "iSaveMoney");
                requestJson.put("lang", fragment.requireContext().getString(R.string.language));
                fragment.new ImportDataTask().execute(requestJson.toString());
            }
        } catch (JSONException ignored) {
        }
    }
}
