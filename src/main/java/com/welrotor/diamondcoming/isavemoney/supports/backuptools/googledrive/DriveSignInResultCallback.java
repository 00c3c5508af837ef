package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;

/**
 * The sign-in screen's result: on success the Drive access is checked and the sync starts; a
 * failed sign-in shows its message. Any result other than OK does nothing.
 */
public final class DriveSignInResultCallback implements ActivityResultCallback<ActivityResult> {
    public final GoogleDriveSyncActivity activity;

    public DriveSignInResultCallback(GoogleDriveSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) {
            return;
        }
        try {
            GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
            activity.requestDrivePermission();
        } catch (ApiException e) {
            Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
