/*
 * Runs one deferred action on a target, chosen by kind. Kinds 0 to 6 each cast the target to their
 * own type, and any other kind treats it as a CaptureQueue. A target that does not match its kind
 * throws ClassCastException.
 */
package app.interop;

import android.os.Trace;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.welrotor.diamondcoming.isavemoney.navdrawer.NavigationDrawerRecyclerView;

import app.camera.CaptureQueue;
import app.header.HeaderController;
import app.header.HeaderRunner;

import yads.ov2;
import yads.qv2;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.compose.ui.layout.k_2 action = (androidx.compose.ui.layout.k_2) target;
                // The finally block ends the trace section whether invoke returns or throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor");

                try {
                    action.invoke();
                    return;
                } finally {
                    Trace.endSection();
                }
            }
            case 1: {
                HeaderController.Tracker tracker = (HeaderController.Tracker) target;
                // The visible runner runs if one is set. The header is updated only when no action
                // is pending, and the pending action is cleared in both cases.
                HeaderRunner headerVisibleRunner = tracker.headerVisibleRunner;
                if (headerVisibleRunner != null) {
                    headerVisibleRunner.execute();
                }

                if (tracker.pendingAction == null) {
                    tracker.header.update();
                }

                tracker.pendingAction = null;
                return;
            }
            case 2: {
                com.applovin.impl.adview.a_2.u((com.applovin.impl.adview.a_2) target);
                return;
            }
            case 3: {
                MaxFullscreenAdImpl.b_2.d((MaxFullscreenAdImpl.b_2) target);
                return;
            }
            case 4: {
                com.vungle.ads.internal.executor.f_2.a((com.vungle.ads.internal.executor.f_2) target);
                return;
            }
            case 5: {
                NavigationDrawerRecyclerView drawer = (NavigationDrawerRecyclerView) target;
                // Scrolls to the last position, which is the item count minus one, so an empty
                // adapter requests position -1.
                drawer.recyclerView.smoothScrollToPosition(drawer.adapter.getItemCount() - 1);
                return;
            }
            case 6: {

                ov2.a((qv2) target);
                return;
            }

            // 7 (a payee's statement export) moved to app.payee.StatementExportAction.
            default: {
                CaptureQueue queue = (CaptureQueue) target;
                synchronized (queue.lock) {
                    // While the queue's lock is held, a non-empty pending list is submitted and
                    // then cleared in a finally block, so it is emptied even when submit throws.
                    // An empty list skips submit.
                    if (!queue.pending.isEmpty()) {
                        try {
                            queue.submit(queue.pending);
                        } finally {
                            queue.pending.clear();
                        }

                    }

                    return;
                }
            }
        }
    }

}
