package app.interop;

import android.view.WindowInsetsController;

/**
 * Wraps one system bars appearance call that passes zero for both appearance and mask.
 */
public final class InsetsHelper {

    public static void clearLightSystemBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 0);
    }
}
