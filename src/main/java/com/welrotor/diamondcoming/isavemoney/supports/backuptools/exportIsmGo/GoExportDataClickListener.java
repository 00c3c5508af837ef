package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.view.View;

import app.backup.BackupHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends all the data and the typed code to the companion service, which checks the code that it
 * mailed; nothing is sent while no code is typed.
 */
public final class GoExportDataClickListener implements View.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public GoExportDataClickListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String code = activity.codeInput.getText().toString();
        if (code.isEmpty()) {
            activity.codeInput.setError(activity.getString(2132017801));
            return;
        }
        activity.setProgressVisible(true);
        JSONObject jsonObject = new JSONObject();
        // A JSONException ends the click without any message.
        try {
            jsonObject.put("rawData", new BackupHelper(activity.getApplicationContext(), 4).buildBackupJson());
            jsonObject.put("email", activity.settings.getVerificationEmail());
            jsonObject.put("code", code);
            jsonObject.put("from", "iSaveMoney");
            jsonObject.put("lang", activity.getString(2132018596));
            activity.new ImportDataTask().execute(jsonObject.toString());
        } catch (JSONException e) {
        }
    }
}
