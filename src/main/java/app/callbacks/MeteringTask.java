/*
 * A Runnable whose taskType chooses one of three jobs over three untyped fields. Type 0 logs a
 * finished request and removes it from a DateClickListener's pending futures. Type 1 passes an SDK
 * object, a bitmap and an image view to ImageViewUtils.g. Every other type starts a
 * focus-and-metering action on a FocusController: it builds AF, AE and AWB metering rectangles,
 * replaces any action in progress, arms autofocus when needed, installs a new session listener,
 * and schedules a timeout plus an optional auto-cancel.
 */
package app.callbacks;

import app.camera.AutoCancelTask;
import app.camera.FocusController;
import app.camera.SessionListener;
import app.camera.TimeoutTask;
import app.core.MeteringAction;
import app.core.MeteringResult;
import app.futures.FutureAdapter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.MeteringRectangle;
import android.util.Log;
import android.util.Rational;
import android.widget.ImageView;

import androidx.camera.core.CameraControl;

import com.applovin.impl.sdk.utils.ImageViewUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class MeteringTask implements Runnable{
	public final Object target;
	public final Object callback;
	public final Object argument;
	public final int taskType;
	public MeteringTask(Object target, Object callback, Object argument, int taskType) {
		this.taskType = taskType;
		this.target = target;
		this.callback = callback;
		this.argument = argument;
	}

	@Override
	public final void run() {
		switch (taskType) {
		case 0:
			DateClickListener back = (DateClickListener) this.target;
			DateClickListener.Listener callback = (DateClickListener.Listener) this.callback;
			FutureAdapter.ResultFuture request = (FutureAdapter.ResultFuture) this.argument;
			Log.d("RequestMonitor", "RequestListener " + callback + " done " + back);
			// The callback is used only in the log message; the removal is what changes state.
			back.pendingFutures.remove(request);
			return;
		case 1:
			final com.applovin.impl.sdk.k_2 sdk = (com.applovin.impl.sdk.k_2) target;
			final Bitmap finalBitmap = (Bitmap) this.callback;
			ImageView imageView = (ImageView) argument;
			ImageViewUtils.g(sdk, finalBitmap, imageView);
			return;
		default:
			FocusController controller = (FocusController) target;
			FutureAdapter.ResultCompleter<MeteringResult> completer =
					(FutureAdapter.ResultCompleter<MeteringResult>) this.callback;
			MeteringAction action = (MeteringAction) argument;
			long timeoutDurationMs = 0;

			// An inactive camera fails the completer at once, before any controller state is
			// touched.
			if (!controller.isActive) {
				completer.fail(new CameraControl.OperationCanceledException("Camera is not active."));
				return;
			}

			final Rect sensorRect = controller.cameraController.zoom.cropper.getCropRect();

			// Without a set crop aspect ratio, the sensor crop rect's own shape is used; for
			// example, a 4000x3000 rect gives 4000/3000.
			final Rational effectiveAspectRatio =
					controller.cropAspectRatio != null
							? controller.cropAspectRatio
							: new Rational(sensorRect.width(), sensorRect.height());

			// A camera that reports no region maximum gets zero passed as the allowed count.
			final Integer maxAfRegions =
					controller.cameraController.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
			final List<MeteringRectangle> afRectangles =
					controller.getMeteringRectangles(
							action.afPoints,
							maxAfRegions == null ? 0 : maxAfRegions,
							effectiveAspectRatio,
							sensorRect,
							1);

			final Integer maxAeRegions =
					controller.cameraController.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
			final List<MeteringRectangle> aeRectangles =
					controller.getMeteringRectangles(
							action.aePoints,
							maxAeRegions == null ? 0 : maxAeRegions,
							effectiveAspectRatio,
							sensorRect,
							2);

			final Integer maxAwbRegions =
					controller.cameraController.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
			final List<MeteringRectangle> awbRectangles =
					controller.getMeteringRectangles(
							action.awbPoints,
							maxAwbRegions == null ? 0 : maxAwbRegions,
							effectiveAspectRatio,
							sensorRect,
							4);

			// If none of the three lists has rectangles, the request fails and the previous
			// action's state is left untouched.
			if (afRectangles.isEmpty() && aeRectangles.isEmpty() && awbRectangles.isEmpty()) {
				completer.fail(
						new IllegalArgumentException(
								"None of the specified AF/AE/AWB MeteringPoints is supported on this camera."));
				return;
			}

			// The previous action is torn down before this one takes over: its listener is
			// detached and its completer is failed as cancelled by a newer call.
			controller.cameraController.captureCallback.listeners.remove((Object) controller.sessionListener);
			if (controller.completer != null) {
				controller.completer.fail(
						new CameraControl.OperationCanceledException(
								"Cancelled by another startFocusAndMetering()"));
				controller.completer = null;
			}
			controller.cameraController.captureCallback.listeners.remove((Object) null);
			if (controller.autoCancelFuture != null) {
				controller.autoCancelFuture.cancel(true /* interruptIfRunning */);
				controller.autoCancelFuture = null;
			}
			// The new completer is stored only after the old one was failed, so the earlier caller
			// is not left waiting.
			controller.completer = completer;
			final MeteringRectangle[] afRectanglesArray =
					afRectangles.toArray(FocusController.EMPTY_RECTANGLES);
			final MeteringRectangle[] aeRectanglesArray =
					aeRectangles.toArray(FocusController.EMPTY_RECTANGLES);
			final MeteringRectangle[] awbRectanglesArray =
					awbRectangles.toArray(FocusController.EMPTY_RECTANGLES);

			controller.cameraController.captureCallback.listeners.remove((Object) controller.sessionListener);

			if (controller.autoCancelFuture != null) {
				controller.autoCancelFuture.cancel(true /* interruptIfRunning */);
				controller.autoCancelFuture = null;
			}

			// A previous action's timeout is cancelled so that only this action's timeout remains
			// scheduled.
			if (controller.timeoutFuture != null) {
				controller.timeoutFuture.cancel(true /* interruptIfRunning */);
				controller.timeoutFuture = null;
			}

			controller.afRects = afRectanglesArray;
			controller.aeRects = aeRectanglesArray;
			controller.awbRects = awbRectanglesArray;

			// Autofocus is armed only when at least one AF rectangle exists; otherwise focus is
			// marked already completed and unlocked.
			boolean isAutoFocusTriggered = controller.afRects.length > 0;

			if (isAutoFocusTriggered) {
				controller.focusPending = true;
				controller.focusCompleted = false;
				controller.focusLocked = false;

				// Both branches take the same timeout duration from the camera controller, and it
				// is handed to the new session listener.
				timeoutDurationMs = controller.cameraController.getTimeoutDuration();

				controller.triggerAutoFocus(isAutoFocusTriggered);
			} else {
				controller.focusPending = false;
				controller.focusCompleted = true;
				controller.focusLocked = false;

				timeoutDurationMs = controller.cameraController.getTimeoutDuration();
			}

			controller.focusState = 0;
			// The session listener is told whether resolveAeMode maps mode 1 to itself.
			final boolean isAutoFlashEnabled =
					controller.cameraController.resolveAeMode(1) == 1;

			controller.sessionListener =
					new SessionListener(controller, isAutoFlashEnabled, timeoutDurationMs);
			controller.cameraController.addListener(controller.sessionListener);

			// Both scheduled tasks carry the id after the increment; for example, a controller at
			// 4 moves to 5 and both tasks get 5.
			long newMeteringActionId = ++controller.meteringActionId;

			TimeoutTask cancelAfAeTrigger =
					new TimeoutTask(controller, newMeteringActionId);
			// The AF/AE trigger timeout is fixed at 5000 ms, regardless of the duration given to
			// the listener.
			controller.timeoutFuture =
					controller.scheduler.schedule(
							cancelAfAeTrigger,
							5000L,
							TimeUnit.MILLISECONDS);
			final long autoCancelDuration = action.autoCancelDurationMs;
			// Auto-cancel is scheduled only for a positive duration; zero or a negative value
			// leaves autoCancelFuture null, as it was cleared above.
			if (autoCancelDuration > 0) {
				controller.autoCancelFuture =
						controller.scheduler.schedule(
								new AutoCancelTask(controller, newMeteringActionId),
								autoCancelDuration,
								TimeUnit.MILLISECONDS);
			}
		}
	}
}
