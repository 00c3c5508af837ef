/*
 * Runs a scheduled Dropbox backup through WorkManager's future-based worker API. startWork decides
 * up front whether a run is due: a day has passed since the stored last-backup time, or no time is
 * stored yet. Inside the resolver it goes ahead only when auto-backup is also switched on. It then
 * stamps the current time, starts a DropboxBackupTask and resolves the future from the task's
 * listener; otherwise the future resolves with success at once.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Calendar;

import app.settings.AppPreferences;
import backuptasks.DropboxBackupTask;

public class BackupDboxWorker extends ListenableWorker {

    public final Context appContext;
    /**
     * Built once per worker; startWork uses its preferences, editor and backupManager, and reads
     * the same auto-backup flag the Dropbox sync screen writes.
     */
    public final AppPreferences prefs;

    public BackupDboxWorker(Context context, WorkerParameters params) {
        super(context, params);
        appContext = context;
        prefs = new AppPreferences(appContext);
    }

    /**
     * Example: with a stored time of 1000 and a current time of 86402000, 1000 + 86400000 =
     * 86401000 is less than 86402000, so the run is due.
     */
    @Override
    public final ListenableFuture<Result> startWork() {
        // back up at most once a day, or right away when no backup was made yet
        final boolean shouldRun = (prefs.preferences.getLong("pref_last_backup_dropbox", 0L) + 86400000L < Calendar.getInstance().getTimeInMillis())
                || prefs.preferences.getLong("pref_last_backup_dropbox", 0L) == 0L;

        Log.v("BackProcess", "startWork....");

        return CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<Result>() {
            @Override
            public final Object attachCompleter(CallbackToFutureAdapter.Completer<Result> completer) throws Exception {
                if (prefs.preferences.getBoolean("pref_turn_on_dbox_auto", false) && shouldRun) {
                    SharedPreferences.Editor editor = prefs.editor;
                    // The time is committed before the upload starts, so a failed upload still
                    // counts, and the next attempt waits another 86400000 ms (24 hours).
                    editor.putLong("pref_last_backup_dropbox", Calendar.getInstance().getTimeInMillis());
                    editor.commit();
                    // Tells the Android backup service that preference data changed after the
                    // commit.
                    prefs.backupManager.dataChanged();
                    // the run ends when the upload does
                    DropboxBackupTask furtherTask = new DropboxBackupTask(appContext, new DropboxBackupTask.BackupTaskListener() {
                        @Override
                        public void onCompleted() {
                            completer.set(Result.success());
                        }

                        @Override
                        public void onFailed(String message) {
                            // The message is discarded; WorkManager receives only Result.failure.
                            completer.set(Result.failure());
                        }
                    });
                    furtherTask.execute();
                    // CallbackToFutureAdapter uses this return value only as a debug label for the
                    // future.
                    return furtherTask;
                } else {
                    // When nothing runs, the future completes immediately here.
                    completer.set(Result.success());
                }

                return null;
            }
        });
    }
}
