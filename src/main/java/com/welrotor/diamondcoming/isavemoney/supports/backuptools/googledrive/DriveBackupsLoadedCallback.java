package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import app.backup2.SyncInfo;

import java.util.ArrayList;

/**
 * The backups found in the Drive folder: shown in the list, or the empty view when there are none.
 */
public final class DriveBackupsLoadedCallback implements DriveBackupListTask.BackupListCallback {
    public final GoogleDriveSyncActivity activity;

    public DriveBackupsLoadedCallback(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackupsLoaded(ArrayList<SyncInfo> backups) {
        activity.hideProgress();
        activity.adapter.items = backups;
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyState();
    }
}
