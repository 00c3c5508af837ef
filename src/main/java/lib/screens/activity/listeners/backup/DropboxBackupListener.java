package lib.screens.activity.listeners.backup;

import android.app.Service;

import java.util.Calendar;

import app.settings.AppPreferences;
import backuptasks.DropboxBackupTask;

/** The end of an automatic backup, local or Dropbox (AutoBackupService): a success counts as the last backup; the service stops. */
public class DropboxBackupListener implements DropboxBackupTask.BackupTaskListener {
    public final Service service;
    public final AppPreferences preferences;

    public DropboxBackupListener(Service service, AppPreferences preferences) {
        this.service = service;
        this.preferences = preferences;
    }

    @Override
    public void onCompleted() {
        preferences.setLastBackupDateTime(Calendar.getInstance().getTimeInMillis());
        service.stopSelf();
    }

    @Override
    public void onFailed(String message) {
        service.stopSelf();
    }
}
