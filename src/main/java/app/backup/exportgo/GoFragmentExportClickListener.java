package app.backup.exportgo;

import android.view.View;

import app.backup.BackupHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The companion export's link button (was app.transfer.DeleteClickListener kind 7): once the typed
 * code is given, sends all the data (the full backup) and that code to the companion service,
 * which checks the code that it mailed.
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
            String code = fragment.codeInput.getText().toString();
            // If no code is typed, the input is re-enabled and shows an error, and no request is
            // built.
            if (code.isEmpty()) {
                fragment.codeInput.setEnabled(true);
                fragment.codeInput.setError(fragment.requireContext().getString(R.string.error_invalid_code));
            } else {
                fragment.progressDialog.show();
                BackupHelper provider = new BackupHelper(fragment.getContext(), 4);
                requestJson.put("rawData", provider.buildBackupJson());
                requestJson.put("email", fragment.verificationEmail);
                requestJson.put("code", code);
                requestJson.put("from", "iSaveMoney");
                requestJson.put("lang", fragment.requireContext().getString(R.string.language));
                fragment.new ImportDataTask().execute(requestJson.toString());
            }
        } catch (JSONException ignored) {
        }
    }
}
