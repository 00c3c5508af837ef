/*
 * Static pass-through helpers, each making a single platform call: a blend-mode color filter with
 * a fixed color, render-node setup, audio capture policy, gesture insets and executor-based
 * service binding.
 */
package app.platform.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Insets;
import android.graphics.RenderNode;
import android.media.AudioAttributes;
import android.view.WindowInsets;

import java.util.concurrent.Executor;

public final class BlendModeServiceHelper {
    public static BlendModeColorFilter newBlendModeColorFilter(BlendMode blendMode) {
        // The color is a fixed constant; only the blend mode varies between calls.
        return new BlendModeColorFilter(-3355444, blendMode);
    }

    public static RenderNode newOverscrollRenderNode() {
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static void disableOverlappingRendering(RenderNode renderNode) {
        renderNode.setHasOverlappingRendering(false);
    }

    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder) {
        builder.setAllowedCapturePolicy(1);
    }

    public static void setMandatorySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
        builder.setMandatorySystemGestureInsets(insets);
    }

    public static boolean bindServiceWithExecutor(Context context, Intent intent, ServiceConnection serviceConnection, int i, Executor executor) {
        // Reorders the arguments into the platform's intent, flags, executor, connection order and
        // returns the platform's boolean result unchanged.
        return context.bindService(intent, i, executor, serviceConnection);
    }
}
