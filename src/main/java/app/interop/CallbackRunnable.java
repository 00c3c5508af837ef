/*
 * Runs one of several deferred actions on a target object, chosen by kind. Kinds 0 to 7 each cast
 * the target to their own type and return. Any larger kind falls out of the switch into the camera
 * reopen path. A target of the wrong type for its kind throws ClassCastException.
 */
package app.interop;

import android.os.Trace;

import io.appmetrica.analytics.impl.e2_2;

import yads.pp2;

import app.camera.CameraController;
import app.checks.Preconditions2;
import app.coroutines.CancellableTask;
import app.function.Provider;
import app.futures.FutureAdapter;
import app.lang.Unit;
import app.render.RenderTarget;
import app.stream.StreamObserver;
import app.tasks.SelectorTask;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public CallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                androidx.compose.ui.platform.c_2 delegate = (androidx.compose.ui.platform.c_2) target;
                // Each trace section is closed in a finally block, so an exception in layout or in
                // the semantics check still leaves begin and end calls paired.
                Trace.beginSection("measureAndLayout");

                Unit unit;
                try {
                    (delegate.a).q(true);
                    unit = Unit.INSTANCE;
                } finally {
                    Trace.endSection();
                }

                Trace.beginSection("checkForSemanticsChanges");

                try {
                    delegate.e();
                } finally {
                    Trace.endSection();
                }

                // This flag is cleared only after both layout and the semantics check return, so
                // an exception skips this line.
                delegate.I = false;
                return;
            }
            case 1: {
                RenderTarget renderTarget = (RenderTarget) target;
                FutureAdapter.Completer<Void> completer = renderTarget.releaseCompleter;
                if (completer != null) {
                    completer.complete(null);
                    // Nulling the completer after completing it makes any later run of this kind
                    // do nothing.
                    renderTarget.releaseCompleter = null;
                }
                return;
            }
            case 2: {
                StreamObserver observer = (StreamObserver) target;
                // The callback is created lazily with selector 1 on the first run, and that same
                // instance is registered on every later run.
                if (observer.callback == null) {
                    observer.callback = new SelectorTask(observer, 1);
                }

                observer.source.register(observer.callback);
                return;
            }
            case 3: {
                Exception error = new Exception("Failed to snapshot: OpenGLRenderer not ready.");
                ((FutureAdapter.Completer) target).fail(error);
                return;
            }
            case 4: {
                com.vungle.ads.internal.util.q_2.a((Provider) target);
                return;
            }
            case 5: {
                e2_2.a((e2_2) target);
                return;
            }
            case 6: {
                ((CancellableTask) target).cancel(null);
                return;
            }
            case 7: {
                ((pp2) target).a();
                return;
            }

            default:
        }

        CameraController.ReopenScheduler.ScheduledReopen reopen = (CameraController.ReopenScheduler.ScheduledReopen) target;
        // A cancelled reopen does nothing. Otherwise a precondition check receives whether the
        // owner's state is REOPENING or REOPENING_QUIRK. The camera is then reopened, and the
        // reopen is forced when shouldResumeActively returns true.
        if (!reopen.cancelled) {
            CameraController.ReopenScheduler scheduler = reopen.step;
            CameraController.CameraState state = scheduler.owner.state;
            if (state != CameraController.CameraState.REOPENING && state != CameraController.CameraState.REOPENING_QUIRK) {
                Preconditions2.check((Object) null, false);
            } else {
                Preconditions2.check((Object) null, true);
            }

            if (reopen.step.shouldResumeActively()) {
                reopen.step.owner.forceOpenCamera(true);
            } else {
                reopen.step.owner.openCamera(true);
            }
        }

    }
}
