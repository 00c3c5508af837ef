package app.drawable;

import android.view.WindowManager;

// Задаёт режим размещения окна относительно выреза экрана (notch).
public final class CutoutModeHelper {

    /**
     * The mode only takes effect once these params are applied to a window.
     */
    public static void setLayoutInDisplayCutoutMode(
        WindowManager.LayoutParams lp, int mode) {
        lp.layoutInDisplayCutoutMode = mode;
    }
}
