/*
 * Carries an index, a mode and a target, and serves as both a ListenerAction and a
 * ListenerRegistry event. In mode 0, invoke sends the target as an EventContext and the index to
 * EventDispatcher.onIntEvent, with the argument as the sink. In any other mode the target must be
 * a SessionState and the argument a PlayerEvents.Callback, which gets onStateChanged with the
 * index.
 */
package app.ads2;

import media.ListenerRegistry;

import playback.PlayerEvents;
import playback.PlayerSnapshot;

import session.SessionState;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.ListenerAction;

public final class IndexedCallback implements ListenerAction, ListenerRegistry.Event {

    public final int mode;

    public final Object target;

    public final int index;


    public IndexedCallback(int index, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public void invoke(Object o) {
        switch (this.mode) {
            case 0:
                EventDispatcher.onIntEvent((EventContext) this.target, this.index, (EventSink) o);
                return;
            default:
                PlayerSnapshot snapshot = ((SessionState) this.target).snapshot;
                ((PlayerEvents.Callback) o).onStateChanged(this.index);
        }
    }
}
