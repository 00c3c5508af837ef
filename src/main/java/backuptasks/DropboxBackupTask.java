package backuptasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.welrotor.diamondcoming.isavemoney.R;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.backup.BackupHelper;
import app.backup3.BackupImporter;
import app.settings.AppPreferences;
import models.FileEntry;

/**
 * Uploads a full backup (BackupHelper's JSON, as the Drive backup writes it) to the linked Dropbox
 * as /backup_TIME.json, with the token that the Dropbox screen stored. Reports to its listener
 * when done; with no token, or when Dropbox can't be reached, it reports the failure.
 */
public class DropboxBackupTask extends AsyncTask<Void, Void, String> {

    public interface BackupTaskListener {
        default void onCompleted() {
        }

        default void onFailed(String message) {
        }
    }

    public static final String CLIENT_ID = "dropbox/isavemoney-app";

    public final Context context;
    public final BackupTaskListener listener;

    public DropboxBackupTask(Context context, BackupTaskListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** A client for the stored token, or null while Dropbox is not linked. */
    public static DbxClientV2 client(Context context) {
        String token = new AppPreferences(context).getDropBoxToken();
        return token.equals("") ? null : new DbxClientV2(new DbxRequestConfig(CLIENT_ID), token);
    }

    /** The backup files (.json) in the app's Dropbox folder. */
    public static ArrayList<FileEntry> listBackups(DbxClientV2 client) throws DbxException {
        ArrayList<FileEntry> files = new ArrayList<>();
        ListFolderResult result = client.files().listFolder("");
        while (true) {
            for (Metadata metadata : result.getEntries()) {
                if (metadata instanceof FileMetadata && metadata.getName().endsWith(".json")) {
                    FileMetadata file = (FileMetadata) metadata;
                    files.add(new FileEntry(file.getName(), file.getPathLower(), file.getServerModified().getTime()));
                }
            }
            if (!result.getHasMore()) {
                return files;
            }
            result = client.files().listFolderContinue(result.getCursor());
        }
    }

    /** Downloads a backup file and imports it, as the restore from a picked file does. */
    public static void restore(Context context, DbxClientV2 client, String path) throws DbxException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        client.files().download(path).download(out);
        new BackupImporter(context, out.toString("UTF-8")).importAll();
    }

    /** Restores a backup file in the background, then runs done and says how it went (on the main thread). */
    public static void restoreInBackground(final Activity activity, final DbxClientV2 client, final String path, final Runnable done) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    restore(activity.getApplicationContext(), client, path);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean restored) {
                done.run();
                Toast.makeText(activity, restored ? R.string.dropbox_restored : R.string.dropbox_restore_failed, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    public static void upload(DbxClientV2 client, String path, InputStream data) throws DbxException, IOException {
        client.files().uploadBuilder(path).withMode(WriteMode.OVERWRITE).uploadAndFinish(data);
    }

    @Override
    public String doInBackground(Void... voids) {
        DbxClientV2 client = client(context);
        if (client == null) {
            return "Dropbox is not linked";
        }
        try {
            byte[] data = new BackupHelper(context, 4).buildBackupJson().toString().getBytes(StandardCharsets.UTF_8);
            upload(client, "/backup_" + System.currentTimeMillis() + ".json", new ByteArrayInputStream(data));
            return null;
        } catch (Exception e) {
            Log.v("DropboxBackup", String.valueOf(e));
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
