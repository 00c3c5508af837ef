/*
 * On each global layout pass, kind 0 treats the host as an AndroidComposeView and calls its H
 * method, the same call ScrollListener makes on scroll. Any other kind passes the host to a static
 * CustomizableMediaView helper.
 */
package app.interop;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.compose.ui.platform.AndroidComposeView;

import com.monetization.ads.nativeads.CustomizableMediaView;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final ViewGroup host;
    public LayoutListener(ViewGroup host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        switch (kind) {
            case 0: {
                ((AndroidComposeView)host).H();
                return;
            }

            default: {
                CustomizableMediaView.b((CustomizableMediaView) host);
            }
        }
    }
}
