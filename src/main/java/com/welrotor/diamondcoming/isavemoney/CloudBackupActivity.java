/*
 * Manages a Dropbox account for its subclasses: onResume stores a freshly returned sign-in token
 * and switches between the sign-in and backup layouts. startCloudAction runs an upload of
 * fullFilePath or a listing of backups on a background thread, then reports on the main thread. A
 * listing leads to pickBackup, whose choice reaches onOfferAction; that method does nothing here.
 * restoreFile restores a listed entry, so the container views and settings must be set before
 * onResume and the cloud calls run.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.settings.AppPreferences;
import backuptasks.DropboxBackupTask;
import models.FileEntry;

/**
 * Base of the older Dropbox screens (backup of a file, restore, CSV export): while no Dropbox token
 * is stored it shows the sign-in part (authentication_container), then the backup part
 * (backup_container). Uploads the file at fullFilePath, or lists the backups to pick one to
 * restore (the pick comes back to onOfferAction as action 120 with its position).
 */
public abstract class CloudBackupActivity extends AppCompatActivity implements DialogCallbacks.OfferActionListener {

    public enum Mode { UPLOAD, DOWNLOAD }

    public AppPreferences settings;
    public FirebaseAnalytics firebaseAnalytics;
    public boolean connecting;
    public String fullFilePath = "";
    public Drawable toolbarBackground;
    public Button uploadButton, connectButton, restoreButton;
    public LinearLayout backupContainer, authenticationContainer;
    /**
     * Filled by a listing and indexed by the position that pickBackup reports.
     */
    public ArrayList<FileEntry> backupFiles = new ArrayList<>();

    public abstract void setupListeners();

    @Override
    public void onOfferAction(Bundle result) {
    }

    /** The toolbar's colour: the theme's primary colour. */
    public void loadToolbarBackground() {
        TypedValue value = new TypedValue();
        // resolveRefs true follows a colour reference, so value.data holds the colour itself.
        getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        toolbarBackground = new ColorDrawable(value.data);
    }

    public void showAuthentication() {
        backupContainer.setVisibility(View.GONE);
        authenticationContainer.setVisibility(View.VISIBLE);
    }

    public void showBackup() {
        backupContainer.setVisibility(View.VISIBLE);
        authenticationContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from Dropbox's sign-in: keep the token it gave.
        String token = Auth.getOAuth2Token();
        // The token is read from AuthActivity.result, so clearing it keeps a later resume from
        // taking the same sign-in result again.
        AuthActivity.result = null;
        // A new token is kept only while none is stored, and commit writes it before the check
        // below reads it back.
        if (settings.getDropBoxToken().equals("") && token != null) {
            settings.editor.putString("pref_drop_box_token_pref", token);
            settings.editor.commit();
            settings.setDropBoxLinked(true);
        }
        if (settings.getDropBoxToken().equals("")) {
            showAuthentication();
        } else {
            showBackup();
        }
    }

    public void startCloudAction(final Mode mode) {
        final DbxClientV2 client = DropboxBackupTask.client(this);
        // Without a client the sign-in part is shown and nothing runs.
        if (client == null) {
            showAuthentication();
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    if (mode == Mode.UPLOAD) {
                        File file = new File(fullFilePath);
                        try (InputStream in = new FileInputStream(file)) {
                            // Only the file's name is kept, so "/data/x/backup.db" goes to
                            // "/backup.db" at the Dropbox root. An empty fullFilePath makes
                            // FileInputStream throw, so the task returns false.
                            DropboxBackupTask.upload(client, "/" + file.getName(), in);
                        }
                    } else {
                        // The list is replaced on the background thread, and pickBackup reads it
                        // on the main thread after this returns.
                        backupFiles = DropboxBackupTask.listBackups(client);
                    }
                    return true;
                } catch (Exception e) {
                    // Any failure, whether reaching Dropbox, reading the file or listing, ends as
                    // the single unreachable notice.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                if (!done) {
                    Toast.makeText(CloudBackupActivity.this, R.string.dropbox_unreachable, Toast.LENGTH_LONG).show();
                } else if (mode == Mode.UPLOAD) {
                    Toast.makeText(CloudBackupActivity.this, R.string.dropbox_file_sent, Toast.LENGTH_LONG).show();
                } else {
                    pickBackup();
                }
            }
        }.execute();
    }

    /** Offers the backups found; the one picked comes back as action 120 with its position. */
    public void pickBackup() {
        // Names keep the list's order, so the dialog's index is the entry's position in
        // backupFiles: the third name gives position 2. An empty list gives a dialog with no
        // items.
        String[] names = new String[backupFiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = backupFiles.get(i).name;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_activity_restore_from_dropbox)
                .setItems(names, (dialog, which) -> {
                    Bundle result = new Bundle();
                    result.putInt("action", 120);
                    result.putInt("position", which);
                    onOfferAction(result);
                })
                .show();
    }

    public void restoreFile(final FileEntry file) {
        // The restore runs from the entry's path, and nothing is done here when it finishes.
        DropboxBackupTask.restoreInBackground(this, DropboxBackupTask.client(this), file.path, () -> {
        });
    }
}
