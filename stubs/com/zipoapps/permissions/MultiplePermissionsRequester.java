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

    /** The SDK's rationale callback: the stand-in asks for no rationale and never calls it. */
    public MultiplePermissionsRequester onRationaleRequested(
            kotlin.jvm.functions.Function2<MultiplePermissionsRequester, List<String>, kotlin.Unit> callback) {
        return this;
    }

    /** The SDK's result callback (requester, results, denied): not called by the stand-in. */
    public MultiplePermissionsRequester onPermissionsResult(
            kotlin.jvm.functions.Function3<MultiplePermissionsRequester, Map<String, Boolean>, List<String>, kotlin.Unit> callback) {
        return this;
    }

    /** The SDK's rationale handler: not called by the stand-in. */
    public MultiplePermissionsRequester handleRationale(
            kotlin.jvm.functions.Function1<MultiplePermissionsRequester, kotlin.Unit> callback) {
        return this;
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
