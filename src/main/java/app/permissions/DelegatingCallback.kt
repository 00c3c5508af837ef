/*
 * Adapts one object to many callback interfaces. Each method casts the stored owner to the type it
 * expects and forwards the call to it, so an owner of the wrong type fails with ClassCastException
 * at that call. kind matters only in apply. MultiplePermissionsRequester builds one with kind 0 as
 * the callback for its permission launcher, and system results reach it through onActivityResult.
 */
package app.permissions

import android.content.Context
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.preference.Preference
import app.accounts.ui.ReconciliationSelectionListener
import app.backup.drive.DriveFolderCreateTask
import app.navigation.PermissionActivity
import app.permissions2.BundleCallback
import app.settings.TimeFormatHost
import callbacks.ResultCallable
import callbacks.ResultCallback
import camera.CameraRegistry
import com.applovin.impl.T0_2
import com.applovin.impl.h5_2
import com.applovin.impl.s4_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.CompleteReconciliationActivity
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.ReconciliationPickerDialog
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupListTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveFolderFinderTask
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.zipoapps.premiumhelper.e_2
import config.ConfigManager
import csv.CsvResultCallback
import events.ListenerGroup
import functions.Mapper
import player.PlaybackState
import player.PlayerController
import support.PropertyStore

class DelegatingCallback(
    val owner: Any?,
    val kind: Int
) : ActivityResultCallback<Map<String, Boolean>>, CallbackToFutureAdapter.Resolver<Any?>, Continuation<Any?, Any?>,
    s4_2.b_2, Mapper, Preference.OnPreferenceClickListener, BundleCallback, PermissionUtils.ValueCallback<Any?>,
    ListenerGroup.Event, SuccessContinuation<Any?, Any?> {

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        val event = owner as CameraRegistry
        // Stores the completer under the registry's lock. The returned string is only the debug
        // tag that CallbackToFutureAdapter attaches to the future.
        synchronized(event.lock) {
            event.deinitCompleter = completer
            return "CameraRepository-deinit"
        }
    }

    override fun apply(input: Any?): Any? {
        return when (kind) {
            // kind 4 targets the ad object. Every other kind, including 0, targets the native ad.
            4 -> {
                val event = owner as com.applovin.impl.sdk.ad.b_2
                com.applovin.impl.sdk.ad.b_2.F(event, input as h5_2)
            }

            else -> {
                val event = owner as AppLovinNativeAdImpl
                AppLovinNativeAdImpl.f(event, input as h5_2)
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // Ignores the incoming task and chains to whatever task the owner's call() returns.
        val event = owner as ResultCallable
        return event.call() as Task<*>?
    }

    // onRowClick (the reconciliation's statement row select button) moved to extenders.StatementRowPickListener

    override fun a(z: Boolean, first: Any?, second: Any?) {
        val runnable = owner as Runnable
        s4_2.c(runnable, z, first, second)
    }

    override fun onValue(value: Any?) {
        val requester = value as MultiplePermissionsRequester?
        val event = owner as PermissionActivity
        // Runs the pending action at most once and then clears it, so a later value does not run
        // it again.
        val action = event.pendingAction
        if (action != null) {
            action.run()
            event.pendingAction = null
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        e_2.a_2.a().J
        val t = owner as Context?
        val activity = if (t is AppCompatActivity) t else null
        if (activity != null) {
            val supportFragmentManager = activity.supportFragmentManager
            e_2.j(e_2.a_2.a(), supportFragmentManager, "preferences", 10)
        }
        return true
    }

    override fun invoke(listener: Any?) {
        (listener as PlayerController.Listener).onStateChanged(owner as PlaybackState)
    }

    override fun onActivityResult(result: Map<String, Boolean>) {
        val event = owner as MultiplePermissionsRequester
        // all on an empty map is true, so an empty result counts as fully granted.
        val allGranted = result.values.all { it }
        if (allGranted) {
            event.rationale?.invoke(event)
            e_2.a_2.a().p
            // Records each requested permission under its own name in PropertyStore, with the
            // value "true".
            for (permission in event.permissions) {
                PropertyStore.put(permission, "true")
            }
            event.pendingRequest = false
            return
        } else if (PermissionUtils.shouldShowRationale(event.activity, result.keys.toTypedArray())) {
            event.pendingRequest = false
            return
        } else {
            // Denied with no rationale available. The third argument is true only if
            // onPermissionDenied had not set pendingRequest by handing the rationale to
            // resultCallback.
            event.rationaleCallback?.invoke(event, result, !event.pendingRequest)
            event.pendingRequest = false
            return
        }
    }

    // onFolderFound (the Drive screen's backup folder) is googledrive.DriveFolderFoundCallback

    override fun onResult(bundle: Bundle?) {
        val event = owner as TimeFormatHost
        // The bundle must be non-null and hold "position" as a valid index into items. The chosen
        // item's entry in codes is comma-separated, and its first part becomes selected; for
        // example, "A,B" gives "A".
        val position = bundle!!.getInt("position")
        val currency = event.items[position]
        // Fills the chosen item into the placeholder of the string resource.
        event.label.text = event.getString(2132018700).replace("[xxcrrencyxx]", currency)
        event.selected = event.codes[currency]!!.split(",")[0]
        val editor = event.prefs.editor
        editor.putString("currency", event.selected)
        // commit() writes synchronously, so the preference is stored before the backup manager is
        // told the data changed.
        editor.commit()
        event.prefs.backupManager.dataChanged()
    }

    override fun then(result: Any?): Task<Any?> {
        val unused = result as Void?
        val tasks = arrayOfNulls<Task<*>>(2)
        val event = owner as ConfigManager
        // Starts loading both the fetched and the active configs before waiting on either.
        val fetched = event.fetchedConfigs.load()
        tasks[0] = fetched
        val active = event.activeConfigs.load()
        tasks[1] = active
        // whenAllComplete succeeds even when an input task fails, so T0_2 runs on the owner's
        // executor once both tasks finish and receives both original tasks.
        val allComplete = Tasks.whenAllComplete(*tasks)
        val continuation = T0_2(event, fetched, active)
        return allComplete.continueWithTask(event.executor, continuation) as Task<Any?>
    }
}
