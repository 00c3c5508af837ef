/*
 * Reports the end of a Drive backup run. showResult posts a notification that carries the message
 * and opens ToolsAndSettingsActivity. It then stores the current time as pref_last_backup_drive,
 * which BackupDriveWorker checks against a one-day window on its next run. Finally it completes
 * the worker's future with Success.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import app.export2.NotificationHelper;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.supports.ToolsAndSettingsActivity;

import java.util.Calendar;

public final class BackupResultCallback {
    public final BackupDriveWorker worker;
    public final CallbackToFutureAdapter.Completer completer;

    public BackupResultCallback(BackupDriveWorker backupDriveWorker, CallbackToFutureAdapter.Completer completer) {
        this.worker = backupDriveWorker;
        this.completer = completer;
    }

    public final void showResult(final String message) {
        NotificationHelper.show(this.worker.context, 56, this.worker.context.getString(2132018026), message, new Intent(this.worker.getApplicationContext(), ToolsAndSettingsActivity.class));
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        AppPreferences settings = this.worker.settings;
        SharedPreferences.Editor editor = settings.editor;
        editor.putLong("pref_last_backup_drive", timeInMillis);
        // commit writes synchronously, so the new timestamp is stored before
        // backupManager.dataChanged is signalled and before the worker's future completes.
        editor.commit();
        settings.backupManager.dataChanged();
        this.completer.set(new ListenableWorker.Result.Success());
    }
}
