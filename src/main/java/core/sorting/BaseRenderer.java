/*
 * Base for renderers that keep a current stream and stream state. Subclasses supply enable, and
 * configure, which builds a RendererConfiguration or throws ExoPlaybackException; getCapabilities
 * returns null by default and onCapabilitiesChanged does nothing.
 */
package core.sorting;

import app.dispatch.ReminderSettings;
import androidx.media3.exoplayer.ExoPlaybackException;
import media.Timeline;
import media.Tracks;
import player.RendererCapabilities;
import player.RendererStream;
import sorting.StreamState;

public abstract class BaseRenderer {
    public RendererStream stream;
    public StreamState streamState;

    public abstract void enable(TrackMapper.Tag tag);

    public abstract RendererConfiguration configure(RendererCapabilities[] capabilities, ReminderSettings settings, androidx.media3.exoplayer.source.h_2.b_2 sourceId, Timeline timeline) throws ExoPlaybackException;

    public RendererCapabilities.Capabilities getCapabilities() {
        return null;
    }

    public void onCapabilitiesChanged(Tracks tracks) {
    }

    /**
     * Clears both references, so the renderer holds no stream until they are set again.
     */
    public void reset() {
        this.stream = null;
        this.streamState = null;
    }
}
