/*
 * Runs the automatic daily backup as a started service: on creation it shows a foreground
 * notification (API 26 and up only) that opens MainActivity when tapped, and each start command
 * decides whether a local and a Dropbox backup are due. A backup is due when its last recorded
 * time is zero or more than 24 hours old. The time is stored before the task starts, so another
 * start within the same day does not launch that backup again. Each started task gets a
 * DropboxBackupListener built from this service, and when nothing is enabled and due the service
 * stops itself at once.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;
import backuptasks.DropboxBackupTask;
import lib.core.backup.local.LocalBackupTask;
import lib.screens.activity.listeners.backup.DropboxBackupListener;

import java.util.Calendar;

public class AutoBackupService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used by starting it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Show the notification to the user
        // Create notification default intent.

        // Create notification builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // FLAG_IMMUTABLE states the mutability that newer Android versions require every
            // PendingIntent to declare; request code 0 with this intent always refers to the same
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            // The Notification.Builder constructor that takes a channel id exists only from API
            // 26, which is why this block is inside the version check.
            Notification.Builder builder = new Notification.Builder(this, "iSaveMoneyBackup");

            builder.setContentTitle(getText(R.string.ism_auto_backup));
            builder.setContentText(getText(R.string.ism_auto_backup_progress));
            builder.setSmallIcon(R.drawable.ic_attach_money_black_24dp);
            builder.setContentIntent(pendingIntent);
            builder.setTicker(getText(R.string.ism_auto_backup_progress_wait));

            Notification notification = builder.build();
            // Promotes the service to the foreground under notification id 2022; startForeground
            // rejects an id of 0.
            startForeground(2022, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        AppPreferences appPreferences = new AppPreferences(getApplicationContext());

        // Each flag ends up true only when that backup already ran within the last 24 hours.
        boolean done_local = false;
        boolean done_dropbox = false;

        //a backup is due when none was made yet or 24 hours have passed since the last one

        if(appPreferences.getLastLocalBackupTime() + (24 * 60 * 60 * 1000) < Calendar.getInstance().getTimeInMillis()
                || appPreferences.getLastLocalBackupTime() == 0) {
            done_local = false;
        } else {
            done_local = true;
        }

        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in int, so a backup last stamped at T
        // counts as done until the current time passes T + 86,400,000.
        if(appPreferences.getLastDropboxBackupTime() + (24 * 60 * 60 * 1000) < Calendar.getInstance().getTimeInMillis()
                || appPreferences.getLastDropboxBackupTime() == 0) {
            done_dropbox = false;
        } else {
            done_dropbox = true;
        }

        if(appPreferences.isLocalBackupEnabled() && !done_local) {
            // The time is recorded when the backup is started, not when it completes.
            appPreferences.setLastLocalBackupTime(Calendar.getInstance().getTimeInMillis());
            //backup to local file
            LocalBackupTask task = new LocalBackupTask(getApplicationContext(), new DropboxBackupListener(this, appPreferences));
            task.execute();
        }

        if(appPreferences.isDropboxBackupEnabled() && !done_dropbox) {
            long now = Calendar.getInstance().getTimeInMillis();
            // The Dropbox time is written straight through the editor under
            // pref_last_backup_dropbox and committed synchronously, then
            // backupManager.dataChanged() is called for the changed preferences.
            appPreferences.editor.putLong("pref_last_backup_dropbox", now);
            appPreferences.editor.commit();
            appPreferences.backupManager.dataChanged();
            //backup to Dropbox
            DropboxBackupTask task = new DropboxBackupTask(getApplicationContext(), new DropboxBackupListener(this, appPreferences) );
            task.execute();
        }

        if ((!appPreferences.isLocalBackupEnabled() || done_local) && (!appPreferences.isDropboxBackupEnabled() || done_dropbox)) {
            // No backup runs, so no DropboxBackupListener will stop the service.
            stopSelf();
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }



}
