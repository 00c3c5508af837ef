/*
 * Static pass-throughs for creating an ImageReader that holds one image at a time, setting a trace
 * counter, turning off a render node's compositing layer and setting stable insets.
 */
package app.platform.helpers;

import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.RenderNode;
import android.media.ImageReader;
import android.os.Trace;
import android.view.WindowInsets;

public final class ImageReaderTraceHelper {
    public static ImageReader newImageReader(int i, int i2) {
        return ImageReader.newInstance(i, i2, 1, 1, 768);
    }

    public static void setTraceCounter(long j, String str) {
        // The arguments arrive as value then name and are swapped into the platform's name, value
        // order.
        Trace.setCounter(str, j);
    }

    public static void disableCompositingLayer(RenderNode renderNode, Paint paint) {
        renderNode.setUseCompositingLayer(false, paint);
    }

    public static void setStableInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setStableInsets(insets);
    }
}
