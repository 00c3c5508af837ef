/*
 * Runs one of three actions chosen by kind, with the four fields cast to the types that action
 * needs. Kind 0 binds the processor's renderer to camera settings and a map, then settles a
 * completer. Kind 1 forwards to MediationServiceImpl.b. Any other kind delivers a load event to a
 * media source listener.
 */
package callbacks2;

import app.dispatch.LoadEventInfo;
import app.dispatch.MediaLoadData;

import app.core.CameraSettings;

import app.concurrent.adapter.CallbackToFutureAdapter;

import android.util.Pair;

import com.applovin.impl.c3_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAdListener;

import java.util.Map;

import app.media.MediaSourceHolder;

public final class DispatchRunnable implements Runnable {
    /**
     * Only 0 and 1 are matched explicitly, so every other value takes the default media-event
     * branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchRunnable(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CameraSettings cameraSettings = (CameraSettings) this.second;
                Map map = (Map) this.third;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.fourth;
                OutputConfigImpl outputConfigImpl = (OutputConfigImpl) this.first;
                // A RuntimeException from bind fails the completer instead of escaping; other
                // throwables propagate and leave the completer unsettled.
                try {
                    outputConfigImpl.renderer.bind(cameraSettings, map);
                    completer.complete(null);
                    return;
                } catch (RuntimeException e) {
                    completer.fail(e);
                    return;
                }
            case 1:
                MediationServiceImpl.b((MediationServiceImpl) this.first, (c3_2) this.second, (Long) this.third, (MaxAdListener) this.fourth);
                return;
            default:
                // The listener is read from the holder's outer object when run executes, not when
                // the runnable is built; the Pair supplies the Integer and the second argument.
                androidx.media3.exoplayer.source.i_2 eventListener = ((MediaSourceHolder.Holder) this.first).outer.eventListener;
                Pair pair = (Pair) this.second;
                eventListener.m((Integer) pair.first, (androidx.media3.exoplayer.source.h_2.b_2) pair.second, (LoadEventInfo) this.third, (MediaLoadData) this.fourth);
                return;
        }
    }
}
