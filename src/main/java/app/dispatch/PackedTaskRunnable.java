/*
 * Defers a call built from a target and two arguments, with kind choosing among source event
 * forwarding, analytics notification, processor output, job failure reporting and ad reward
 * delivery. Casts happen in run, so each kind must be built with the types its branch expects.
 */
package app.dispatch;

import android.util.Pair;

import androidx.media3.exoplayer.source.h_2;

import com.applovin.impl.t2_2;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;
import java.util.Objects;

import jobs.JobHost;
import jobs.JobRunner;

import media.TrackFormat;

import playback.ReuseEvaluation;
import playback.SourceRegistry;

import processing.ProcessorNode;
import processing.SurfaceLink;

import util.DeviceInfo;

import video.VideoEventRelay;

public final class PackedTaskRunnable implements Runnable {
    public final int kind;
    public final Object target, first, second;
    public PackedTaskRunnable(Object target, Object first, Object second, int kind) {
        this.kind = kind; this.target = target; this.first = first; this.second = second;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0 -> ((androidx.media3.exoplayer.source.i_2) first).G(((androidx.media3.exoplayer.source.i_2.a_2) target).a, ((androidx.media3.exoplayer.source.i_2.a_2) target).b, (AmountFocusListener) second);
            case 1 -> { VideoEventRelay relay = (VideoEventRelay) target; int ignored = DeviceInfo.sdkInt; relay.listener.this$0.analytics.onInputFormatChanged((TrackFormat) first, (ReuseEvaluation) second); }
            case 2 -> ((ProcessorNode) target).applyOutput((SurfaceLink) first, (Map.Entry) second);
            // The failed session is the FailureHandler's outer instance, not an argument, so the
            // host is told about the handler's own session.
            case 3 -> { JobRunner.Session session = ((JobRunner.Session.FailureHandler) target).this$0; ((JobHost) first).onSessionFailed(session, (Throwable) second); }
            case 4 -> t2_2.k((AppLovinAdRewardListener) target, (AppLovinAd) first, (Map) second);
            // first must be a Pair of an Integer window index and a period id. A null period id
            // throws NullPointerException before N runs, and so does a null index when it is
            // unboxed.
            default -> { androidx.media3.exoplayer.source.i_2 listener = ((SourceRegistry.EventForwarder) target).this$0.eventListener; Pair pair = (Pair) first; int windowIndex = (Integer) pair.first; h_2.b_2 periodId = (h_2.b_2) pair.second; Objects.requireNonNull(periodId); listener.N(windowIndex, periodId, (AmountFocusListener) second); }
        }
    }
}
