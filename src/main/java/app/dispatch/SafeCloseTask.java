/*
 * Runs one call on one stored target, with kind picking the call: closing a handle, clearing a
 * video pipeline, releasing an editor holder, or one of several ad SDK helpers. Any throwable is
 * rethrown unchanged through sneakyThrow instead of being wrapped.
 */
package app.dispatch;

import android.content.Context;
import android.webkit.WebView;

import com.applovin.impl.h0_2;
import com.applovin.impl.l4_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.o8_2;
import com.applovin.impl.x1_2;

import concurrent.DirectExecutor;

import editor.EditorHolder;

import imaging.ClosableHandle;

import recording.VideoPipeline;

import yads.x92;

public final class SafeCloseTask implements Runnable {
    public final int kind;
    public final Object target;
    public SafeCloseTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0 -> ((androidx.media3.exoplayer.source.k_2) target).p();
                case 1 -> androidx.profileinstaller.c_2.b((Context) target, new DirectExecutor(), androidx.profileinstaller.c_2.a, false);
                case 2 -> ((ClosableHandle) target).close();
                case 3 -> h0_2.j((h0_2) target);
                case 4 -> l4_2.s((l4_2) target);
                case 5 -> MaxAdViewImpl.o((MaxAdViewImpl) target);
                case 6 -> o8_2.f((WebView) target);
                case 7 -> x1_2.D((x1_2) target);
                case 8 -> com.vungle.ads.internal.presenter.e_2.d((com.vungle.ads.internal.presenter.e_2) target);
                case 9 -> ((VideoPipeline) target).clearPipeline();
                case 10 -> x92.a((x92) target);
                // 11: the scheduled reminders' refresh, now posted by app.reminder.ScheduleItemClickListener
                // The released flag keeps a second run from releasing the holder twice.
                default -> { if (!((EditorHolder) target).released) ((EditorHolder) target).release(); }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw only marks this path as ending for the
            // compiler.
            throw sneakyThrow(thrown);
        }
    }
    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T do nothing at run time, so checked exceptions pass through
        // without being declared.
        throw (T) thrown;
    }
}
