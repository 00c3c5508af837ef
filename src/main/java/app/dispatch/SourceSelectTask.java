/*
 * Forwards a period event to an i_2 listener's N. It uses the dispatcher's window index a, a
 * period id fixed at construction in place of the dispatcher's b, and the load data.
 */
package app.dispatch;

import androidx.media3.exoplayer.source.h_2;

public final class SourceSelectTask implements Runnable {
    public final androidx.media3.exoplayer.source.i_2.a_2 dispatcher;
    public final Object listener;
    public final h_2.b_2 periodId;
    public final AmountFocusListener loadData;
    public SourceSelectTask(androidx.media3.exoplayer.source.i_2.a_2 dispatcher, androidx.media3.exoplayer.source.i_2 listener, h_2.b_2 periodId, AmountFocusListener loadData) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.periodId = periodId;
        this.loadData = loadData;
    }
    @Override
    public final void run() {
        int windowIndex = dispatcher.a;
        ((androidx.media3.exoplayer.source.i_2) listener).N(windowIndex, periodId, loadData);
    }
}
