/*
 * Builds the app's backup as JSON and uploads it to Drive as a new file in a given folder,
 * reporting success or failure to a callback. doInBackground names the file from the current local
 * time, sets its parent, type and description, and sends the serialized JSON bytes; onPostExecute
 * forwards the boolean result. The folder id comes in as the single execute argument.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import app.backup.BackupHelper;

import android.content.Context;
import android.os.AsyncTask;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.format.AmountFormatter;

public final class DriveBackupUploadTask extends AsyncTask<String, Void, Boolean> {
    public static final int DEFAULT_FLAG = 0;
    public final Context context;
    public final UploadCallback callback;
    public final Drive drive;
    public final AmountFormatter guard;

    public interface UploadCallback {
        void onUploadFinished(boolean uploaded);
    }

    public DriveBackupUploadTask(Context context, Drive drive, UploadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.drive = drive;
        this.guard = new AmountFormatter();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final Boolean doInBackground(String... inputs) {
        final long epoch;
        String folderName = inputs[0];
        List<String> folderParent;
        if (folderName == null) {
            folderParent = Collections.singletonList("root");
        } else {
            folderParent = Collections.singletonList(folderName);
        }

        Calendar calendar = Calendar.getInstance();
        epoch = calendar.getTimeInMillis();
        // Yields a 19-character local-time stamp, so the name is the 20-character prefix plus 19
        // plus ".json", 44 characters in all, which passes the list task's 39-character minimum
        // and lets it read the stamp back from positions 20 to 39.
        SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
        String timestamp = sdf.format(new Date(epoch));
        final String backupZipName = "i_save_money_backup_" + timestamp + ".json";

        com.google.api.services.drive.model.File fileMetadata
                = new com.google.api.services.drive.model.File()
                .setParents(folderParent)
                .setMimeType("application/json")
                .setDescription(backupZipName)
                .setCreatedTime(new DateTime(Calendar.getInstance().getTimeInMillis()))
                .setName(backupZipName);
        // The whole backup is built in memory and turned into bytes with the platform default
        // charset before the upload starts.
        ByteArrayContent contentStream = new ByteArrayContent(null,
                new BackupHelper(context, 4).buildBackupJson().toString().getBytes());

        try {
            // A new file is created on every run; an existing backup with the same name is left in
            // place.
            drive.files().create(fileMetadata, contentStream)
                    .execute();
        } catch (IOException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Called whether or not the upload succeeded; the callback is told which.
        callback.onUploadFinished(result);
    }
}
