/*
 * Holds two positions and an index, and picks a listener call by mode. Mode 0 passes index, first
 * and second (as MediaPosition values) to MediaEventDispatcher.notifyPositionChange for a
 * MediaListener. Other modes call onTransition on a PlayerEvents.Callback with first, second and
 * then the index.
 */
package app.ads2;

import media.ListenerRegistry;

import playback.PlayerEvents;

import yads.ListenerAction;
import yads.MediaEventDispatcher;
import yads.MediaListener;
import yads.MediaPosition;

public final class PairedTaskCallback implements ListenerAction, ListenerRegistry.Event {

    public final int mode;
    public final int index;

    public final Object first;

    public final Object second;

    /**
     * Parameter order is first, index, mode, second, which differs from both the field order and
     * either call order in invoke.
     */
    public PairedTaskCallback(Object first, int index, int mode, Object second) {
        this.mode = mode; this.index = index;
        this.first = first; this.second = second;
    }

    @Override
    public void invoke(Object o) {
        switch (this.mode) {
            case 0:
                MediaPosition position = (MediaPosition) this.second;
                MediaEventDispatcher.notifyPositionChange(this.index, (MediaPosition) this.first, position, (MediaListener) o);
                return;
            default:
                PlayerEvents.Callback callback = (PlayerEvents.Callback) o;
                callback.onTransition((PlayerEvents.Position) this.first, (PlayerEvents.Position) this.second, this.index);
        }
    }
}
