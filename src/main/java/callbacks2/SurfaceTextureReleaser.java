/*
 * Tears down a SurfaceTexture and its Surface when an output event arrives, then lowers the
 * processor's pendingFrames count and calls refresh.
 */
package callbacks2;

import app.core.OutputConfiguration;

import app.util.Consumer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceTextureReleaser implements Consumer {
    public final OutputConfigImpl processor;
    public final SurfaceTexture surfaceTexture;
    public final Surface surface;

    public SurfaceTextureReleaser(OutputConfigImpl processor, SurfaceTexture surfaceTexture, Surface surface) {
        this.processor = processor;
        this.surfaceTexture = surfaceTexture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        OutputConfiguration.Event event = (OutputConfiguration.Event) obj;
        OutputConfigImpl outputConfigImpl = this.processor;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        // The frame listener is cleared first, so the texture stops notifying before it is
        // released.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        this.surface.release();
        // The decrement comes before refresh, so refresh sees the updated count.
        outputConfigImpl.pendingFrames--;
        outputConfigImpl.refresh();
    }
}
