package app.budget.dialog.cloud.listeners;

import app.backup.BackupHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's export: once the typed code is the one sent, sends all the data (the full backup) to the companion service. */
public class ExportDataClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public ExportDataClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (!dialog.verificationCode.equals(dialog.verificationCodeEdit.getText().toString().trim())) {
            dialog.verificationCodeLayout.setError(dialog.getString(R.string.error_invalid_code));
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("rawData", new BackupHelper(dialog.requireContext(), 4).buildBackupJson());
            request.put("email", dialog.userEmail);
            request.put("code", dialog.verificationCode);
            request.put("from", "iSaveMoney");
            request.put("lang", dialog.getString(R.string.language));
            dialog.progressDialog.show();
            dialog.new ImportDataTask(null).execute(request.toString());
        } catch (JSONException e) {
        }
    }
}
