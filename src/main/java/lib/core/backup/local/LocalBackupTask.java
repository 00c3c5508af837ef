package lib.core.backup.local;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.backup.BackupHelper;
import backuptasks.DropboxBackupTask;

/**
 * Writes a full backup (BackupHelper's JSON) into the app's backups folder on the device
 * (backups/backup_TIME.json under its external files folder), then tells its listener.
 */
public class LocalBackupTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final DropboxBackupTask.BackupTaskListener listener;

    public LocalBackupTask(Context context, DropboxBackupTask.BackupTaskListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public String doInBackground(Void... voids) {
        File folder = context.getExternalFilesDir("backups");
        if (folder == null || (!folder.isDirectory() && !folder.mkdirs())) {
            return "no backups folder";
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, "backup_" + System.currentTimeMillis() + ".json"))) {
            out.write(new BackupHelper(context, 4).buildBackupJson().toString().getBytes(StandardCharsets.UTF_8));
            return null;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    public void onPostExecute(String error) {
        if (error == null) {
            listener.onCompleted();
        } else {
            listener.onFailed(error);
        }
    }
}
