/*
 * Static helper that attaches a Context to an AudioTrack.Builder before the track is built.
 */
package app.compat;

import android.content.Context;
import android.media.AudioTrack;

public final class AudioTrackBuilders {
    public static void applyContext(AudioTrack.Builder builder, Context ctx) {
        builder.setContext(ctx);
    }
}
