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

  @Override
  public final void onPreExecute() {
    super.onPreExecute();
  }

  @Override
  public final Void doInBackground(Uri... sfiles) {
    // Line breaks are dropped while joining, so the importer receives the content as one line.
    StringBuilder text = new StringBuilder();

    try {
      Context context = this.context;
      // openInputStream can return null; the resulting exception is caught below with all others.
      InputStream inputStream = context.getContentResolver().openInputStream(sfiles[0]);
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      String line;
      while ((line = reader.readLine()) != null) {
        text.append(line);
      }
      // The reader is closed only on success; an exception while reading leaves the stream open.
      reader.close();

      BackupImporter importer = new BackupImporter(context, text.toString());
      importer.importAll();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void onPostExecute(Void result) {
    super.onPostExecute(result);
    ToolsFragment activity = fragment;
    activity.setProgressVisible(false);

    Bundle args = new Bundle();
    args.putString("message", activity.getString(2132018598));
    args.putString("ok", activity.getString(2132018581));
    AlertDialogFragment dialogFragment = new AlertDialogFragment();
    dialogFragment.setArguments(args);
    dialogFragment.callback = new NoOpConfirmCallback();
    // Shown without a state check; calling this after state save throws.
    dialogFragment.show(activity.getChildFragmentManager(), "ConfirmSave");
  }
}
