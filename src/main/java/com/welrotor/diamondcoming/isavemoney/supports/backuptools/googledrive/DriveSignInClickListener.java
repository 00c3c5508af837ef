package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * The sign-in button: with no signed-in account the sign-in screen opens, else the sync starts.
 */
public final class DriveSignInClickListener implements View.OnClickListener {
    public final GoogleDriveSyncActivity activity;

    public DriveSignInClickListener(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
            activity.permissionLauncher.launch(activity.signInClient.getSignInIntent());
        } else {
            activity.startDriveSync();
        }
    }
}
