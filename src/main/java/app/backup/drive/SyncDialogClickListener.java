/*
 * Dialog button listener that, like the cancel listener, signs the user out of Google through the
 * sync activity.
 */
package app.backup.drive;

import android.content.DialogInterface;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;

public final class SyncDialogClickListener
  implements DialogInterface.OnClickListener {
  public final GoogleDriveSyncActivity activity;

  public SyncDialogClickListener(GoogleDriveSyncActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The dialog and which argument are ignored, so any button wired here signs out.
    this.activity.signOutGoogle();
  }
}
