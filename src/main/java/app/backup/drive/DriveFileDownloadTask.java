/*
 * Downloads a backup file from Drive and imports it, then tells the user on the sync screen.
 * doInBackground streams the file's content into memory, turns it into a String and hands it to
 * BackupImporter.importAll. The returned String carries the outcome: null for success or a null
 * id, "error" when the download or import threw IOException. onPostExecute does nothing at all if
 * the activity is finishing or destroyed. Otherwise it hides the progress and, on success only,
 * shows an alert whose confirm callback is an ActivityFinisher for the listener.
 */
package app.backup.drive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.backup3.BackupImporter;
import logging.AppLogger;
import app.navigation.AlertDialogFragment;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ActivityFinisher;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ItemActionListener;
import com.google.api.services.drive.Drive;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ActionHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class DriveFileDownloadTask
  extends AsyncTask<String, Void, String> {


  public ActionHolder callbackHolder;

  public Context context;

  public Drive driveService;

  @Override
  public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final String doInBackground(String... dryIds) {
    String fileId = dryIds[0];
    if (fileId != null) {
      try {
        ByteArrayOutputStream fileData = new ByteArrayOutputStream();
        driveService.files().get(fileId).executeMediaAndDownloadTo(fileData);

        // ByteArrayOutputStream.toString() decodes the downloaded bytes with the platform default
        // charset.
        new BackupImporter(context, fileData.toString()).importAll();
      } catch (IOException e) {
        Object[] logArgs = {e.getMessage()};
        AppLogger.tree.error("Failed to download backup: %s", logArgs);
        return "error";
      }
    }
    return null;
  }

  @Override
  public final void onPostExecute(String result) {
    super.onPostExecute(result);
    ItemActionListener listener = this.callbackHolder.target;
    GoogleDriveSyncActivity activity = listener.getActivity();
    if (!activity.isFinishing() && !activity.isDestroyed()) {
      activity.hideProgress();
      // A non-null result means the IOException path, so the user sees the progress hidden and no
      // dialog.
      if (result != null) {
        return;
      }
      Bundle args = new Bundle();
      args.putString("message", activity.getString(2132018598));
      args.putString("ok", activity.getString(2132018581));
      AlertDialogFragment dialogFragment = new AlertDialogFragment();
      dialogFragment.setArguments(args);
      dialogFragment.callback = new ActivityFinisher(listener);
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        try {
          // Showing a dialog after state is saved throws IllegalStateException, so the dialog is
          // skipped in that case. Any such exception that still occurs is caught and logged.
          if (activity.getSupportFragmentManager() != null && !activity.getSupportFragmentManager().isStateSaved()) {
            dialogFragment.show(activity.getSupportFragmentManager(), "ConfirmSave");
          }
        } catch (IllegalStateException e) {
          Object[] logArgs = {e.getMessage()};
          AppLogger.tree.error("Failed to show dialog: %s", logArgs);
        }
      }
    }
  }
}
