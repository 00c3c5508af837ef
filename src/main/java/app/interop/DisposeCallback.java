/*
 * Tears down a ComposeHostView's composition when its pool releases it. It disposes the
 * composition if one exists and clears the field, so a second call skips disposal. It then
 * requests a new layout.
 */
package app.interop;

import app.pool.PoolReleaseListener;

public final class DisposeCallback implements PoolReleaseListener {
    public final ComposeHostView owner;
    public DisposeCallback(ComposeHostView owner) {
        this.owner = owner;
    }
    @Override
    public final void onDispose() {
        ComposeHostView host = owner;
        androidx.compose.ui.platform.i_2 composition = host.composition;
        if (composition != null) {
            composition.dispose();
        }

        host.composition = null;
        host.requestLayout();
    }
}
