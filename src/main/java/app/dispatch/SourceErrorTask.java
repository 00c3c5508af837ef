/*
 * Delivers a load error to an i_2 listener later. It captures the dispatcher, listener, load info,
 * load data, error and cancel flag at construction, and run passes the dispatcher's a and b along
 * with them to y.
 */
package app.dispatch;

import java.io.IOException;

public final class SourceErrorTask implements Runnable {
    public final androidx.media3.exoplayer.source.i_2.a_2 dispatcher;
    /**
     * Stored as Object, but the constructor only accepts an i_2, so the cast in run cannot fail.
     */
    public final Object listener;
    public final AmountTextWatcher loadInfo;
    public final AmountFocusListener loadData;
    public final IOException error;
    public final boolean wasCanceled;
    public SourceErrorTask(androidx.media3.exoplayer.source.i_2.a_2 dispatcher, androidx.media3.exoplayer.source.i_2 listener, AmountTextWatcher loadInfo, AmountFocusListener loadData, IOException error, boolean wasCanceled) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }
    @Override
    public final void run() {
        int windowIndex = dispatcher.a;
        ((androidx.media3.exoplayer.source.i_2) listener).y(windowIndex, dispatcher.b, loadInfo, loadData, error, wasCanceled);
    }
}
