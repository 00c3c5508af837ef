/*
 * Lists the items directly inside one Drive folder in the background and turns each long-enough
 * file name into a SyncInfo record for a callback. doInBackground pages through the listing and
 * parses the timestamp embedded in each name into epoch millis; onPostExecute hands the resulting
 * list to BackupListCallback. The backups field is reset at the start of each run and is the list
 * the callback receives.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import app.backup2.SyncInfo;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class DriveBackupListTask extends AsyncTask<String, Void, ArrayList<SyncInfo>> {
    public final Drive drive;
    public final BackupListCallback callback;
    public ArrayList<SyncInfo> backups = new ArrayList<>();

    public DriveBackupListTask(Drive drive, BackupListCallback callback) {
        this.callback = callback;
        this.drive = drive;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final ArrayList<SyncInfo> doInBackground(String... inputs) {
        // A null folder id means the root folder.
        String folderName = inputs[0];
        List<String> folderParent;
        if (folderName == null) {
            folderParent = Collections.singletonList("root");
        } else {
            folderParent = Collections.singletonList(folderName);
        }
        try {
            // Any failure ends the loop; names shorter than 39 characters are skipped. The list
            // built so far is still returned.
            backups = new ArrayList<SyncInfo>();
            String pageToken = null;
            // Drive returns results a page at a time; a null token asks for the first page, and
            // the loop stops when a response carries no next-page token.
            do {
                // The query matches every item whose parents include the folder, so non-backup
                // files come back too and are filtered only by the length check below.
                FileList result = drive.files().list()
                        .setQ("'" + folderParent.get(0) + "' in parents")
                        .setPageToken(pageToken)
                        .execute();
                List<com.google.api.services.drive.model.File> items = result.getFiles();
                if (items != null && !items.isEmpty()) {
                    items.size();
                    for (com.google.api.services.drive.model.File info : result.getFiles()) {
                        info.getId();
                        info.getName();
                        // 39 is the 20-character prefix plus the 19-character timestamp, so both
                        // substring calls below stay in range for any name that passes.
                        if (info.getName() == null || info.getName().length() < 39) {
                            continue;
                        }
                        SyncInfo syncInfo = new SyncInfo();
                        syncInfo.deviceId = info.getId();
                        syncInfo.accountName = "";
                        syncInfo.authToken = info.getName().substring(13, 30);
                        // The backup date follows the "i_save_money_backup_" prefix
                        syncInfo.region = info.getName().substring(20, 39);
                        // If the timestamp does not parse, expiresAt stays 0 and the entry is
                        // still added.
                        long millis = 0;
                        SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
                        try {
                            Date date = sdf.parse(syncInfo.region);
                            millis = date.getTime();
                        } catch (ParseException e) {
                            e.getMessage();
                        }
                        syncInfo.expiresAt = millis;
                        backups.add(syncInfo);
                        info.getName();
                        info.getId();
                    }
                }
                pageToken = result.getNextPageToken();
            } while (pageToken != null);
        } catch (IOException e) {
            e.getMessage();
        } catch (Exception e) {
            e.getMessage();
        }
        return backups;
    }

    @Override
    public final void onPostExecute(ArrayList<SyncInfo> backups) {
        super.onPostExecute(backups);
        // Receives whatever doInBackground returned, which may be empty after an error.
        callback.onBackupsLoaded(backups);
    }

    public interface BackupListCallback {
        void onBackupsLoaded(ArrayList<SyncInfo> backups);
    }
}
