/*
 * Starts a Drive backup for the last Google account signed in on the device: builds an authorised
 * Drive client, then chains a folder lookup and an upload, reporting the outcome through
 * BackupResultCallback.showResult. Context and callback must be assigned before execute, since
 * there is no constructor and doInBackground reads them. doInBackground returns as soon as the
 * lookup task is started, so onPostExecute can run before the backup finishes and the real result
 * arrives only through the callback.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupResultCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.Drive;

import java.util.Collections;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import app.logging.AppLogger;
import transport.DriveTransport;

public final class DriveSignInTask extends AsyncTask<Void, Void, Void> {
    public Context context;
    public String folderName;
    public Drive drive;
    public BackupResultCallback callback;

    // doInBackground
    @Override
    public final Void doInBackground(Void... voids) {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);

        // Without a signed-in account, or with one that has no Account object, the callback gets a
        // string resource and no Drive client is built.
        if (googleSignInAccount == null) {
            callback.showResult(context.getString(2132018027));
            return null;
        }

        Account account = googleSignInAccount.getAccount();
        if (account == null) {
            callback.showResult(context.getString(2132018023));
            return null;
        }

        // The drive.file scope limits the client to files this app created or opened.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccountName(account.name);
        // Kept in the drive field so the nested callbacks below reuse the same authorised client.
        drive = new Drive.Builder(
                new DriveTransport(), new GsonFactory(), credential)
                .setApplicationName("iSaveMoney App")
                .build();
        Object[] logArgs = new Object[0];
        AppLogger.instance.log("Not null Drive Service", logArgs);

        // The upload runs only when a folder id comes back. With a null id the callback gets the
        // try-again message.
        DriveFolderFinderTask driveFolderFinderTask = new DriveFolderFinderTask(drive, new DriveFolderFinderTask.FolderCallback() {
            @Override
            public void onFolderFound(String folderId) {
                if (folderId != null) {
                    DriveBackupUploadTask driveBackupUploadTask = new DriveBackupUploadTask(context, drive, new DriveBackupUploadTask.UploadCallback() {
                        @Override
                        public void onUploadFinished(boolean uploaded) {
                            // An empty string is what the callback gets after an upload, and the
                            // try-again message after a failed one.
                            callback.showResult(uploaded ? "" : context.getString(2132018996));
                        }
                    });
                    // The found folder id becomes the upload's single argument, used as the new
                    // file's parent.
                    driveBackupUploadTask.execute(folderId);
                } else {
                    callback.showResult(context.getString(2132018996));
                }
            }
        });
        driveFolderFinderTask.execute();

        return null;
    }

    // AsyncTask Result
    @Override
    public final void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
