/*
 * Deletes one Drive file by id off the main thread, then updates the sync screen. After the
 * delete, onPostExecute hides the progress indicator. Unless the delete threw IOException, it also
 * shows a toast, removes the list entry at request.requestCode and refreshes the adapter. Both
 * request and driveService must be set before execute.
 */
package app.backup.drive;

import android.os.AsyncTask;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ActionHolder;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.ItemActionListener;
import com.google.api.services.drive.Drive;

import java.io.IOException;

public final class DriveFileDeleteTask
    extends AsyncTask<String, Void, String> {

  public ActionHolder request;

  public Drive driveService;

  private boolean deleteFailed;

  @Override
  public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final String doInBackground(String... dryIds) {
    String fileId = dryIds[0];
    // A null id skips the call and leaves deleteFailed false, so the entry is still reported
    // deleted and removed.
    if (fileId != null) {
      try {
        // A failed delete is recorded, so the post step does not report success.
        driveService.files().delete(fileId).execute();
      } catch (IOException e) {
        deleteFailed = true;
      }
    }
    return fileId;
  }

  @Override
  public final void onPostExecute(String fileId) {
    super.onPreExecute();
    ActionHolder request = this.request;
    ItemActionListener target = request.target;
    target.getActivity().hideProgress();
    if (deleteFailed) {
      return;
    }
    GoogleDriveSyncActivity activity = target.getActivity();
    Toast.makeText(activity, activity.getString(2132017648), Toast.LENGTH_SHORT).show();
    // requestCode is an int, so this is List.remove(int) and removes by index, not by value.
    activity.adapter.items.remove(request.requestCode);
    activity.adapter.notifyDataSetChanged();
  }
}
