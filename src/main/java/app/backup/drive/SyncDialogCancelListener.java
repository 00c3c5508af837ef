/*
 * Dialog button listener that signs the user out of Google through the sync activity.
 */
package app.backup.drive;

import android.content.DialogInterface;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;

public final class SyncDialogCancelListener
  implements DialogInterface.OnClickListener {
  public final GoogleDriveSyncActivity activity;

  public SyncDialogCancelListener(GoogleDriveSyncActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Neither the dialog nor the button pressed is checked, so every click signs out.
    this.activity.signOutGoogle();
  }
}
