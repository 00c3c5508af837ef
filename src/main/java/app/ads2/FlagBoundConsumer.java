/*
 * Fixes a context, an int and a flag at construction. invoke casts its argument to an EventSink
 * and passes all four values to EventDispatcher.onIndexState.
 */
package app.ads2;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.ListenerAction;

public final class FlagBoundConsumer implements ListenerAction {

    public final EventContext context;
    public final int value;
    public final boolean flag;

    /**
     * The constructor takes value, context, flag, while the dispatcher receives context, value,
     * flag, so swapping the order here would not be caught for the first two only by type.
     */
    public FlagBoundConsumer(int value, EventContext context, boolean flag) {
        this.context = context;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public void invoke(Object o) {
        EventContext context = this.context;
        int value = this.value;
        EventSink sink = (EventSink) o;
        EventDispatcher.onIndexState(context, value, this.flag, sink);
    }
}
