/*
 * Packs a target object and an integer selector into one Runnable so a single class can carry
 * several unrelated deferred actions. run() casts value to the type its selector expects and
 * performs that action. The creator must pair selector and object correctly: a mismatch throws
 * ClassCastException only when run executes, and a selector outside 0 to 8 does nothing.
 */
package app.core;

import com.applovin.impl.a2_2;
import com.applovin.impl.h0_2;
import com.applovin.impl.l4_2;
import com.applovin.impl.x1_2;

import app.export2.BudgetExporter;
import app.tasks.DeferredTask;
import app.video.SetupRetryAction;
import app.video.VideoRecorder;

import yads.pp2;
import yads.wz1;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object value;

    public ActionRunnable(Object obj, int i) {
        this.type = i;
        this.value = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((NodeCoordinator) this.value).notifyReset();
                return;
            case 1:
                // Works in two stages on the owner's fields. When c is 0, it sets d and emits
                // ON_PAUSE. Then, if b is 0 and d is set, it emits ON_STOP and sets e. With c == 0
                // and b == 0, one run emits ON_PAUSE followed by ON_STOP.
                androidx.lifecycle.D_2 owner = (androidx.lifecycle.D_2) this.value;
                int i = owner.c;
                androidx.lifecycle.u_2 registry = owner.g;
                if (i == 0) {
                    owner.d = true;
                    registry.c(androidx.lifecycle.m.a_2.ON_PAUSE);
                }
                if (owner.b == 0 && owner.d) {
                    registry.c(androidx.lifecycle.m.a_2.ON_STOP);
                    owner.e = true;
                    return;
                }
                return;
            case 2:
                a2_2.G((a2_2) this.value);
                return;
            case 3:
                h0_2.k((h0_2) this.value);
                return;
            case 4:
                l4_2.m((l4_2) this.value);
                return;
            case 5:
                x1_2.C((x1_2) this.value);
                return;
            case 6:
                VideoRecorder.VideoSetup setup = ((SetupRetryAction) this.value).setup;
                // A cancelled setup is dropped. Otherwise the retry task is attached to the
                // recorder's release future, so it runs on the recorder's executor only after that
                // future completes.
                if (!setup.cancelled) {
                    Logger2.debug("Recorder", "Retry setupVideo #" + setup.retryCount);
                    VideoRecorder recorder = setup.this$0;
                    recorder.getReleaseFuture().addListener(new DeferredTask(setup, setup.request, setup.timebase, 2), recorder.executor);
                    return;
                }
                return;
            case 7:
                ((pp2) this.value).b();
                return;
            case 8:
                wz1.b((wz1) this.value);
                return;
            // default (the full export as CSV) is in export.ExportDataClickListener
        }
    }
}
