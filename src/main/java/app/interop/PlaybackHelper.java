/*
 * Static wrappers around single platform calls for checksum requests, playback and track metrics
 * builders, and view render effects.
 */
package app.interop;

import android.content.pm.PackageManager;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.TrackChangeEvent;
import android.view.View;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.List;

public final class PlaybackHelper {

    public static void requestChecksums(PackageManager pm, String packageName, List<Certificate> certificates, PackageManager.OnChecksumsReadyListener listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // Passes false for including split packages and a fixed value for the required checksum
        // types. The certificates go in as the trusted installers list, and both declared checked
        // exceptions propagate to the caller.
        pm.requestChecksums(packageName, false, 8, certificates, listener);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int source) {
        builder.setStreamSource(source);
    }

    public static void setBitrate(TrackChangeEvent.Builder builder, int bitrate) {
        builder.setBitrate(bitrate);
    }

    public static void clearRenderEffect(View view) {
        // Passing null removes any render effect set on the view.
        view.setRenderEffect(null);
    }
}
