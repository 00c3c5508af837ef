/*
 * Starts restoring the backup picked in the Drive list once the user confirms the dialog.
 * onConfirm takes the activity from the listener, shows its progress indicator, and builds a
 * DriveFileDownloadTask. The task gets the application context, the activity's Drive service and
 * an ActionHolder that pairs the listener with this position. It runs with the item's deviceId as
 * its one file id and hides the progress when it ends.
 */
package app.backup.drive;

import android.content.Context;

import android.os.Bundle;

import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ItemActionListener;
import com.google.api.services.drive.Drive;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ActionHolder;

public final class DriveBackupCallback
implements ConfirmMsgDialog.ConfirmCallback{
  public final ItemActionListener holder;

  public final int position;

  public DriveBackupCallback(ItemActionListener holder, int position) {
    this.holder = holder;
    this.position = position;
  }

  @Override
  public final void onConfirm(Bundle bundle) {
    // One slot is enough, because the download task reads only dryIds[0] from its varargs.
    String[] driveIds = new String[1];
    ItemActionListener holder = this.holder;
    GoogleDriveSyncActivity activity = holder.getActivity();
    activity.showProgress();

    Context ctx = activity.getApplicationContext();
    Drive service = activity.getDriveService();
    ActionHolder callback = new ActionHolder(holder, position);
    DriveFileDownloadTask job = new DriveFileDownloadTask();
    job.context = ctx;
    job.callbackHolder = callback;
    job.driveService = service;

    // The position must still index the adapter's list when the dialog is confirmed, or get throws
    // IndexOutOfBoundsException; the item's deviceId serves as the Drive file id.
    driveIds[0] = activity.adapter.items.get(position).deviceId;
    job.execute(driveIds);
  }
}
