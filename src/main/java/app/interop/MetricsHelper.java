/*
 * Static pass-throughs that set the network bytes read on a playback metrics builder and the codec
 * name on a track change event builder.
 */
package app.interop;

import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;

public final class MetricsHelper {

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long value) {
        builder.setNetworkBytesRead(value);
    }

    public static void setCodecName(TrackChangeEvent.Builder builder, String codec) {
        builder.setCodecName(codec);
    }
}
