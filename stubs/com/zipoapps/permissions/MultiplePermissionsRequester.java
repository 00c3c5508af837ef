// Stand-in for the premium helper SDK's permission requester (com.zipoapps.permissions): asks the
// system for the permissions it holds and calls grantedCallback once all of them are granted.
package com.zipoapps.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiplePermissionsRequester {

    public interface GrantedCallback {
        void onGranted(MultiplePermissionsRequester requester);
    }

    public final AppCompatActivity activity;
    public final String[] permissions;
    public GrantedCallback grantedCallback;
    private final ActivityResultLauncher<String[]> launcher;

    public MultiplePermissionsRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    /** Runs grantedCallback if every permission is held, else asks for the missing ones. */
    public void onPermissionDenied() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            granted();
        } else {
            launcher.launch(missing.toArray(new String[0]));
        }
    }

    private void onResult(Map<String, Boolean> results) {
        if (!results.containsValue(Boolean.FALSE)) {
            granted();
        }
    }

    private void granted() {
        if (grantedCallback != null) {
            grantedCallback.onGranted(this);
        }
    }
}
