/*
 * Runs the Dropbox backup work for a screen that supplies the progress display and the handling of
 * the file list. runBackup shows progress, runs DropboxBackupTask and, on success, reloads the
 * list through loadFiles. loadFiles lists the backups on a background thread and hands the result
 * to onFilesLoaded on the main thread. restoreFile shows progress and passes hideProgress to the
 * restore for it to call. loadFiles and restoreFile do nothing while dropboxClient is null.
 */
package syncbase;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.dropbox.core.v2.DbxClientV2;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import backuptasks.DropboxBackupTask;
import models.FileEntry;

/**
 * Base of the Dropbox sync screen: its settings, the Dropbox client that the screen builds from the
 * stored token, and the work on the backups there (through DropboxBackupTask): run a backup, list the
 * backup files (handed to onFilesLoaded) and restore one.
 */
public abstract class BaseSyncActivity extends PermissionActivity {

    public AppPreferences backupPreferences;
    public DbxClientV2 dropboxClient;

    /**
     * Stores the preferences in the inherited themeSettings field and applies the theme from them;
     * backupPreferences is left unchanged.
     */
    public final void setPreferences(AppPreferences preferences) {
        themeSettings = preferences;
        applyTheme(preferences);
    }

    public abstract void onFilesLoaded(ArrayList<FileEntry> fileList);

    public abstract void showProgress();

    public abstract void hideProgress();

    public abstract void onConnected(Bundle bundle);

    public final void runBackup() {
        showProgress();
        new DropboxBackupTask(this, new DropboxBackupTask.BackupTaskListener() {
            @Override
            public void onCompleted() {
                hideProgress();
                // After a successful backup, the file list is fetched again.
                loadFiles();
            }

            @Override
            public void onFailed(String message) {
                hideProgress();
                Toast.makeText(BaseSyncActivity.this, getString(R.string.dropbox_backup_failed), Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    public final void loadFiles() {
        // The client is read once into a local, so the background work keeps the same client even
        // if the field changes meanwhile.
        final DbxClientV2 client = dropboxClient;
        if (client == null) {
            return;
        }
        showProgress();
        new AsyncTask<Void, Void, ArrayList<FileEntry>>() {
            @Override
            protected ArrayList<FileEntry> doInBackground(Void... voids) {
                try {
                    return DropboxBackupTask.listBackups(client);
                } catch (Exception e) {
                    // Any failure becomes null, which onPostExecute turns into a toast and an
                    // empty list.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList<FileEntry> files) {
                hideProgress();
                if (files == null) {
                    Toast.makeText(BaseSyncActivity.this, getString(R.string.dropbox_list_failed), Toast.LENGTH_LONG).show();
                    // onFilesLoaded is called on every completion, so the screen gets a list and
                    // never null.
                    files = new ArrayList<>();
                }
                onFilesLoaded(files);
            }
        }.execute();
    }

    public final void restoreFile(final FileEntry file) {
        final DbxClientV2 client = dropboxClient;
        if (client == null) {
            return;
        }
        showProgress();
        DropboxBackupTask.restoreInBackground(this, client, file.path, this::hideProgress);
    }
}
