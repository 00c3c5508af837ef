/*
 * Handles a surface-output event by closing the SurfaceOutput and, if the processor still maps it
 * to a Surface, releasing that Surface through the processor's renderer.
 */
package callbacks2;

import app.core.SurfaceOutput;

import app.gl.SurfaceReleaser;

import app.gl.util.Checks;

import app.util.Consumer;

import android.view.Surface;

import java.io.Closeable;

public final class CloseSurfaceConsumer implements Consumer {
    public final OutputConfigImpl processor;
    public final SurfaceOutput surfaceOutput;

    public CloseSurfaceConsumer(OutputConfigImpl processor, SurfaceOutput surfaceOutput) {
        this.processor = processor;
        this.surfaceOutput = surfaceOutput;
    }

    @Override
    public final void accept(Object obj) {
        // close() may throw IOException, which accept cannot declare, so any throwable is rethrown
        // unchanged through sneakyThrow.
        try {
            SurfaceOutput.Event event = (SurfaceOutput.Event) obj;
            OutputConfigImpl outputConfigImpl = this.processor;
            Closeable surfaceOutput = this.surfaceOutput;
            surfaceOutput.close();
            // Removing the entry means a second call for the same output finds nothing and
            // releases nothing; an output that was never mapped is only closed.
            Surface surface = (Surface) outputConfigImpl.surfaces.remove(surfaceOutput);
            if (surface != null) {
                SurfaceReleaser releaser = outputConfigImpl.renderer;
                Checks.checkState(true, releaser.initialized);
                Checks.checkNotNull(releaser.glThread);
                releaser.releaseSurface(surface, true);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
