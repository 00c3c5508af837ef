/*
 * Static pass-throughs for sizing a render node, enabling its compositing layer and clearing the
 * notification delegate.
 */
package app.platform.helpers;

import android.app.NotificationManager;
import android.graphics.Paint;
import android.graphics.RenderNode;

public final class NotificationRenderHelper {
    public static void setRenderNodePosition(RenderNode renderNode, int i, int i2) {
        // The node is anchored at the origin, so i and i2 become its width and height.
        renderNode.setPosition(0, 0, i, i2);
    }

    public static void enableCompositingLayer(RenderNode renderNode, Paint paint) {
        renderNode.setUseCompositingLayer(true, paint);
    }

    public static void clearNotificationDelegate(NotificationManager notificationManager) {
        notificationManager.setNotificationDelegate((String) null);
    }
}
