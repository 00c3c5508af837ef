/*
 * Adapts several listener and future-resolver interfaces onto one object: each override casts
 * target to the type that method needs and acts on it. kind picks the branch in map,
 * attachCompleter, invoke and onActivityResult; the other overrides ignore it. The camera branches
 * of attachCompleter tie the completer to queued work or to control operations, so the future
 * resolves when that work does. The activity-result branches act only on an OK result, passing its
 * extras to the photo host or on to a new statement screen.
 */
package app.runtime

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertController
import audio.SinkImpl
import callbacks.CompleterRunnable
import camera2.CaptureFlow
import com.applovin.impl.h5_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity
import com.pelrivel.receiptmodule.AddPhotosActivity
import commands.CommandRunner
import concurrency.DeferredAction
import concurrency.ExecutorProvider
import concurrent.ListeningFuture
import dialogs.ClickAdapter
import functions.Transform
import futures.FutureAdapter
import handlers.DialogActions
import listadapter.ItemClickListener
import media.EventDispatcher
import model.Transaction
import pending.PendingActionHolder
import photos.PhotoItem
import player.PlaybackEvents
import purchases.PurchaseFlow
import receipts.PhotoPickerHost
import results.ActivityResult
import results.ResultCallback
import statements.StatementImportHelper
import storage.StorageCommand
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray
import org.json.JSONException
import yads.ce2
import yads.me2
import yads.mf1
import yads.ta0
import yads.zn0

/**
 * Listener that forwards each interface method to the wrapped [target];
 * [kind] selects the action where one method serves several uses.
 */
class ListenerCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : FutureAdapter.Resolver<Any?>,
    ResultCallback<Any?>,
    Transform<Any?, Any?>,
    CommandRunner.Command,
    ta0,
    mf1,
    PurchaseFlow.ResultListener<Any?>,
    EventDispatcher.Event<Any?>,
    ItemClickListener {

    /**
     * Kind 3 goes to b_2.H and any other kind to AppLovinNativeAdImpl.e; both need an h5_2 input.
     */
    override fun map(input: Any?): Any? = when (kind) {
        3 -> com.applovin.impl.sdk.ad.b_2.H(target as com.applovin.impl.sdk.ad.b_2, input as h5_2)
        else -> AppLovinNativeAdImpl.e(target as AppLovinNativeAdImpl, input as h5_2)
    }

    /**
     * Each branch links the completer to a source and returns a tag string for the future. Any
     * kind not listed falls to the last branch, which treats target as a TorchStep.
     */
    override fun attachCompleter(completer: FutureAdapter.Completer<Any?>): Any = when (kind) {
        0 -> {
            val t = target as RequestOptionsControl
            // The clear runs on the control's executor, not on the calling thread.
            val task = DispatchTask(0, t, completer)
            t.executor.execute(task)
            "clearCaptureRequestOptions"
        }
        1 -> {
            // The runnable fires when the wrapped future completes in any way, and the tag
            // includes that future's toString().
            val callback = CompleterRunnable(completer, 2)
            val executor = ExecutorProvider.direct()
            val future = target as ListeningFuture<*>
            future.addListener(callback, executor)
            "transformVoidFuture [" + future + "]"
        }
        // Only stores the completer. Whoever later reads the reference decides when the future
        // resolves.
        6 -> {
            (target as AtomicReference<Any?>).set(completer)
            "mReleasedFuture"
        }
        13 -> {
            val step = target as CaptureFlow.PreCaptureStep
            step.control.focusControl.triggerPrecapture(completer)
            // Set right after the trigger call, so later steps of the flow can see that a
            // precapture was started.
            step.state.precaptureTriggered = true
            "AePreCapture"
        }
        else -> {
            (target as CaptureFlow.TorchStep).control.torchControl.enable(completer, 2)
            "TorchOn"
        }
    }

    /**
     * Runs the pending action at most once and ignores the result value. The action is cleared
     * only after run() returns, so if it throws, it stays pending.
     */
    override fun onResult(value: Any?) {
        val holder = target as PendingActionHolder
        val action = holder.pendingAction
        if (action != null) {
            action.run()
            holder.pendingAction = null
        }
    }

    override fun execute(): Any? = (target as StorageCommand).perform()

    /**
     * Kind 8 forwards to zn0.e. Any other kind treats value as a playback listener and sends it
     * the attributes of the receiver's outer sink.
     */
    override fun invoke(value: Any) {
        when (kind) {
            8 -> zn0.e(target as ce2, value as me2)
            else -> (value as PlaybackEvents.EventListener).onEvent((target as SinkImpl.Receiver).`this$0`.attributes)
        }
    }

    /**
     * A click on the view with the matching id asks for confirmation; Yes runs DeferredAction kind
     * 1 on the item. Any other click opens the photo: content items by URI, others by file path.
     */
    override fun onItemClick(position: Int, view: View) {
        val activity = target as AddPhotosActivity
        val photosAdapter = activity.adapter
        // position must index an existing entry, and that entry must be a PhotoItem.
        val item = photosAdapter.items[position] as PhotoItem
        if (view.id == 2131362072) {
            val message = activity.getString(2132017649)
            val action = DeferredAction(1, activity, item)
            val builder = androidx.appcompat.app.e_2.a_2(activity)
            val params: AlertController.b_2 = builder.a
            params.d = ""
            params.f = message
            builder.c("Yes", ClickAdapter(action))
            builder.b("No", DialogActions(1))
            builder.a().show()
        } else {
            val isContentUri = item.isContentUri
            val path = item.path
            if (isContentUri) {
                val uris = ArrayList<Uri>()
                // If no URI can be built for the path, nothing is shown.
                val photoURI = activity.uriFor(path)
                if (photoURI != null) {
                    uris.add(photoURI)
                    activity.showUris(uris)
                }
            } else {
                // Non-content items must carry a path, or !! throws.
                activity.showFile(path!!, true)
            }
        }
    }

    /**
     * result must be non-null, and only resultCode -1, which is Activity.RESULT_OK, is acted on;
     * other codes are ignored.
     */
    override fun onActivityResult(value: Any?) {
        val result = value as ActivityResult?
        when (kind) {
            2 -> {
                val phd = target as PhotoPickerHost
                if (result!!.resultCode == -1) {
                    val selected = result.data
                    val extras = selected.extras
                    if (extras != null) {
                        // Replaces any earlier selection with the picker's full list, logs each
                        // path, then updates the count from the list size.
                        phd.imagePaths = extras.getStringArrayList("all_images")
                        val iterator = phd.imagePaths.iterator()
                        while (iterator.hasNext()) {
                            val path = iterator.next()
                            Log.v("RECEIPT_SHOT", "path: $path")
                        }
                        phd.updateImageCount(phd.imagePaths.size)
                    }
                }
            }
            else -> {
                val pp = target as StatementImportHelper
                if (result!!.resultCode == -1) {
                    val transactionsList = ArrayList<Any?>()
                    val selected = result.data
                    val stringExtra = selected.getStringExtra("transactions")
                    try {
                        // A malformed entry stops parsing at that point. Transactions parsed
                        // before it are kept, and the statement screen is still launched, with an
                        // empty list if the first entry failed.
                        val response = JSONArray(stringExtra)
                        for (i in 0 until response.length()) {
                            val transactionsJSON = response.getJSONObject(i)
                            if (transactionsJSON != null) {
                                val transaction = Transaction()
                                transaction.fromJson(transactionsJSON)
                                transactionsList.add(transaction)
                            }
                        }
                    } catch (e: JSONException) {
                        // ignore malformed payload
                    }
                    val args = Bundle()
                    // The whole list goes in one Serializable extra, so each Transaction must
                    // itself be serializable for the intent to carry it.
                    args.putSerializable("transactions", transactionsList)
                    val newIntent = Intent(pp.context, NewStatementActivity::class.java)
                    newIntent.putExtras(args)
                    pp.launcher.launch(newIntent)
                }
            }
        }
    }
}
