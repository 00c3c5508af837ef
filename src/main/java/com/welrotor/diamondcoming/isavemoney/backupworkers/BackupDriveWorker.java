/*
 * Decides on each run whether a Drive backup is due, then passes that flag to BackupResolver as a
 * CallbackToFutureAdapter resolver. The run ends only when the resolver's completer is set.
 * BackupResultCallback reads the public context and settings fields when it reports the result.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import drivebackup.BackupResolver;
import app.settings.AppPreferences;

public class BackupDriveWorker extends ListenableWorker {

    public final Context context;
    public final AppPreferences settings;

    public BackupDriveWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        settings = new AppPreferences(context);
    }

    /**
     * Example: a last backup stored at 1,000,000 ms and a current time of 87,500,000 ms give
     * 87,400,000 < 87,500,000, so autoBackup is true. A stored 0 always makes it true.
     */
    @Override
    public final ListenableFuture<ListenableWorker.Result> startWork() {
        // a backup is due when the last one is older than a day or none was made yet
        boolean autoBackup = settings.preferences.getLong("pref_last_backup_drive", 0L) + (long)86400000 < Calendar.getInstance().getTimeInMillis()
                || settings.preferences.getLong("pref_last_backup_drive", 0L) == 0;
        return CallbackToFutureAdapter.getFuture(new BackupResolver(BackupDriveWorker.this, autoBackup));
    }
}
