/*
 * Adapts a PayloadRequestHandler to RequestHandler. Each handle call forwards the context and
 * request to it, with the payload fixed at construction placed first.
 */
package app.ads2;

import yads.PayloadRequestHandler;
import yads.RequestContext;
import yads.RequestData;
import yads.RequestHandler;

public final class ForwardingCallback implements RequestHandler {

    public final PayloadRequestHandler handler;

    public final Object payload;

    public ForwardingCallback(PayloadRequestHandler handler, Object payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void handle(RequestContext context, RequestData request) {
        handler.handle(payload, context, request);
    }
}
