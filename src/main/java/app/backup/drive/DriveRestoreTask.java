/*
 * Restores a backup the user picked through a content Uri. doInBackground reads the Uri's text
 * line by line, passes it to BackupImporter.importAll, and records any exception in failed.
 * onPostExecute hides the fragment's progress. It then shows a confirmation alert with a
 * NoOpConfirmCallback, but only when nothing failed and the fragment is still added with its state
 * not saved. fragment and context must be set before execute.
 */
package app.backup.drive;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.backup3.BackupImporter;
import app.navigation.AlertDialogFragment;
import app.settings3.NoOpConfirmCallback;
import app.settings3.ToolsFragment;

public final class DriveRestoreTask
    extends AsyncTask<Uri, Void, Void> {

  public ToolsFragment fragment;

  public Context context;

  private boolean failed;

  @Override
  public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final Void doInBackground(Uri... sfiles) {
    StringBuilder text = new StringBuilder();

    try {
      Context context = this.context;
      InputStream inputStream = context.getContentResolver().openInputStream(sfiles[0]);
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          // readLine drops line terminators and none are added back, so lines "a" and "b" reach
          // the importer as "ab".
          text.append(line);
        }
      } finally {
        // The reader is closed whether or not reading succeeds.
        reader.close();
      }

      BackupImporter importer = new BackupImporter(context, text.toString());
      importer.importAll();
    } catch (Exception e) {
      e.printStackTrace();
      failed = true;
    }
    return null;
  }

  @Override
  public final void onPostExecute(Void result) {
    super.onPostExecute(result);
    ToolsFragment activity = fragment;
    activity.setProgressVisible(false);
    // A failure is silent: only the progress indicator is hidden.
    if (failed || !activity.isAdded() || activity.isStateSaved()) {
      return;
    }

    Bundle args = new Bundle();
    args.putString("message", activity.getString(2132018598));
    args.putString("ok", activity.getString(2132018581));
    AlertDialogFragment dialogFragment = new AlertDialogFragment();
    dialogFragment.setArguments(args);
    dialogFragment.callback = new NoOpConfirmCallback();
    // Shown only while attached and before state save.
    dialogFragment.show(activity.getChildFragmentManager(), "ConfirmSave");
  }
}
