/*
 * Has the same bound fields and constructor order as IntBoundConsumer. invoke passes context,
 * flag, value and the argument, as an EventSink, to EventDispatcher.onStateWithReason.
 */
package app.ads2;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.ListenerAction;

public final class ParamBoundConsumer implements ListenerAction {

    public final EventContext context;

    public final boolean flag;

    public final int value;


    public ParamBoundConsumer(int value, EventContext context, boolean flag) {
        this.context = context;
        this.flag = flag;
        this.value = value;
    }

    @Override
    public void invoke(Object o) {
        EventDispatcher.onStateWithReason(this.context, this.flag, this.value, (EventSink) o);
    }
}
