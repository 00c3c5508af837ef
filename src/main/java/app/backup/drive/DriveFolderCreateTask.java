/*
 * Creates the backup folder in Drive and then loads the backups listed in it. doInBackground sends
 * folder metadata with the folder MIME type and the current time as creation time. It asks the
 * response for the id field only and returns that id, or null on any exception. On the main
 * thread, onPostExecute hides the progress. It then either shows a retry toast or stores the id on
 * the activity and starts a DriveBackupListTask for that folder. presenter and driveService must
 * be set before execute.
 */
package app.backup.drive;


import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupListTask;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupsLoadedCallback;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;

public final class DriveFolderCreateTask
  extends AsyncTask<Void, Void, String> {


  public GoogleDriveSyncActivity presenter;

  public Drive driveService;



  @Override
  public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final String doInBackground(Void... voids) {

    // File's metadata.
    Collections.singletonList("root");
    File folderBody = new File();
    folderBody.setName("isavemoney_backup");
    folderBody.setDescription("isavemoney_backup");
    // Calendar.getInstance() gives the current moment, and DateTime takes its epoch milliseconds.
    folderBody.setCreatedTime(new DateTime(Calendar.getInstance().getTimeInMillis()));
    folderBody.setMimeType("application/vnd.google-apps.folder");

    String folderId= null;
    try {
      File file = driveService.files().create(folderBody)
                              .setFields("id")
                              .execute();
      folderId = file.getId();
      file.getId();
      file.getDescription();;
    } catch (IOException e) {
      Log.w("DriveFolderCreateTask", "Folder creation failed", e);
    } catch (Exception e) {
      Log.w("DriveFolderCreateTask", "Folder creation failed", e);
    }

    return folderId;
  }

  @Override
  public final void onPostExecute(String driveId) {
    super.onPostExecute(driveId);
    GoogleDriveSyncActivity activity = this.presenter;
    activity.hideProgress();
    // The id is stored and the backup listing started only when the folder was created.
    if (driveId == null) {
      Toast.makeText(activity, activity.getString(R.string.msg_try_again), Toast.LENGTH_LONG).show();
    } else {
      activity.setFolderId(driveId);
      activity.getApplicationContext();
      Drive drive = activity.getDriveService();
      DriveBackupsLoadedCallback listener = new DriveBackupsLoadedCallback(activity);
      // The folder id is read back from the activity after setFolderId, so the listing uses the
      // stored value.
      new DriveBackupListTask(drive, listener)
        .execute(new String[]{activity.getFolderId()});
    }
  }
}
