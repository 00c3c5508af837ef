/*
 * Wraps a camera2 device in an implementation chosen by SDK level, and supplies a state callback
 * that moves each device event onto an executor before forwarding it. On API 28 and above the
 * device goes to CameraDeviceImplApi28 with a null second argument and the Handler is not used.
 * Below 28 it goes to CameraDeviceBaseImpl with an executor built from the caller's Handler.
 * ExecutingStateCallback wraps another StateCallback. Each of its four overrides packs the device,
 * and for errors the error code, into a runnable and hands it to the ExecutorHolder, so the
 * wrapped callback runs wherever that executor runs tasks.
 */
package app.camera.internal;

import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat;

import executors.ExecutorHolder;

import java.util.Objects;

import app.camera.session.CameraSessionConfig;

public final class CameraDeviceCompat {
    /**
     * Assigned once in the constructor, so its concrete class is fixed by the SDK level at
     * construction time.
     */
    public final CameraDeviceBaseImpl impl;

    /**
     * Implementations may throw CameraAccessExceptionCompat, so callers of onCapture must handle
     * camera access failures.
     */
    public interface CaptureCallback {
        void onCapture(CameraSessionConfig cameraSessionConfig) throws CameraAccessExceptionCompat;
    }

    /** Forwards camera state changes to the wrapped callback on the given executor. */
    public static final class ExecutingStateCallback extends CameraDevice.StateCallback {
        /**
         * The callback that finally receives each event; it runs on the executor below, not on the
         * thread camera2 used to deliver the event.
         */
        public final CameraDevice.StateCallback callback;
        public final ExecutorHolder executor;

        public ExecutingStateCallback(ExecutorHolder executorHolder, CameraDevice.StateCallback stateCallback) {
            this.executor = executorHolder;
            this.callback = stateCallback;
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onOpened(CameraDevice cameraDevice) {
            this.executor.execute(new OpenedRunnable(0, this, cameraDevice));
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onClosed(CameraDevice cameraDevice) {
            // DispatchRunnable case 0 casts the target back to ExecutingStateCallback and calls
            // callback.onClosed with this device.
            this.executor.execute(new DispatchRunnable(0, this, cameraDevice));
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onError(CameraDevice cameraDevice, int i) {
            this.executor.execute(new ErrorRunnable(this, cameraDevice, i));
        }

        @Override // android.hardware.camera2.CameraDevice.StateCallback
        public final void onDisconnected(CameraDevice cameraDevice) {
            this.executor.execute(new DisconnectedRunnable(0, this, cameraDevice));
        }
    }

    public CameraDeviceCompat(CameraDevice cameraDevice, Handler handler) {
        if (Build.VERSION.SDK_INT >= 28) {
            // requireNonNull makes a null device fail here with NullPointerException on this path;
            // the below-28 path passes the device through unchecked.
            this.impl = new CameraDeviceImplApi28(Objects.requireNonNull(cameraDevice), null);
        } else {
            this.impl = new CameraDeviceBaseImpl(cameraDevice, new ExecutorSupport.HandlerExecutor(handler));
        }
    }
}
