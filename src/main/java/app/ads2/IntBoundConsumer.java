/*
 * Binds a context, a flag and an int. On invoke it hands them, with the argument as an EventSink,
 * to EventDispatcher.onStateWithValue in context, flag, value order, unlike the constructor's
 * value, context, flag order.
 */
package app.ads2;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.ListenerAction;

public final class IntBoundConsumer implements ListenerAction {

    public final EventContext context;
    public final boolean flag;
    public final int value;

    public IntBoundConsumer(int value, EventContext context, boolean flag) {
        this.context = context;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public void invoke(Object o) {
        EventDispatcher.onStateWithValue(context, flag, value, (EventSink) o);
    }
}
