/*
 * Routes many single-method callback interfaces through one object. Each override casts the stored
 * target to the type its call site expects, then forwards the call to that target or to a static
 * helper. Only attachCompleter and onActivityResult read mode; every other method behaves the same
 * whatever mode holds. A target of the wrong type is not caught at construction and fails with
 * ClassCastException at the first call.
 */
package app.callbacks

import app.budget.ui.ActionSupplier
import activityresult.ActivityOutcome
import activityresult.OutcomeCallback
import android.app.ProgressDialog
import android.net.Uri
import android.os.SystemClock
import androidx.camera.view.PreviewView
import androidx.fragment.app.d0_2
import asyncfunction.AsyncTransformer
import camerabase.CameraLog
import camerabase.ZoomInfo
import cancellation.CancelSignal
import com.applovin.impl.h5_2
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity
import com.google.android.gms.tasks.OnSuccessListener
import com.google.common.collect.f_2
import com.google.common.collect.j_2
import concurrent.FutureAdapter
import app.serialization.BackgroundExecutor
import fetch.FetchOperation
import futures.FutureResult
import gestures.PreviewGestures
import handlers.SuccessHandler
import importholder.ImportActivityHolder
import app.importcsv.CsvParseTask
import importtask.CsvSeparators
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.J5_2
import listing.ListController
import mapping.ValueMapper
import mathutil.RangeMath
import app.permissions.MultiplePermissionsRequester
import permissions.PermissionCallbacks
import app.navigation.PermissionActivity
import refresh.RefreshListener
import app.runtime.TaskRunnable
import session.CameraSession
import threading.ThreadChecks
import trackchoice.TrackChooser
import tracksource.MediaTrackGroup
import app.util.ValueUtils
import yads.cw1
import yads.dw1
import yads.up2
import yads.yj2

/**
 * Shared callback holder: [target] is the object the callback works on, and [mode]
 * selects the behaviour where one interface serves several call sites.
 */
class CallbackDispatcher(
    val target: Any,
    val mode: Int,
) :
    FutureAdapter.Resolver,
    TrackChooser.Candidate.Factory,
    CancelSignal.CancelListener,
    ValueMapper,
    ActivationBarrierCallback,
    PermissionCallbacks.RequesterListener,
    up2,
    yj2,
    PermissionCallbacks.PermissionsListener,
    OutcomeCallback,
    RefreshListener,
    OnSuccessListener<Any?>,
    AsyncTransformer {

    /**
     * Casts the target to cw1 and the value to a nullable String before handing both to dw1.a, so
     * a non-String value throws here.
     */
    override fun a(value: Any?) {
        dw1.a(target as cw1, value as String?)
    }

    override fun map(input: Any?): Any? {
        // Delegates to the static M of b_2, with the target as the instance and the input cast to
        // a nullable h5_2.
        return com.applovin.impl.sdk.ad.b_2.M(target as com.applovin.impl.sdk.ad.b_2, input as h5_2?)
    }

    override fun attachCompleter(completer: FutureAdapter.Completer): Any {
        // Mode 0 stores the completer on the listener so it can finish the future later. Any other
        // mode starts the fetch on the background executor, with the completer passed in through
        // TaskRunnable. Both branches return a label describing the pending work.
        when (mode) {
            0 -> {
                target as RequestListeners.CompleteListener
                target.completer = completer
                return "RequestCompleteListener[$target]"
            }

            else -> {
                target as FetchOperation
                BackgroundExecutor.instance().execute(TaskRunnable(2, target, completer))
                // The uptime stamp sets apart successive fetches of the same operation by start
                // time, e.g. "op [fetch@52341]".
                return "$target [fetch@${SystemClock.uptimeMillis()}]"
            }
        }
    }

    override fun onRefresh() {
        (target as ListController).refresh()
    }

    override fun createTracks(
        rendererIndex: Int,
        trackGroup: MediaTrackGroup,
        formatSupport: IntArray,
    ): j_2<*> {
        val builder = f_2.a_2<Any>()
        // Builds one candidate per track. formatSupport is read at the same index, so it must hold
        // at least trackCount entries or this throws ArrayIndexOutOfBoundsException.
        for (i in 0 until trackGroup.trackCount) {
            val i2 = formatSupport[i]
            builder.c(
                TrackChooser.ImageCandidate(
                    rendererIndex,
                    trackGroup,
                    i,
                    target as TrackChooser.Options,
                    i2
                )
            )
        }
        // Returns the candidates in track order, so candidate i belongs to track i.
        return builder.h()
    }

    override fun onRequesterEvent(requester: Any?) {
        requester as MultiplePermissionsRequester?
        target as PermissionActivity
        // The pending action runs at most once. It is cleared right after run returns, so a later
        // requester event finds null and does nothing.
        val pendingAction = target.pendingAction
        if (pendingAction != null) {
            pendingAction.run()
            target.pendingAction = null
        }
    }

    fun onGesture(event: PreviewGestures.Event) {
        val previewView: PreviewView = target as PreviewView
        if (event is PreviewGestures.Event.Zoom) {
            // Each early return here and below leaves zoom unchanged: no controller, use cases not
            // attached, pinch disabled, or no zoom state published yet.
            val cameraController = previewView.i ?: return
            if (!cameraController.isCameraAttached()) {
                CameraLog.warn("CameraController", "Use cases not attached to camera.")
                return
            }
            if (!cameraController.pinchToZoomEnabled) {
                CameraLog.debug("CameraController", "Pinch to zoom disabled.")
                return
            }
            val f = event.scaleFactor
            CameraLog.debug("CameraController", "Pinch to zoom with scale: $f")
            // The zoom state is read only after this check confirms the call is on the main
            // thread.
            ThreadChecks.checkMainThread()
            val zoomState: ZoomInfo? = cameraController.zoomStateData.getValue()
            if (zoomState == null) {
                return
            }
            // The pinch scale is doubled around 1.0 so zooming reacts faster than the fingers.
            var zoomFactor: Float
            if (f > 1.0f) {
                zoomFactor = zoomState.getZoomRatio() * RangeMath.rescale(f, 1.0f, 2.0f, 1.0f)
            } else {
                // When shrinking, scale 0.9 with ratio 2.0 gives 2.0 * (1 - 0.1 * 2) = 1.6. A
                // scale of 0.5 or less gives zero or a negative factor, which the clamp below
                // lifts to the minimum ratio.
                zoomFactor = zoomState.getZoomRatio() * (1.0f - (1.0f - f) * 2.0f)
            }
            // Clamps into the camera's range. For example, with min 1.0 and max 8.0, a factor of
            // 9.5 becomes 8.0 and 0.4 becomes 1.0.
            cameraController.setZoomRatio(
                Math.min(
                    Math.max(zoomFactor, zoomState.getMinZoomRatio()),
                    zoomState.getMaxZoomRatio()
                )
            )
        }
    }

    override fun onPermissions(
        requester: Any?,
        permissions: Any?,
    ) {
        // Neither argument is used beyond its cast, so onboarding finishes whichever permissions
        // the list reports.
        requester as MultiplePermissionsRequester?
        permissions as List<*>?
        (target as OnboardingActivity).finishOnboarding()
    }

    override fun onActivityResult(result: Any?) {
        when (mode) {
            11 -> {
                result as Int
                // Only this exact Int runs the supplier. Any other result is ignored, and modes
                // other than 11 do nothing in this method.
                if (result == 1347566) {
                    (target as ActionSupplier).invoke()
                }
            }

            // else (the CSV import's assigned columns) is importsetup.ColumnsAssignedCallback
        }
    }

    override fun onCancel() {
        // The cancel signal carries no data, so the target's a is called with nothing passed on.
        target as d0_2.b_2
        target.a()
    }

    override fun onSuccess(result: Any?) {
        (target as SuccessHandler).invoke(result)
    }

    override fun onWaitFinished() {
        // Hands the target to the static J5_2.a once the activation barrier's wait has finished.
        J5_2.a(target as J5_2)
    }

    // onAmountChanged (12: a new statement's row amount) moved to extenders.ClosingBalanceListener

    override fun apply(input: Any?): FutureResult {
        // The incoming value is unused. The step always enables the session's control and returns
        // the future from that call.
        input as Void?
        target as CameraSession.Stage
        return target.session.control.setEnabled(true)
    }
}
