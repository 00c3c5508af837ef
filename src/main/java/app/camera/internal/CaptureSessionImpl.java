/*
 * Adapts a CameraCaptureSession to the session-compat interface by using the handler-based
 * platform calls. Each method wraps the caller's callback and executor in a
 * CaptureCallbackAdapter. It then submits the request or burst with the handler from
 * SessionConfig. The platform's returned sequence id is passed back unchanged.
 */
package app.camera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

import executors.ExecutorHolder;

import java.util.List;

public class CaptureSessionImpl implements CameraSessionCallbacks.CaptureSessionCompat {
    public final CameraCaptureSession session;
    /**
     * Supplies the handler on which the platform delivers capture callbacks.
     */
    public final SessionConfig config;

    public CaptureSessionImpl(CameraCaptureSession session, SessionConfig config) {
        this.session = session;
        this.config = config;
    }

    @Override
    public int setRepeating(CaptureRequest request, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        // The platform calls back on the handler, and the adapter carries the executor that the
        // caller's callback is meant to run on.
        CameraSessionCallbacks.CaptureCallbackAdapter adapter = new CameraSessionCallbacks.CaptureCallbackAdapter(executor, callback);
        return this.session.setRepeatingRequest(request, adapter, this.config.handler);
    }

    @Override
    public int setRepeatingBurst(List requests, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        CameraSessionCallbacks.CaptureCallbackAdapter adapter = new CameraSessionCallbacks.CaptureCallbackAdapter(executor, callback);
        return this.session.setRepeatingBurst(requests, adapter, this.config.handler);
    }

    @Override
    public int captureBurst(List requests, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        CameraSessionCallbacks.CaptureCallbackAdapter adapter = new CameraSessionCallbacks.CaptureCallbackAdapter(executor, callback);
        return this.session.captureBurst(requests, adapter, this.config.handler);
    }

    /**
     * Carries only the callback handler. The legacy subclass ignores it because its calls take the
     * executor directly.
     */
    public static final class SessionConfig {
        public final Handler handler;

        public SessionConfig(Handler handler) {
            this.handler = handler;
        }
    }
}
