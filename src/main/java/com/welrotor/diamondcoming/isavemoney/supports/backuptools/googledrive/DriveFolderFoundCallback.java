/*
 * Receives the Drive folder lookup result and records the folder id on the activity. It then
 * either lists the backups in that folder or starts a DriveFolderCreateTask, whose result goes to
 * the activity as its presenter.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import app.backup.drive.DriveFolderCreateTask;

/**
 * The backup folder looked up on Drive: a known folder lists its backups, a missing one is created
 * first.
 */
public final class DriveFolderFoundCallback implements DriveFolderFinderTask.FolderCallback {
    public final GoogleDriveSyncActivity activity;

    public DriveFolderFoundCallback(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderFound(String folderId) {
        activity.hideProgress();
        // Stored even when null, so a later retry reads whatever id the lookup produced.
        activity.setFolderId(folderId);
        if (folderId != null) {
            new DriveBackupListTask(activity.getDriveService(), new DriveBackupsLoadedCallback(activity)).execute(folderId);
        } else {
            activity.showProgress();
            DriveFolderCreateTask task = new DriveFolderCreateTask();
            task.presenter = activity;
            task.driveService = activity.getDriveService();
            task.execute();
        }
    }
}
