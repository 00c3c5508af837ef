/*
 * Looks up, in the background, the id of a Drive folder named isavemoney_backup and passes it to a
 * callback on completion, or null when none is found or the request fails.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.os.AsyncTask;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;

public final class DriveFolderFinderTask extends AsyncTask<Void, Void, String> {
    public final FolderCallback callback;
    public final Drive drive;

    public interface FolderCallback {
        void onFolderFound(String folderId);
    }

    public DriveFolderFinderTask(Drive drive, FolderCallback callback) {
        this.callback = callback;
        this.drive = drive;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final String doInBackground(Void... inputs) {
        String folderId = null;

        try {
            // Only the first page of results is read, and with several matching folders the first
            // one returned is used.
            FileList files = drive.files().list()
                    .setQ("mimeType = 'application/vnd.google-apps.folder' and name = 'isavemoney_backup' ")
                    .setSpaces("drive")
                    .execute();
            if (files.getFiles() != null && files.getFiles().size() > 0) {
                folderId = files.getFiles().get(0).getId();
            }
        } catch (IOException e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }

        return folderId;
    }

    @Override
    public final void onPostExecute(String folderId) {
        super.onPostExecute(folderId);
        // Callers must handle a null id, which covers both a missing folder and any error.
        callback.onFolderFound(folderId);
    }
}
