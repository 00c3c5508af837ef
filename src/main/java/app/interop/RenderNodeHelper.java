/*
 * Static pass-throughs that set whether a RenderNode clips to its outline or to its bounds.
 */
package app.interop;

import android.graphics.RenderNode;

public final class RenderNodeHelper {

    public static void setClipToOutline(RenderNode node, boolean value) {
        node.setClipToOutline(value);
    }

    public static void setClipToBounds(RenderNode node, boolean value) {
        node.setClipToBounds(value);
    }
}
