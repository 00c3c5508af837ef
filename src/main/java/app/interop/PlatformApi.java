/*
 * Static wrappers, each around a single platform call: building a video codec performance point,
 * setting a notification delegate, disallowing force dark on a view, and enforcing navigation bar
 * contrast.
 */
package app.interop;

import android.app.NotificationManager;
import android.media.MediaCodecInfo;
import android.view.View;
import android.view.Window;

public final class PlatformApi {

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int rate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, rate);
    }

    public static void setNotificationDelegate(NotificationManager notificationManager) {
        // The delegate package is a fixed string rather than a parameter, so every caller sets the
        // same one.
        notificationManager.setNotificationDelegate("com.google.android.gms");
    }

    public static void setForceDarkDisallowed(View view) {
        view.setForceDarkAllowed(false);
    }

    public static void setNavigationBarContrastEnforced(Window window) {
        window.setNavigationBarContrastEnforced(true);
    }
}
