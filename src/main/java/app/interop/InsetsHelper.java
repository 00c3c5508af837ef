package app.interop;

import android.view.WindowInsetsController;

/**
 * Wraps one system bars appearance call that clears the light status and navigation bar flags.
 */
public final class InsetsHelper {

    public static void clearLightSystemBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
