package lib.core.backup.local;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.backup.BackupHelper;
import backuptasks.DropboxBackupTask;

/**
 * Writes a full backup (BackupHelper's JSON) into the app's backups folder on the device
 * (backups/backup_TIME.json under its external files folder), then tells its listener as the
 * Dropbox backup does.
 */
public class LocalBackupTask extends DropboxBackupTask {

    public LocalBackupTask(Context context, DropboxBackupTask.BackupTaskListener listener) {
        super(context, listener);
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
}
