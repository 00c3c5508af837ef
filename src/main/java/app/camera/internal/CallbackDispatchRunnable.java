/*
 * Runs one of several deferred callbacks, chosen by the kind given at construction, with
 * dispatcher and target cast to whatever that kind expects. Most kinds just forward the target to
 * a listener or helper. A few do real work: releasing a recorder's bitmap, removing a session from
 * a registry, handling a codec error depending on state, and releasing a stream controller. The
 * runnable holds no mutable state. It only reads or changes the objects it was built with, so any
 * locking is done on those objects.
 */
package app.camera.internal;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.media.MediaCodec;

import app.core.OutputConfiguration;
import app.core.OutputEvent;

import async.ListenableFuture;

import callbacks.RecorderExecutor;
import callbacks.RecorderHolder;
import callbacks.RecorderState;

import checks.CameraChecks;

import device.StreamController;

import encoder.MediaCodecController;

import futures.Futures;
import futures.ImmediateFuture;

import guard.Conditions;

import player.Lock;
import player.Queue;

import resolve.ResolvableFuture;

import session.SessionKey;
import session.SessionRegistry;

import surface.SurfaceObserver;

import tasks.BitmapTask;

import util.DeviceInfo;

import work.ReleaseTask;

import yads.cl;
import yads.ek2;
import yads.ok0;
import yads.pk0;
import yads.vw2;

/**
 * Callers must pair each kind with matching dispatcher and target types, or the cast in run throws
 * ClassCastException.
 */
public final class CallbackDispatchRunnable implements Runnable {
    public final int kind;
    public final Object dispatcher;
    public final Object target;

    public CallbackDispatchRunnable(int kind, Object dispatcher, Object target) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only the release branch (the default case) reads this flag. It starts true and is
        // cleared when that branch finds there is nothing to finish closing.
        boolean canFinishClose = true;
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.dispatcher).callback.onClosed((CameraCaptureSession) this.target);
                return;
            case 1: {
                OutputEvent event = (OutputEvent) this.target;
                ((OutputConfiguration.OutputConfigurationListener) this.dispatcher).onEvent(event);
                return;
            }
            case 2: {
                RecorderState state = ((RecorderHolder) this.dispatcher).state;
                // The thread check comes before the released test, so a call from the wrong thread
                // fails even after the recorder is released.
                CameraChecks.checkThread();
                // Once the recorder is released the bitmap is dropped. No task is scheduled.
                if (!state.released) {
                    RecorderExecutor executor = state.recorderExecutor;
                    // The bitmap is not handled here. A BitmapTask is queued on the recorder's own
                    // executor.
                    executor.getExecutor().execute(new BitmapTask(executor, (Bitmap) this.target));
                }
                return;
            }
            case 3: {
                SessionRegistry registry = (SessionRegistry) this.dispatcher;
                SessionKey key = (SessionKey) this.target;
                // Removing the key and deciding whether the registry is now empty happen under one
                // lock, so the close future is completed at most once per emptying.
                synchronized (registry.lock) {
                    registry.sessions.remove(key);
                    // The close completer is completed only when the last session goes. Removing
                    // one of several sessions leaves it pending.
                    if (registry.sessions.isEmpty()) {
                        registry.closeCompleter.complete(null);
                        // Both close fields are cleared after completion, so they no longer point
                        // at a finished close.
                        registry.closeCompleter = null;
                        registry.closeFuture = null;
                    }
                }
                return;
            }
            case 4: {
                SurfaceObserver observer = (SurfaceObserver) this.dispatcher;
                androidx.camera.core.impl.w_2.a_2 observable = (androidx.camera.core.impl.w_2.b_2) this.target;
                // The observer is removed from two collections: the nested one reached through b
                // and the observable's own one.
                observable.b.e.remove(observer);
                observable.e.remove(observer);
                return;
            }
            case 5:
                ((MediaCodecController) this.dispatcher).listeners.remove((MediaCodecController.EncoderListener) this.target);
                return;
            case 6: {
                MediaCodecController controller = ((MediaCodecController.CodecCallbackHolder) this.dispatcher).controller;
                // Dispatch goes by the controller's state ordinal. Ordinals 0, 7 and 8 ignore the
                // codec error, 1 through 6 turn it into a failure, and any other ordinal throws.
                switch (controller.state.ordinal()) {
                    case 0:
                    case 7:
                    case 8:
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        Throwable error = (MediaCodec.CodecException) this.target;
                        // The exception's message and the exception itself are passed on with code
                        // 1.
                        controller.fail(1, error.getMessage(), error);
                        break;
                    }
                    default:
                        throw new IllegalStateException("Unknown state: " + controller.state);
                }
                return;
            }
            case 7:
                ((cl) this.dispatcher).b((String) this.target);
                return;
            case 8:
                ((ek2) this.dispatcher).b((vw2) this.target);
                return;
            case 9:
                ((ok0) this.dispatcher).d((pk0) this.target);
                return;
            case 10: {
                androidx.media3.exoplayer.audio.a_2 source = (androidx.media3.exoplayer.audio.a_2) this.dispatcher;
                Lock counters = (Lock) this.target;
                // synchronizes with the writers of the counters before they are passed on
                synchronized (counters) {
                }
                Queue.Callback callback = source.b;
                int sdkInt = DeviceInfo.sdkInt;
                // The counters go onto the sink of the callback's owner, not directly onto the
                // source.
                callback.owner.sink.enqueue(counters);
                return;
            }
            default: {
                StreamController controller = (StreamController) this.dispatcher;
                ResolvableFuture.Completer completer = (ResolvableFuture.Completer) this.target;
                // The release future is created only on the first release. Later calls reuse it,
                // so every caller is tied to the same outcome.
                if (controller.releaseFuture == null) {
                    if (controller.state != StreamController.State.RELEASED) {
                        controller.releaseFuture = ResolvableFuture.create(new ReleaseTask(controller, 13));
                    } else {
                        controller.releaseFuture = ImmediateFuture.Empty.INSTANCE;
                    }
                }
                ListenableFuture releaseFuture = controller.releaseFuture;
                switch (controller.state.ordinal()) {
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        // In these states, closing finishes now in two cases: a close quirk is
                        // active, or a reopen is scheduled and not cancelled. Otherwise
                        // canFinishClose becomes false.
                        if (!controller.closeQuirk.isActive()) {
                            StreamController.ReopenHandler.ScheduledReopen scheduled = controller.reopenHandler.scheduledReopen;
                            if (scheduled == null || scheduled.cancelled.get()) {
                                canFinishClose = false;
                            }
                        }
                        // Any pending reopen is cancelled before the state changes to RELEASING,
                        // whether or not closing finishes here.
                        controller.reopenHandler.cancel();
                        controller.setState(StreamController.State.RELEASING);
                        if (canFinishClose) {
                            // finishClose requires that no sessions are still open.
                            Conditions.checkState(null, controller.openSessions.isEmpty());
                            controller.finishClose();
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                        // canFinishClose is still true in this branch, so this amounts to checking
                        // that no camera device is held.
                        Conditions.checkState(null, controller.cameraDevice != null ? false : canFinishClose);
                        controller.setState(StreamController.State.RELEASING);
                        Conditions.checkState(null, controller.openSessions.isEmpty());
                        controller.finishClose();
                        break;
                    case 9:
                    case 10:
                        controller.setState(StreamController.State.RELEASING);
                        // In these states a device is still open, so it is closed instead of
                        // calling finishClose directly.
                        controller.closeDevice();
                        break;
                    default:
                        controller.debugLog("release() ignored due to being in state: " + controller.state, null);
                        break;
                }
                // The caller's completer follows the shared release future, including when the
                // request is ignored in the default case.
                Futures.propagate(releaseFuture, completer);
                return;
            }
        }
    }
}
