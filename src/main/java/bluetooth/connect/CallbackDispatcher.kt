/*
 * Bundles several unrelated callback interfaces into one class: each instance holds a target
 * object and an int type, and each override casts the target to the type that callback needs.
 * Where one interface serves two behaviours (apply, invoke), the type chooses the branch. Only the
 * override that matches the target's real class can be called; any other would throw
 * ClassCastException on the cast. The secondary constructor builds the load-error form used by
 * invoke.
 */
package bluetooth.connect

import amounts.AmountFormatter
import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.preference.Preference
import app.backup2.ExpenseRecord
import app.dialogs.DatePickerFragment
import app.dispatch.LoadEventInfo
import app.dispatch.MediaLoadData
import app.permissions2.BundleCallback
import app.util.ValueUtils
import camera.CameraImpl
import camera.CompleterStateCallback
import camera.StateCallbacks
import com.applovin.impl.h5_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.y2_2
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity
import com.pelrivel.bluetoothsync.sync.BluetoothDataSyncActivity
import dateformat.TimeFormatHost
import dates.DateFormatter
import expenseform.LabelPickerListener
import futures.CallbackFutures
import java.io.IOException
import java.util.Calendar
import listeners.ListenerSet
import mapping.Mapper
import mediasource.MediaSourceListener
import playback.Player
import playback.VideoSize
import records.RecordPicker
import result.ResultCallback
import result.ResultData

class CallbackDispatcher(private val target: Any, private val type: Int) :
    ResultCallback, EventListener.Factory, RecordPicker.OnRecordPickedListener,
    Mapper, Preference.OnPreferenceClickListener,
    BundleCallback,
    ListenerSet.Event,
    CallbackFutures.Resolver {

    /**
     * Only mediaLoadData is kept, as the target, with type 8; the dispatcher, load info, error and
     * cancel flag are dropped. Type 8 is not 7, so invoke later takes its else branch and passes
     * this MediaLoadData to onLoadError.
     */
    constructor(
        dispatcher: MediaSourceListener.EventDispatcher,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) : this(mediaLoadData, 8)

    /**
     * Type 3 hands target and input to AppLovinNativeAdImpl.v; every other type takes the y2_2
     * path, so the target must match the type chosen at construction.
     */
    override fun apply(input: Any?): Any? = when (type) {
        3 -> AppLovinNativeAdImpl.v(
            target as AppLovinNativeAdImpl, input as h5_2
        )

        else -> y2_2.w(
            target as y2_2, input as h5_2
        )
    }

    /**
     * Opens the camera with one combined state callback and reports open failures to the completer
     * instead of throwing; the fixed string is returned whether or not the open call succeeded.
     */
    override fun attachCompleter(completer: CallbackFutures.Completer): Any {
        val camera = target as CameraImpl
        try {
            val sessionConfig = camera.attachState.attachedBuilder().build()
            val callbacks = ArrayList<CameraDevice.StateCallback>(sessionConfig.c)
            callbacks.add(camera.sessionOpener.stateCallback)
            // The completer's callback is added last, after the session's own callbacks and the
            // opener's callback.
            callbacks.add(CompleterStateCallback(camera, completer))
            val cameraManager = camera.cameraManager
            val cameraId: String = camera.cameraInfo.cameraId
            val executor = camera.executor
            val callback: CameraDevice.StateCallback = StateCallbacks.combine(callbacks)
            cameraManager.impl.openCamera(cameraId, executor, callback)
        } catch (e: CameraAccessExceptionCompat) {
            camera.debugLog("Unable to open camera for configAndClose: " + e.message, e)
            completer.setException(e)
        } catch (e: RuntimeException) {
            camera.debugLog("Unable to open camera for configAndClose: " + e.message, e)
            completer.setException(e)
        }
        return "configAndCloseTask"
    }

    /**
     * Type 7 sends the target VideoSize to a Player.Listener; any other type treats the target as
     * MediaLoadData and reports a load error, matching the secondary constructor.
     */
    override fun invoke(listener: Any) {
        when (type) {
            7 -> (listener as Player.Listener).onVideoSizeChanged(
                target as VideoSize
            )

            else -> (listener as MediaSourceListener).onLoadError(target as MediaLoadData)
        }
    }

    override fun create(call: Call) =
        Util.a(target as EventListener, call)

    /**
     * Fills the form from the picked record: the title gets the abbreviated comment, and position
     * gets the record's amount converted with toInt.
     */
    override fun onRecordPicked(record: ExpenseRecord) {
        val edit = (target as LabelPickerListener.Inner).outer.form
        edit.title.text = ValueUtils.abbreviate(record.comment)
        edit.position = record.amount.toInt()
    }

    /**
     * Only an Activity context leads to the call below; any other context does nothing, and the
     * click is reported as handled in both cases.
     */
    override fun onPreferenceClick(it: Preference): Boolean {
        val context = target as Context
        val activity = if (context is Activity) context else null
        if (activity != null) {
            com.zipoapps.premiumhelper.e_2.a_2.a().i(activity)
        }
        return true
    }

    // onDateSelected (10: a statement row's date) moved to app.accounts.ui.RowDateSetListener

    override fun onResult(bundle: Bundle) {
        // The bundle's position indexes host.dateFormats, so it must be within that list's range.
        // A missing "position" key reads as 0 and picks the first format.
        val host = target as TimeFormatHost
        val position = bundle.getInt("position")
        val preferences = host.preferences
        val format = host.dateFormats[position]
        val editor = preferences.editor
        editor.putString("date_format", format)
        editor.commit()
        // After the new format is committed, the backup manager is told the data changed, and the
        // summary text has its placeholder replaced with the stored date format.
        preferences.backupManager.dataChanged()
        host.formatText.text = host.getString(R.string.date_format_summary)
            .replace("[xxfrmtxx]", host.preferences.dateFormat())
    }

    override fun onActivityResult(result: Any?) {
        when (type) {
            // 0: the Bluetooth sync screen's discoverable result, moved into BluetoothDataSyncActivity.discoverableLauncher
            // else (the reconciliation's CSV export) moved to extenders.ReconciliationExportCallback
        }
    }

    private companion object {
        const val COMPLAIN_BLUETOOTH_SCAN_CODE = 30
        const val BLUETOOTH_SCAN_FRAGMENT_RESULT_CODE = 4
    }
}
