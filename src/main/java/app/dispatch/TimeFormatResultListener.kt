/*
 * Routes callbacks from several listener interfaces to one target object, casting target to
 * whatever type each callback needs, while kind picks the branch in invoke. apply registers a
 * capture-result listener on the pipeline step's camera control, schedules a task for when that
 * listener's future completes, and wraps the future with the step's executor and a millisecond
 * timeout. The other callbacks move a payer chart's date range, toggle a progress bar, refresh a
 * time format or start Bluetooth setup. A target of the wrong type makes the matching callback
 * throw ClassCastException.
 */
package app.dispatch

import activityresult.ResultCallback
import activityresult.ResultData
import app.importcsv.dialog.TimeFormatPickerDialog
import app.dialogs.DatePickerFragment
import app.payee.PayerChartFragment
import app.payee.StatementExporter
import app.payer.transactions.PayerTransactionFragment
import app.runtime.TaskRunnable
import camera.CapturePipeline
import camerafutures.AsyncTransform
import camerafutures.DiscoverableFragment
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity
import com.pelrivel.ismbasescreens.calculator.CalculatorDialogFragment
import concurrent.ListenableFuture
import futures.FutureAdapter
import media.Player
import mediautil.ListenerSet
import timeformat.TimeFormatHost
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.View
import java.util.Calendar
import java.util.concurrent.TimeUnit
import yads.AdEntry
import yads.AdEntryMatcher
import yads.AdEntryMatching
import yads.AdEvent
import yads.AdEventHandler
import yads.AdEventListener

/**
 * Forwards the callbacks of several listener interfaces to [target]; [kind] picks the branch
 * where one callback serves more than one use.
 */
class TimeFormatResultListener(
    val target: Any,
    val kind: Int,
) : ResultCallback, TimeFormatPickerDialog.OnFormatChangedListener, AdEntryMatcher, AdEventListener, ListenerSet.Event, DatePickerFragment.DateSelectListener, StatementExporter.BusyCallback, FutureAdapter.Resolver, AsyncTransform {

    /**
     * Delegates the match, passing target as the first argument.
     */
    override fun matches(po: AdEntry): Boolean = AdEntryMatching.matches(target, po)

    override fun apply(o1: Any?): ListenableFuture {
        val v = o1 as Void?
        val condition = ResultCondition(22)
        val step = target as CapturePipeline.PipelineStep
        val executor = step.executor
        val timeoutNanos = CapturePipeline.PipelineStep.TIMEOUT_NANOS
        // Converts the step's nanosecond timeout to milliseconds, so 5000000000 ns gives 5000 ms.
        val startTimeMs = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
        val resultListener = CapturePipeline.ResultListener(condition)
        val cameraControl = step.cameraControl
        cameraControl.addCaptureResultListener(resultListener)
        // TaskRunnable gets the control and the listener, and below it is added to the listener's
        // future so it runs on the control's executor once that future completes.
        val removeTask = TaskRunnable(17, cameraControl, resultListener)
        val future = resultListener.future
        future.delegate.addListener(removeTask, cameraControl.executor)
        // The wrapped future carries the step's executor and the timeout in milliseconds.
        return FutureAdapter.getFuture(DiscoverableFragment(future, executor, startTimeMs))
    }

    override fun attachCompleter(completer: FutureAdapter.Completer): Any {
        (target as CapturePipeline.PostCaptureTask).camera.captureSession.invokePostCapture()
        completer.set(null)
        return "invokePostCaptureFuture"
    }

    override fun onFormatChanged() {
        (target as TimeFormatHost).refreshTimeFormat()
    }

    // onResult (8: a statement row's calculator) moved to app.accounts.ui.RowCalculatorResultListener

    // onBackupsLoaded (the Drive screen's backups) is googledrive.DriveBackupsLoadedCallback

    override fun onDateSelected(calendar: Calendar) {
        // The picked date becomes the start; if the start passes the end, the end moves to the
        // start plus 7 days, so a start on day 10 with an end on day 5 ends on day 17.
        val f = target as PayerChartFragment
        f.getCalendarStart().timeInMillis = calendar.timeInMillis
        if (f.getCalendarStart().timeInMillis > f.getCalendarEnd().timeInMillis) {
            f.getCalendarEnd().timeInMillis = f.getCalendarStart().timeInMillis
            f.getCalendarEnd().add(Calendar.DATE, 7)
        }
        // Sends the range as start<>end in milliseconds, for example 1000<>2000, then refreshes
        // the charts.
        f.callback.setPayeeDateRange("${f.getCalendarStart().timeInMillis}<>${f.getCalendarEnd().timeInMillis}")
        f.refreshCharts()
    }

    override fun invoke(o1: Any?) {
        // Kind 6 passes the event to the handler; every other kind treats target as a cue list and
        // gives it to the player listener.
        when (kind) {
            6 -> (target as AdEventHandler).handle(o1 as AdEvent)
            else -> (o1 as Player.Listener).onCues(target as List<*>)
        }
    }

    override fun onActivityResult(result: Any?) {
        @Suppress("UNUSED_VARIABLE")
        val requestCode = BluetoothDataSyncActivity.REQUEST_ENABLE_BLUETOOTH
        val data = result as ResultData
        // Only RESULT_OK with a non-null, enabled adapter runs setupBluetooth; any other result
        // does nothing.
        if (data.resultCode == Activity.RESULT_OK) {
            val activity = target as BluetoothDataSyncActivity
            val adapter: BluetoothAdapter? = activity.bluetoothAdapter
            if (adapter != null && adapter.isEnabled) {
                activity.setupBluetooth()
            }
        }
    }

    override fun setBusy(busy: Boolean) {
        val f = target as PayerTransactionFragment
        val progressBar = f.progressBar
        // A null progress bar is skipped; when not busy the bar is GONE, so it takes no layout
        // space.
        if (progressBar != null) {
            progressBar.visibility = if (busy) View.VISIBLE else View.GONE
        }
    }
}
