/*
 * Runs one no-argument call on a stored target, with kind choosing among media source callbacks,
 * hiding a progress bar, raising thread priority, list refresh and ad SDK helpers. Nothing is
 * caught here, so any exception leaves run directly.
 */
package app.dispatch;

import android.content.Context;

import androidx.core.widget.ContentLoadingProgressBar;

import com.applovin.impl.a2_2;
import com.applovin.impl.h1_2;
import com.applovin.impl.l4_2;
import com.applovin.impl.s2;

import yads.jm;
import yads.kb0;
import yads.ob3;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public UiTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (kind) {
            // The callback r.c is skipped once N is set, so a task posted before that point does
            // nothing if it runs afterwards.
            case 0 -> { androidx.media3.exoplayer.source.k_2 source = (androidx.media3.exoplayer.source.k_2) target; if (!source.N) source.r.c(source); }
            case 1 -> { int ignored = ContentLoadingProgressBar.d; ((ContentLoadingProgressBar) target).setVisibility(8); }
            // setThreadPriority changes the calling thread, so the new priority stays on whatever
            // thread runs this task even after target returns.
            case 2 -> { android.os.Process.setThreadPriority(-3); ((Runnable) target).run(); }
            case 3 -> a2_2.E((a2_2) target);
            case 4 -> h1_2.c((Context) target);
            case 5 -> l4_2.t((l4_2) target);
            case 6 -> ((s2) target).notifyDataSetChanged();
            case 7 -> com.applovin.impl.sdk.k_2.j((com.applovin.impl.sdk.k_2) target);
            case 8 -> com.vungle.ads.internal.presenter.e_2.e((com.vungle.ads.internal.presenter.e_2) target);
            case 9 -> jm.b((jm) target);
            case 10 -> ((kb0) target).d();
            default -> ob3.a((ob3) target);
        }
    }
}
