/*
 * Static pass-throughs for drawing a bitmap at the origin of a recording canvas, setting
 * render-node elevation and setting system gesture insets.
 */
package app.platform.helpers;

import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.view.WindowInsets;

public final class RecordingCanvasHelper {
    public static void drawBitmap(RecordingCanvas recordingCanvas, Bitmap bitmap) {
        // A null paint draws the bitmap with default paint settings.
        recordingCanvas.drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
    }

    public static void setElevation(RenderNode renderNode, float f) {
        renderNode.setElevation(f);
    }

    public static void setSystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
