/*
 * Runs one of ten actions on `target`, chosen by `kind` (0 to 8, plus a default). The actions are:
 * cancel a surface future, complete a pending operation, invalidate and refresh state, diff the
 * content-capture nodes, hide a dashboard menu, clear a completion, call `u1_2.a`, signal end of
 * stream to an encoder, de-initialise a processing session, and increment a video-usage counter.
 * `target` must have the type its `kind` expects.
 */
package app.core;

import android.os.Trace;
import android.view.View;

import credentials.playservices.intent.ConnectPermissionFactory;
import app.async.ObservableFuture;
import app.camera2.ProcessingSession;
import app.capture.ContentCaptureEvent;
import app.capture.ContentCaptureEventType;
import app.capture.ContentCaptureTracker;
import app.collection.PackedIntSet;
import app.concurrent.FutureAdapter;
import app.dashboard.DashboardFragment;
import app.encoder.MediaCodecController;
import app.executor.ExecutorHolder;
import app.futures.FutureCallbacks;
import app.futures.ImmediateFuture;
import app.handlers.ResultHandler;
import app.lang.UnitValue;
import app.session.PendingOperation;
import app.state.StateHolder;
import app.surface.SurfaceHolderHost;
import app.video.VideoUsage;

import io.appmetrica.analytics.impl.u1_2;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object task = this.target;
        switch (this.kind) {
            case 0:
                ((OutputConfiguration) task).surfaceFuture.cancel(true);
                return;
            case 1:
                ((PendingOperation) task).complete();
                return;
            case 2:
                StateHolder stateHolder = (StateHolder) task;
                // The flag is set before `update()` so that the update runs with the state marked
                // invalid.
                stateHolder.invalidated = true;
                stateHolder.update();
                return;
            case 3:
                ContentCaptureTracker tracker = (ContentCaptureTracker) task;
                // The whole check is skipped when capture is disabled. Each trace section is ended
                // in a `finally`, so the sections stay balanced even if a step throws.
                if (tracker.isEnabled()) {
                    Trace.beginSection("ContentCapture:changeChecker");
                    try {
                        tracker.view.q(true);
                        PackedIntSet previousIds = tracker.previousIds;
                        int[] ids = previousIds.elements;
                        long[] metadata = previousIds.metadata;
                        // Each long in `metadata` holds 8 control bytes, one per slot. A byte
                        // below 128 marks an occupied slot whose id is in `elements`.
                        int length = metadata.length - 2;
                        // Walk the packed set's occupied slots and report ids that are no longer present
                        if (length >= 0) {
                            int i = 0;
                            while (true) {
                                long j = metadata[i];
                                // The constant is 0x8080808080808080 written as a signed long.
                                // Equality means every byte has its high bit set and its low bit
                                // clear, so no slot in the group is occupied and the group is
                                // skipped.
                                if ((~j << 7 & j & 0x8080808080808080L) != -9187201950435737472L) {
                                    // Groups before the last scan 8 slots, and the group where i
                                    // equals `length` scans 7. For example, with 4 longs, `length`
                                    // is 2, so groups 0 and 1 scan 8 slots and group 2 scans 7.
                                    int i2 = 8 - (~(i - length) >>> 31);
                                    for (int i3 = 0; i3 < i2; i3++) {
                                        if (((j & 255) < 128) != false) {
                                            // The slot index is the group times 8 plus the byte
                                            // position, so byte 3 of group 2 is slot 19.
                                            int i4 = ids[(i << 3) + i3];
                                            // An id that was present in the previous snapshot but
                                            // is missing from the current nodes produces a
                                            // VIEW_DISAPPEAR event and a change signal.
                                            if (!tracker.currentNodes().contains(i4)) {
                                                tracker.events.add(new ContentCaptureEvent(i4, tracker.timestamp, ContentCaptureEventType.VIEW_DISAPPEAR, null));
                                                tracker.changes.send(UnitValue.INSTANCE);
                                            }
                                        }
                                        j >>= 8;
                                    }
                                    if (i2 != 8) {
                                        break;
                                    }
                                }
                                if (i == length) {
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents");
                        try {
                            tracker.sendAppearEvents(tracker.view.getSemanticsOwner().a(), tracker.previousRoot);
                            UnitValue unit = UnitValue.INSTANCE;
                        } finally {
                            Trace.endSection();
                        }
                        // The snapshot is saved only after the appear events are sent, so the next
                        // run compares against these nodes.
                        tracker.savePrevious(tracker.currentNodes());
                        tracker.scheduleEvents();
                        tracker.checkPending = false;
                    } finally {
                        Trace.endSection();
                    }
                }
                return;
            case 4:
                DashboardFragment dashboardFragment = (DashboardFragment) task;
                dashboardFragment.fabMenu.setVisibility(View.GONE);
                dashboardFragment.menuOverlay.setVisibility(View.GONE);
                return;
            case 5:
                ((SurfaceHolderHost) task).completion.set(null);
                return;
            case 6:
                u1_2.a((Object[]) task);
                return;
            case 7:
                MediaCodecController mediaCodecController = (MediaCodecController) task;
                Logger2.debug(mediaCodecController.tag, "signalEndOfInputStream");
                // Ordinals 0, 7 and 8 give an already-failed future with a state message, and
                // ordinals 1 to 6 create a pending future. Any other ordinal throws.
                int ordinal = mediaCodecController.state.ordinal();
                ExecutorHolder executorHolder = mediaCodecController.encoderExecutor;
                ObservableFuture future = null;
                switch (ordinal) {
                    case 0:
                        future = new ImmediateFuture.Failed(new IllegalStateException("Encoder is not started yet."));
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        AtomicReference atomicReference = new AtomicReference();
                        future = FutureAdapter.getFuture(new ConnectPermissionFactory(atomicReference, 5));
                        // The completer is read back right after `getFuture`, so the factory must
                        // have stored it in `atomicReference` by then. Otherwise `getClass()`
                        // throws on null.
                        FutureAdapter.Completer completer = (FutureAdapter.Completer) atomicReference.get();
                        completer.getClass();
                        // The completer is queued so that end-of-stream processing can resolve it.
                        // If it is cancelled, a CancelAction is run on the encoder executor.
                        mediaCodecController.eosCompleters.offer(completer);
                        completer.addCancellationListener(new CancelAction(3, mediaCodecController, completer), executorHolder);
                        mediaCodecController.processEndOfStream();
                        break;
                    case 7:
                        future = new ImmediateFuture.Failed(new IllegalStateException("Encoder is in error state."));
                        break;
                    case 8:
                        future = new ImmediateFuture.Failed(new IllegalStateException("Encoder is released."));
                        break;
                    default:
                        throw new IllegalStateException("Unknown state: " + mediaCodecController.state);
                }
                ObservableFuture pendingFuture = future;
                ResultHandler resultHandler = new ResultHandler(mediaCodecController, 5);
                // Every branch's future, including the failed ones, reports to ResultHandler on
                // the encoder executor.
                pendingFuture.addListener(new FutureCallbacks.CallbackListener(pendingFuture, resultHandler), executorHolder);
                return;
            case 8:
                ProcessingSession session = (ProcessingSession) task;
                Logger2.debug("ProcessingCaptureSession", "== deInitSession (id=" + session.sessionId + ")");
                session.processor.deInitSession();
                return;
            default:
                // The shared counter is incremented atomically and its new value logged, so a
                // count of 0 logs 1.
                Logger2.debug("VideoUsageControl", "incrementUsage: mVideoUsage = " + ((AtomicInteger) ((VideoUsage) task).usageCount).incrementAndGet());
                return;
        }
    }
}
