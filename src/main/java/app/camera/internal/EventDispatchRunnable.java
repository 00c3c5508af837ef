/*
 * Runs one of five deferred event deliveries, chosen by kind. Each one passes a payload and a
 * target to the owner. Kind 0 forwards a prepared surface to a session state callback. Kind 2
 * turns a message and a cause into an EncodeException for an encoder callback. The remaining kinds
 * hand a request and response pair, or a list and track info, to their handlers.
 */
package app.camera.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import androidx.camera.video.internal.encoder.EncodeException;

import com.applovin.impl.f1_2;

import java.util.List;

import encoder.EncoderCallback;

import media.TrackInfo;

import yads.bn1;
import yads.cl;
import yads.cn1;
import yads.hm1;
import yads.mx0;
import yads.va0;

public final class EventDispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    public final Object target;

    /**
     * The argument order here is owner, payload, target, kind. This differs from the other
     * runnables in this package.
     */
    public EventDispatchRunnable(Object owner, Object payload, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CameraSessionCallbacks.SessionStateCallbackHolder) this.owner).callback.onSurfacePrepared((CameraCaptureSession) this.payload, (Surface) this.target);
                return;
            case 1: {
                TrackInfo info = (TrackInfo) this.target;
                f1_2.a((f1_2) this.owner, (List) this.payload, info);
                return;
            }
            case 2: {
                // The payload string becomes the exception message and the target becomes its
                // cause.
                EncodeException error = new EncodeException((String) this.payload, (Throwable) this.target);
                ((EncoderCallback) this.owner).onEncodeError(error);
                return;
            }
            case 3: {
                cn1 request = (cn1) this.payload;
                hm1 response = (hm1) this.target;
                ((bn1) this.owner).a(request, response);
                return;
            }
            // Any kind other than 0 to 3 lands here and expects the owner, payload and target
            // types below.
            default: {
                mx0 request = (mx0) this.payload;
                va0 response = (va0) this.target;
                ((cl) this.owner).b(request, response);
                return;
            }
        }
    }

    /**
     * Always builds an encode-error event (kind 2). The message and cause are stored for the
     * EncodeException created in run.
     */
    public EventDispatchRunnable(EncoderCallback owner, int kind, String payload, Throwable target) {
        this.kind = 2;
        this.owner = owner;
        this.payload = payload;
        this.target = target;
    }
}
