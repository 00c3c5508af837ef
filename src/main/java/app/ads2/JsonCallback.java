/*
 * Serves as both a JSON response listener and a listener action, reading its three untyped fields
 * differently in each role. onResponse treats them as a ResponseCollector, a CountDownLatch and an
 * ArrayList for ResponseCollector.collect. invoke treats them as an EventContext, a LoadEvent and
 * LoadDetails for EventDispatcher.onLoadEvent.
 */
package app.ads2;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import yads.EventContext;
import yads.EventDispatcher;
import yads.EventSink;
import yads.JsonResponseListener;
import yads.ListenerAction;
import yads.LoadDetails;
import yads.LoadEvent;
import yads.ResponseCollector;

public final class JsonCallback implements ListenerAction, JsonResponseListener {

    public final Object handler;

    public final Object latch;

    public final Object results;

    /**
     * An instance works only in the role its arguments fit; the other method fails its casts.
     */
    public JsonCallback(Object handler, Object latch, Object results) {
        this.handler = handler;
        this.latch = latch;
        this.results = results;
    }

    public void onResponse(JSONObject obj) {
        ResponseCollector.collect((ResponseCollector) this.handler, (CountDownLatch) this.latch, (ArrayList) this.results, obj);
    }

    @Override
    public void invoke(Object o) {
        EventDispatcher.onLoadEvent((EventContext) this.handler, (LoadEvent) this.latch, (LoadDetails) this.results, (EventSink) o);
    }
}
