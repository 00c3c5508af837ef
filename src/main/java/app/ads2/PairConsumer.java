/*
 * onEvents calls dispatchEvents on the receiver as an EventDispatcher, passing the argument as an
 * EventSource, the first parameter as the sink, and the event set. invoke instead passes the
 * receiver as an EventContext and the argument as an EventPayload to the static onPayloadEvent.
 */
package app.ads2;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventPayload;
import yads.EventSet;
import yads.EventSink;
import yads.EventSource;
import yads.EventsHandler;
import yads.ListenerAction;

public final class PairConsumer implements EventsHandler, ListenerAction {

    public final Object receiver;
    public final Object argument;


    public PairConsumer(Object receiver, Object argument) {
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public void onEvents(Object o, EventSet events) {
        ((EventDispatcher) receiver).dispatchEvents((EventSource) argument, (EventSink) o, events);
    }

    @Override
    public void invoke(Object o) {
        EventDispatcher.onPayloadEvent((EventContext) receiver, (EventPayload) argument, (EventSink) o);
    }


}
