/*
 * RequestHandler that passes every context and request unchanged to the process method of the
 * RequestProcessor given at construction.
 */
package app.ads2;

import yads.RequestContext;
import yads.RequestData;
import yads.RequestHandler;
import yads.RequestProcessor;

public final class ForwardingHandler implements RequestHandler {

    public final RequestProcessor delegate;

    public ForwardingHandler(RequestProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handle(RequestContext context, RequestData request) {
        delegate.process(context, request);
    }
}
