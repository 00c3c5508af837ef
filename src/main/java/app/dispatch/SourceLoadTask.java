/*
 * Replays a load event on an i_2 listener: values are captured at construction, and run passes the
 * dispatcher's a and b with the load info and data to s.
 */
package app.dispatch;

public final class SourceLoadTask implements Runnable {
    public final androidx.media3.exoplayer.source.i_2.a_2 dispatcher;
    /**
     * Typed as Object here, though the constructor only takes an i_2, so the cast in run cannot
     * fail.
     */
    public final Object listener;
    public final AmountTextWatcher loadInfo;
    public final AmountFocusListener loadData;
    public SourceLoadTask(androidx.media3.exoplayer.source.i_2.a_2 dispatcher, androidx.media3.exoplayer.source.i_2 listener, AmountTextWatcher loadInfo, AmountFocusListener loadData) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
    }
    @Override
    public final void run() {
        int windowIndex = dispatcher.a;
        ((androidx.media3.exoplayer.source.i_2) listener).s(windowIndex, dispatcher.b, loadInfo, loadData);
    }
}
