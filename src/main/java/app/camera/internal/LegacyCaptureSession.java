/*
 * Sends repeating requests and bursts through the executor-taking CameraCaptureSession methods.
 * The caller's executor and callback go straight to the platform, with no adapter and no handler.
 * The SessionConfig is still passed to the superclass, but these overrides do not use its handler.
 */
package app.camera.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import executors.ExecutorHolder;

import java.util.List;

public final class LegacyCaptureSession extends CaptureSessionImpl {
    @Override
    public final int setRepeating(CaptureRequest request, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        // Unlike the superclass, the callback is not wrapped in a CaptureCallbackAdapter. It runs
        // on the given executor.
        return this.session.setSingleRepeatingRequest(request, executor, callback);
    }

    @Override
    public final int setRepeatingBurst(List requests, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        return this.session.setRepeatingBurstRequests(requests, executor, callback);
    }

    @Override
    public final int captureBurst(List requests, ExecutorHolder executor, CameraCaptureSession.CaptureCallback callback)
            throws CameraAccessException {
        return this.session.captureBurstRequests(requests, executor, callback);
    }

    public LegacyCaptureSession(CameraCaptureSession session, CaptureSessionImpl.SessionConfig config) {
        super(session, config);
    }
}
