/*
 * Bridges many callback interfaces onto one class: each override casts target to the type that
 * method expects and forwards the call to it. The object passed as target must therefore match the
 * interface the adapter is registered under, or the cast throws ClassCastException. Only map reads
 * kind. The inset, date and token callbacks write layout margins, preferences and backup state on
 * their targets. attachCompleter and apply hand work to TaskRunnable, so completion and cleanup
 * run on the control's executor.
 */
package app.runtime

import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import camera2.CaptureFlow
import characteristics.CharacteristicsCompat
import checks.StateCheck
import com.applovin.impl.h5_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveAuthHelper
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackup
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveTokenTask
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import concurrent.ListeningFuture
import config.PremiumConfig
import crashreport.ReportWithSession
import datepicker.DateChooser
import forecast.ForecastSettings
import functions.Transform
import futures.FutureAdapter
import futureutils.AsyncTransform
import futureutils.DispatchCallback
import futureutils.TimeoutResolver
import insets.InsetsListener
import insets.InsetsWrapper
import logging.CrashLogger
import shared.ButtonLabels
import shared.CharacteristicsProvider
import ui.PaywallScreen
import util.DateUtils
import java.io.File
import java.util.Calendar
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import yads.jm1
import yads.me2
import yads.mf1
import yads.zn0

/**
 * Callback that forwards each interface method to the wrapped [target];
 * [kind] selects the forwarding where one method serves several uses.
 */
class CallbackAdapter(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : FutureAdapter.Resolver<Any?>,
    InsetsListener,
    Continuation<Any?, Any?>,
    Transform<Any?, Any?>,
    OnSuccessListener<Any?>,
    DateChooser.OnDateChosen,
    mf1,
    DriveAuthHelper.TokenCallback,
    CharacteristicsProvider,
    AsyncTransform<Any?, Any?> {

    /**
     * Target must be a CharacteristicsCompat, and its lookup result, null included, is returned
     * unchanged.
     */
    override fun <T> get(key: CameraCharacteristics.Key<T>): T? = (target as CharacteristicsCompat).get(key)

    /**
     * Kind 3 goes to b_2.G and needs an h5_2 input. Every other kind goes to
     * AppLovinNativeAdImpl.w and needs a JSONArray, so a mismatched input fails the cast.
     */
    override fun map(input: Any?): Any? = when (kind) {
        3 -> com.applovin.impl.sdk.ad.b_2.G(target as com.applovin.impl.sdk.ad.b_2, input as h5_2)
        else -> AppLovinNativeAdImpl.w(target as AppLovinNativeAdImpl, input as JSONArray)
    }

    /**
     * Queues TaskRunnable kind 0 on the control's executor. That task fails any earlier pending
     * completer and stores this one. The returned string is the tag handed back to FutureAdapter.
     */
    override fun attachCompleter(completer: FutureAdapter.Completer<Any?>): Any {
        val t = target as RequestOptionsControl
        val task = TaskRunnable(0, t, completer)
        t.executor.execute(task)
        return "addCaptureRequestOptions"
    }

    /**
     * The token is stored on the backup even when null. A non-null token starts a DriveTokenTask
     * whose result goes to DispatchCallback kind 11. A null token instead sends the listener an
     * error message built from a string resource.
     */
    override fun onToken(token: String?) {
        val backup = target as DriveBackup
        backup.token = token
        val context = backup.context
        if (token != null) {
            DriveTokenTask(context, backup.account, DispatchCallback(backup, 11)).execute(backup.token)
        } else {
            val string = context.getString(2132018022)
            backup.listener.onError(string)
        }
    }

    /**
     * Pads the header's top margin and the footer's bottom margin by the system insets. Either
     * view may be absent, and its step is then skipped.
     */
    override fun onApplyInsets(view: View, insets: InsetsWrapper): InsetsWrapper {
        val marker = PaywallScreen.marker
        // Insets for a fixed type mask; only their top and bottom are used below.
        val systemInsets = insets.impl.getInsets(135)
        val t = target as PaywallScreen
        val value = t.headerView.value as View?
        if (value != null) {
            val params = value.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is rebuilt from the base dimension each call, so repeated inset
            // dispatches don't add up. For example, a 16px dimension plus a 63px top inset gives
            // 79px every time.
            params.topMargin = t.resources.getDimensionPixelSize(2131166430) + systemInsets.top
            value.layoutParams = params
        }
        val helper = com.zipoapps.premiumhelper.e_2.a_2.a()
        val param = PremiumConfig.PH_IS_PAYWALL_FULLSCREEN
        // The config value is cast to Boolean on the next line, so this parameter must hold a
        // Boolean.
        val fullscreen = helper.i.g(param)
        // A fullscreen paywall gets no extra bottom inset
        val bottomInset = if (fullscreen as Boolean) 0 else systemInsets.bottom
        val value1: View? = t.footerText.value as TextView?
        if (value1 != null) {
            val params = value1.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = t.resources.getDimensionPixelSize(2131166430) + bottomInset
            value1.layoutParams = params
        }
        return InsetsWrapper.CONSUMED
    }

    /**
     * Saves the chosen day, normalized by DateUtils, as the forecast start date and tells the
     * backup manager the data changed. It then relabels the button from the stored preference, so
     * the label shows what was saved.
     */
    override fun onDateSelected(calendar: Calendar) {
        val settings = target as ForecastSettings
        val preferences = settings.preferences
        val startDate = DateUtils.normalize(calendar.timeInMillis)
        val editor = preferences.editor
        editor.putLong("pref_fcst_start_date", startDate)
        // commit() finishes the write before returning, so the save is complete before
        // dataChanged() and the read below.
        editor.commit()
        preferences.backupManager.dataChanged()
        // startDateButton must be set before a date can be chosen, or !! throws.
        val g: Button = settings.startDateButton!!
        val stored = settings.preferences.getForecastStartDate()
        ButtonLabels.showDate(settings.preferences, stored, g)
    }

    override fun invoke(value: Any) {
        zn0.a(target as jm1, value as me2)
    }

    override fun onSuccess(value: Any?) {
        com.vungle.ads.internal.platform.a_2.a(target as com.vungle.ads.internal.platform.a_2, value as AppSetIdInfo)
    }

    /**
     * On success, logs the session id, deletes the report file and returns true. On failure, logs
     * the task's exception and returns false.
     */
    override fun then(task: Task<Any?>): Any? {
        val z: Boolean
        if (task.isSuccessful) {
            val result = task.result as ReportWithSession
            val logger = CrashLogger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: " + result.sessionId())
            val file: File = result.reportFile()
            // A failed delete is only warned about: the file stays on disk and the result is still
            // true.
            if (file.delete()) {
                logger.debug("Deleted report file: " + file.path)
            } else {
                logger.warn("Crashlytics could not delete report file: " + file.path, null)
            }
            z = true
        } else {
            Log.w(
                "FirebaseCrashlytics",
                "Crashlytics report could not be enqueued to DataTransport",
                task.exception
            )
            z = false
        }
        return z
    }

    /**
     * Registers a ResultWaiter, checked by StateCheck(20), on the control. Returns a future that
     * TimeoutResolver bounds by the step timeout; the input is ignored.
     */
    override fun apply(ignored: Any?): ListeningFuture<Any?> {
        val check = StateCheck(20)
        val step = target as CaptureFlow.WaitStep
        val executor = step.executor
        val timeoutNanos = CaptureFlow.WaitStep.timeoutNanos
        // Conversion truncates: 1_500_000_000 ns becomes 1500 ms, and anything under one
        // millisecond becomes 0.
        val toMillis = TimeUnit.NANOSECONDS.toMillis(timeoutNanos)
        val waiter = CaptureFlow.ResultWaiter(check)
        val control = step.control
        control.addResultListener(waiter)
        // Drop the waiter from the control once its future is done
        val removal = TaskRunnable(17, control, waiter)
        val future = waiter.future
        future.delegate.addListener(removal, control.executor)
        return FutureAdapter.getFuture(TimeoutResolver(future, executor, toMillis))
    }
}
