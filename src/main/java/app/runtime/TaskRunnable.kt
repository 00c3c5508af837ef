/*
 * Performs one deferred action per run: kind selects the branch, and target and payload supply its
 * inputs. Instances are posted to executors or added as future listeners, as CallbackAdapter and
 * ListenerCallback do. The secondary constructors fix kinds 3 and 5. Several branches resolve a
 * future completer, others forward a value to an observer, listener or sink, and some hold a lock
 * while touching shared state. Any kind above 17 falls to the last branch, which treats target as
 * a SyncSessionBase.
 */
package app.runtime

import android.app.Activity
import android.app.job.JobParameters
import android.graphics.Rect
import android.view.View
import androidx.camera.core.CameraControl
import androidx.fragment.app.Y_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.p_2
import audio.OutputCapabilities
import camera2.CaptureFlow
import camera2.ControlHandler
import camera2.SessionHandle
import camera2.SyncSessionBase
import cameracontrol.UpdateResolver
import adcallbacks.PlatformCallback
import com.applovin.impl.b3_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import concurrent.ListeningFuture
import core.DataValue
import events.EventSink
import events.SinkMessage
import futures.FutureAdapter
import futureutils.FutureHelpers
import listeners.ControlListener
import media.MediaUtil
import observable.ObservableSource
import observable.StateObservable
import observable.ValueObservable
import state.StateEvent
import tasks.ResultSupplier
import workfutures.SettableResult
import workprocessing.ExecutionListener
import workprocessing.WorkProcessor
import workspec.WorkRef
import workutil.WorkerLog
import java.util.Objects
import yads.at1
import yads.jd1

/**
 * Runnable that performs one of several deferred actions, chosen by [kind],
 * on [target] with [payload].
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * The arguments are stored swapped, with the future as target and the completer as payload,
     * which is what kind 3 reads.
     */
    constructor(completer: FutureAdapter.Completer<*>?, future: FutureAdapter.AdapterFuture<*>?) : this(3, future, completer)

    /**
     * owner is not stored; only view and rect are kept, for kind 5.
     */
    constructor(owner: Y_2?, view: View?, rect: Rect?) : this(5, view, rect)

    override fun run() {
        when (kind) {
            // Each new update fails the previous pending completer with
            // OperationCanceledException, so the control holds at most one pending completer.
            0 -> {
                val completer = payload as FutureAdapter.Completer<Void?>
                val control = target as RequestOptionsControl
                // pendingUpdate stays true while the control is inactive. It is cleared only after
                // the camera update has been started and given its listener.
                control.pendingUpdate = true
                val exception = CameraControl.OperationCanceledException("Camera2CameraControl was updated with new options.")
                // Fail the completer of the previous, still pending update
                val previous = control.updateCompleter
                if (previous != null) {
                    previous.setException(exception)
                    control.updateCompleter = null
                }
                control.updateCompleter = completer
                if (control.active) {
                    val cameraControl = control.cameraControl
                    FutureHelpers.nonCancelling(FutureAdapter.getFuture(UpdateResolver(cameraControl)))
                        .addListener(ControlListener(control, 1), control.executor)
                    control.pendingUpdate = false
                }
            }
            // Delivers the value to the observer on whichever thread runs this task.
            1 -> {
                val value = target as DataValue
                (payload as ObservableSource.Observer<Any?>).onNewData(value)
            }
            // Completes with the current value, or fails at once if the observable has none yet;
            // it never waits for one.
            2 -> {
                val current = (target as ValueObservable).liveData.current() as ValueObservable.Result?
                val completer = payload as FutureAdapter.Completer<Any?>
                if (current == null) {
                    completer.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                } else {
                    completer.set(current.value)
                }
            }
            // Completes the adapter with null first, then cancels the future with interruption
            // allowed.
            3 -> {
                (payload as FutureAdapter.Completer<Any?>).set(null)
                (target as FutureAdapter.AdapterFuture<*>).cancel(true)
            }
            4 -> {
                val processor = target as WorkProcessor
                val workRef = payload as WorkRef
                // Listeners are called while the processor lock is held, so a slow listener holds
                // the lock for everyone else.
                synchronized(processor.lock) {
                    for (listener in processor.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(workRef, false)
                    }
                }
            }
            5 -> {
                val rect = payload as Rect
                Y_2.g(target as View, rect)
            }
            6 -> {
                MaxAdViewImpl.n(target as MaxAdViewImpl, payload as b3_2)
            }
            7 -> {
                com.applovin.impl.sdk.k_2.n(target as com.applovin.impl.sdk.k_2, payload as AppLovinSdkInitializationConfiguration)
            }
            8 -> {
                com.vungle.ads.internal.platform.a_2.b(target as com.vungle.ads.internal.platform.a_2, payload as PlatformCallback)
            }
            9 -> {
                val worker = target as ConstraintTrackingWorker
                val delegateFuture = payload as ListeningFuture<*>
                // Under the worker's lock, a flag decides between completing the settable result
                // at once and tying it to the delegate future's outcome.
                synchronized(worker.c) {
                    if (worker.d) {
                        val future: SettableResult<p_2.a_2> = worker.e
                        val tag = WorkerLog.TAG
                        future.set(p_2.a_2.b_2())
                    } else {
                        worker.e.setFuture(delegateFuture)
                    }
                }
            }
            10 -> {
                val serviceState = JobInfoSchedulerService.b
                val jobService = target as JobInfoSchedulerService
                val params = payload as JobParameters
                // Passing false tells the system not to reschedule the job.
                jobService.jobFinished(params, false)
            }
            11 -> {
                val observer = target as StateObservable.StateObserver
                val event = payload as StateEvent
                observer.onState(event)
            }
            12 -> {
                at1.a(target as at1, payload as Map<*, *>)
            }
            13 -> {
                jd1.a(target as jd1, payload as Activity)
            }
            // Forwards new output capabilities to the sink listener, reached through the
            // receiver's outer instance.
            14 -> {
                val audioListener = target as androidx.media3.exoplayer.audio.a_2
                val level = MediaUtil.level
                val sink = audioListener.b.`this$0`
                sink.listener.onCapabilitiesChanged(payload as OutputCapabilities)
            }
            15 -> {
                val completion = payload as TaskCompletionSource<Any?>
                val supplier = target as ResultSupplier
                // Any Exception from compute fails the completion source instead of escaping run;
                // Errors are not caught.
                try {
                    completion.setResult(supplier.compute())
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }
            16 -> {
                val message = payload as SinkMessage
                (target as EventSink).accept(message)
            }
            17 -> {
                // Undoes the registration made in CallbackAdapter.apply, so the control stops
                // holding finished waiters.
                val waiter = payload as CaptureFlow.ResultWaiter
                (target as ControlHandler).resultListeners.items.remove(waiter)
            }
            else -> {
                val session = target as SyncSessionBase
                // Throws NullPointerException before onConfigured if no state callback is set.
                Objects.requireNonNull(session.stateCallback)
                session.stateCallback.onConfigured(payload as SessionHandle)
            }
        }
    }
}
