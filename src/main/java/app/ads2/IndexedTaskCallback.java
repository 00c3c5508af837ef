/*
 * In mode 0, invoke passes the target as a MediaItemInfo and the index to
 * MediaEventDispatcher.notifyItemChange, with the argument as a MediaListener. In any other mode
 * the argument is a PlayerEvents.Callback told onItemChanged with the target as a
 * MediaSourceConfig and the index. The target's required type therefore depends on mode, and a
 * mismatch fails the cast in invoke.
 */
package app.ads2;

import media.ListenerRegistry;

import playback.MediaSourceConfig;
import playback.PlayerEvents;

import yads.ListenerAction;
import yads.MediaEventDispatcher;
import yads.MediaItemInfo;
import yads.MediaListener;

public final class IndexedTaskCallback implements ListenerAction, ListenerRegistry.Event {

    public final int mode;


    public final Object target;

    public final int index;


    public IndexedTaskCallback(int index, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public void invoke(Object o) {
        switch (this.mode) {
            case 0:
                MediaItemInfo item = (MediaItemInfo) this.target;
                int index = this.index;
                MediaEventDispatcher.notifyItemChange(item, index, (MediaListener) o);
                return;
            default:
                ((PlayerEvents.Callback) o).onItemChanged((MediaSourceConfig) this.target, this.index);
        }
    }
}
