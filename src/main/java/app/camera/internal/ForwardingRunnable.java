/*
 * Runs one of several deferred forwarding steps, chosen by kind. The wrapped object is handed to,
 * or acted on for, the target. Most kinds are single calls: a session callback, cancelling an
 * action, storing a device state, or notifying an observer. Kind 6 delivers a player message and
 * always marks it processed. The default kind captures a session timestamp and settles a completer
 * through a future.
 */
package app.camera.internal;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;

import androidx.media3.exoplayer.ExoPlaybackException;

import app.core.DeviceState;

import com.applovin.impl.u0_2;

import control.CameraController;

import device.CameraSession;
import device.TimestampTask;

import dispatch.Action;

import flow.Notification;
import flow.Observer;

import futures.Futures;

import lang.Unit;

import player.PlayerMessage;

import resolve.ResolvableFuture;

import util.Logger;

import yads.ok0;
import yads.pk0;

public final class ForwardingRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object wrapped;

    public ForwardingRunnable(int kind, Object target, Object wrapped) {
        this.kind = kind;
        this.target = target;
        this.wrapped = wrapped;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.target).callback.onCaptureQueueEmpty(
                        ((CameraCaptureSession) this.wrapped)
                );
                return;
            case 1:
                ((Action) this.wrapped).cancel();
                return;
            case 2:
                com.applovin.impl.mediation.h_2.e((com.applovin.impl.mediation.h_2) this.target, (Activity) this.wrapped);
                return;
            case 3:
                u0_2.g((u0_2) this.target, (Activity) this.wrapped);
                return;
            case 4:
                ((ok0) this.target).a((pk0) this.wrapped);
                return;
            case 5:
                ((CameraController) this.target).device = ((DeviceState) this.wrapped);
                return;
            case 6: {
                PlayerMessage message = (PlayerMessage) this.wrapped;
                try {
                    // Taking the message's monitor, even with an empty body, orders this thread
                    // after writes made while holding that lock.
                    synchronized (message) {
                    }
                    try {
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        // The message is marked processed in a finally block, so it is marked even
                        // when the handler throws.
                        message.markAsProcessed(true);
                    }
                    return;
                } catch (ExoPlaybackException e) {
                    Logger.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    // A playback exception from the handler is logged and then rethrown unchecked,
                    // because run cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
            case 7: {
                Unit unit = Unit.INSTANCE;
                ((Observer) this.target).onChanged((Notification) this.wrapped, unit);
                return;
            }
            default: {
                CameraSession session = (CameraSession) this.target;
                // The timestamp is read now, when the runnable runs, and then passed to the task
                // that resolves the future.
                long timestamp = session.getTimestamp();
                Futures.propagate(ResolvableFuture.create(new TimestampTask(session, timestamp)), (ResolvableFuture.Completer) this.wrapped);
                return;
            }
        }
    }
}
