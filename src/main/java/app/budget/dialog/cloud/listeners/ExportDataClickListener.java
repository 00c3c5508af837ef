package app.budget.dialog.cloud.listeners;

import app.backup.BackupHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONException;
import org.json.JSONObject;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.DLExportToCloud;

/** The cloud export dialog's export: once a code is typed, sends all the data (the full backup) and that code to the companion service, which checks the code that it mailed. */
public class ExportDataClickListener implements View.OnClickListener {
    public final DLExportToCloud dialog;

    public ExportDataClickListener(DLExportToCloud dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String code = dialog.verificationCodeEdit.getText().toString().trim();
        if (code.isEmpty()) {
            dialog.verificationCodeLayout.setError(dialog.getString(R.string.error_invalid_code));
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("rawData", new BackupHelper(dialog.requireContext(), 4).buildBackupJson());
            request.put("email", dialog.userEmail);
            request.put("code", code);
            request.put("from", "iSaveMoney");
            request.put("lang", dialog.getString(R.string.language));
            dialog.progressDialog.show();
            dialog.new ImportDataTask(null).execute(request.toString());
        } catch (JSONException e) {
        }
    }
}
