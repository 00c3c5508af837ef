/*
 * Click handler that resets the activity's verification state: it switches back to the unverified
 * panel and blanks the stored verification email and code.
 */
package app.backup.exportgo;

import android.content.SharedPreferences;
import android.view.View;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo.ExportToISaveMoneyGoActivity;

public final class ClearVerificationListener implements View.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public ClearVerificationListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.unverifiedPanel.setVisibility(View.VISIBLE);
        activity.verifiedPanel.setVisibility(View.GONE);

        AppPreferences settings = activity.settings;
        SharedPreferences.Editor editor = settings.editor;
        // Each key is blanked with a synchronous commit followed by dataChanged, so the backup
        // manager is told after each of the two writes. Both editors come from the same settings
        // object.
        editor.putString("pref_verification_email", "");
        editor.commit();
        settings.backupManager.dataChanged();

        AppPreferences codeSettings = activity.settings;
        SharedPreferences.Editor codeEditor = codeSettings.editor;
        codeEditor.putString("pref_verification_code", "");
        codeEditor.commit();
        codeSettings.backupManager.dataChanged();
    }
}
