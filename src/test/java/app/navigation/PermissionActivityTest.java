/*
 * Robolectric tests for PermissionActivity: runWithNotificationPermission holds an action until
 * POST_NOTIFICATIONS is granted, runs it once when the grant arrives, and runs later actions at
 * once. The screen's background colour follows the stored theme choice.
 */
package app.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void aNotificationActionWaitsForThePermissionAndRunsOnceItIsGranted() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        int[] runs = {0};
        activity.runWithNotificationPermission(() -> runs[0]++);
        // Not run yet: the permission has not been granted, so a request is made instead.
        assertEquals(0, runs[0]);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result is delivered by hand with the request's own code, after the shadow has
        // granted the permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, runs[0]);

        activity.runWithNotificationPermission(() -> runs[0]++);
        // Already granted, so the second action runs immediately and the count reaches 2.
        assertEquals(2, runs[0]);
    }

    @Test
    public void theChosenThemeColoursTheScreen() {
        PermissionActivity activity = Robolectric.setupActivity(PermissionActivity.class);
        // Written after the activity was set up, so getBackgroundColor has to read the choice when
        // called.
        activity.getSharedPreferences("iSaveMoney", 0).edit().putInt("pref_theme_choose", 2).commit();
        assertEquals(activity.getColor(R.color.theme_color_2), activity.getBackgroundColor());
    }
}
