package app.drawable;

import android.view.DisplayCutout;

// Обращение к DisplayCutout#getSafeInsetBottom().
public final class DisplayCutoutHelper {

    /**
     * Caller must pass a non-null cutout, or NullPointerException is thrown.
     */
    public static void readSafeInsetBottom(DisplayCutout dc) {
        // результат вызова не используется
        dc.getSafeInsetBottom();
    }
}
