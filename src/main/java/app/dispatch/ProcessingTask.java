/*
 * Runs one deferred step chosen by kind over two stored objects. The steps cover seek index
 * updates for a media source, postview bitmap conversion, observer registration, surface rebuilds,
 * registry cleanup, audio error reporting and session release. Any throwable from a branch,
 * checked or not, is rethrown unchanged through sneakyThrow, so callers see the original type.
 */
package app.dispatch;

import adapters.ObserverAdapter;

import android.graphics.Bitmap;

import androidx.camera.core.impl.DeferrableSurface;

import callbacks.ResultTask;

import capture.ImageProcessingNode;
import capture.ShotRequest;

import checks.Conditions;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;

import devices.DeviceSession;

import executors.BackgroundExecutor;

import extract.SeekIndex;

import futures.FutureBridge;

import imaging.CameraLog;

import io.appmetrica.analytics.impl.jg_2;
import io.appmetrica.analytics.impl.tg_2;

import java.util.Map;
import java.util.Objects;

import observers.ValueListener;

import processing.ImagePacket;
import processing.SurfaceLink;

import recording.VideoPipeline;

import session.AttachmentSet;

import state.StateHolder;

import tracking.SurfaceTracker;

import util.DeviceInfo;

import yads.cl;
import yads.pa0;

public final class ProcessingTask implements Runnable {
    public final int kind;
    public final Object first, second;
    public ProcessingTask(int kind, Object first, Object second) {
        this.kind = kind; this.first = first; this.second = second;
    }
    @Override
    public final void run() {
        try {
            switch (kind) {
                // If s is set, the stored index becomes a non-seekable one, but duration and the
                // seekable flag still come from the given index. C is true only when H is false
                // and the duration equals -9223372036854775807L, which makes D 7 instead of 1. w
                // decides between notifying h.v and calling p.
                case 0 -> { androidx.media3.exoplayer.source.k_2 source = (androidx.media3.exoplayer.source.k_2) first; source.A = (source.s == null ? (SeekIndex) second : new SeekIndex.NonSeekable(-9223372036854775807L)); source.B = ((SeekIndex) second).getDurationUs(); source.C = (source.H || ((SeekIndex) second).getDurationUs() != -9223372036854775807L) == false; source.D = (source.C ? 7 : 1); if (source.w) source.h.v(source.B, ((SeekIndex) second).isSeekable(), source.C); else source.p(); }
                // Only the three listed format codes pass the check. An Exception anywhere in
                // conversion closes the packet's image and is logged, not rethrown, while a
                // finished bitmap is delivered with its request on the background executor.
                case 1 -> { ShotRequest request = ((ImageProcessingNode.Packet) second).getRequest(); try { ImagePacket image = (ImagePacket) ((ImageProcessingNode) first).imageConverter.apply((ImageProcessingNode.Packet) second); int format = image.getFormat(); boolean supported = format == 35 || format == 256 || format == 4101; Conditions.check("Postview only supports to convert YUV, JPEG and JPEG_R format image to the postview output bitmap. Image format: " + format, supported); Bitmap bitmap = (Bitmap) ((ImageProcessingNode) first).bitmapConverter.apply(image); BackgroundExecutor.get().execute(new ResultTask(2, request, bitmap)); } catch (Exception e) { ((ImageProcessingNode.Packet) second).getImage().close(); CameraLog.error("ProcessingNode", "process postview input packet failed.", e); } }
                case 2 -> { androidx.lifecycle.z_2 liveData = (StateHolder) first; ValueListener listener = new ValueListener(liveData, 2); ObserverAdapter adapter = new ObserverAdapter(listener, 2); liveData.l((androidx.lifecycle.y_2) second, adapter); }
                case 3 -> MaxFullscreenAdImpl.c((MaxFullscreenAdImpl) first, (String) second);
                case 4 -> com.applovin.impl.sdk.k_2.b((com.applovin.impl.sdk.k_2) first, (String) second);
                // Reference comparison: only the surface the pipeline currently holds triggers a
                // rebuild, so a call for a replaced surface does nothing.
                case 5 -> { VideoPipeline pipeline = (VideoPipeline) first; DeferrableSurface surface = pipeline.surface; if (((SurfaceLink.LinkedSurface) second) == surface) { pipeline.rebuildPipeline(); } }
                case 6 -> jg_2.b((tg_2) first, (Throwable) second);
                // A null key throws NullPointerException before the map is touched.
                case 7 -> { Map entries = ((SurfaceTracker.Registry) first).entries; AttachmentSet.Key key = (AttachmentSet.Key) second; Objects.requireNonNull(key); entries.remove(key); }
                case 8 -> ((cl) first).c((pa0) second);
                case 9 -> { androidx.media3.exoplayer.audio.a_2 dispatcher = (androidx.media3.exoplayer.audio.a_2) first; int ignored = DeviceInfo.sdkInt; dispatcher.b.this$0.analytics.onAudioError((Exception) second); }
                default -> ((DeviceSession) first).release((FutureBridge.Resolver) second);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw here only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }
    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails and the original throwable
        // propagates as is.
        throw (T) thrown;
    }
}
