/*
 * Starts two tasks on the activity's stored folder id: an upload of a new backup and a fresh
 * listing of the folder. The listing is started right after the upload, not from the upload's
 * callback.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.view.View;

import java.util.Calendar;

/**
 * The empty view's retry button: uploads a backup and lists the folder again; the sync and check
 * times are stamped when the upload succeeds.
 */
public final class DriveRetryClickListener implements View.OnClickListener {
    public final GoogleDriveSyncActivity activity;

    public DriveRetryClickListener(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new DriveBackupUploadTask(activity.getApplicationContext(), activity.getDriveService(),
                new DriveBackupUploadTask.UploadCallback() {
                    @Override
                    public void onUploadFinished(boolean uploaded) {
                        // A failed upload leaves both the reminder time and the last backup time
                        // unchanged.
                        if (uploaded) {
                            // Each stamp takes its own Calendar reading in milliseconds, so the
                            // two stored values can differ slightly.
                            activity.themeSettings.setLastBackupReminder(Calendar.getInstance().getTimeInMillis());
                            activity.themeSettings.setLastBackupDateTime(Calendar.getInstance().getTimeInMillis());
                        }
                    }
                }).execute(activity.getFolderId());
        new DriveBackupListTask(activity.getDriveService(), new DriveBackupsLoadedCallback(activity))
                .execute(activity.getFolderId());
    }
}
