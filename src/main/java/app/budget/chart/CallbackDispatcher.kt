/*
 * Adapts one object to many callback interfaces. Most overrides cast the bound context, and where
 * needed the argument, to the type their call site expects and then forward the call, so pairing
 * this object with the wrong context for an interface fails with a ClassCastException. The kind
 * value matters only in invoke: 8 takes one route and every other value takes another, and the
 * remaining overrides ignore it. The class holds no state beyond context and kind. Any state a
 * callback changes lives in the context object, such as the writer's sample list, or in the
 * snapshot registry's observer collection guarded by its lock.
 */
package app.budget.chart

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.speech.RecognizerIntent
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.camera.core.e_2
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.utils.futures.AsyncFunction
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.FileProvider
import androidx.media3.common.C
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import app.actions.ConfirmAction
import app.backup.PendingSyncDao
import app.budget.section.NewSectionFragment
import app.camera.CameraSession
import app.camera.futures.ResolverDispatcher
import app.daterange.EndDateFragment
import app.dialogs.DatePickerFragment
import app.events.EventDispatcher
import logging.AppLogger
import app.navigation.TryCatchDialog
import app.permissions.MultiplePermissionsRequester
import app.permissions.PermissionCallbacks
import app.receipts.ReceiptImportTask
import app.reminders.ReminderSettings
import app.settings3.ToolsFragment
import app.snapshots.SnapshotRegistry
import app.subtitles.CueSerializer
import app.subtitles.SubtitleSampleWriter
import app.subtitles.TimedCues
import app.util.ValueUtils
import com.welrotor.diamondcoming.isavemoney.R
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity
import com.pelrivel.receiptmodule.AddPhotosActivity
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import okhttp3.EventListener
import yads.ce2
import yads.cw1
import yads.dw1
import yads.im3
import yads.me2
import yads.mf1
import yads.tp2
import yads.zn0
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Callback object bound to [context]. Where one interface serves several call sites,
 * [kind] selects which of them this instance handles.
 */
class CallbackDispatcher(
    @JvmField val context: Any,
    @JvmField val kind: Int
) : ActivityResultCallback<Any?>, ImageReaderProxy.OnImageAvailableListener, EventListener.Factory, Consumer<Any?>,
    PermissionCallbacks.TripleCallback<MultiplePermissionsRequester, Map<String, Boolean>, Boolean>, tp2, mf1,
    ListenerSet.Event<Any?>, ComponentFactory<Any>, DatePickerFragment.DateSelectListener,
    AsyncFunction<Void?, Any?> {

    override fun a(im: im3) {
        dw1.a(context as cw1, im)
    }

    override fun accept(value: Any?) {
        val cues = value as TimedCues
        val writer = context as SubtitleSampleWriter
        val startTimeUs = cues.startTimeUs
        val data = CueSerializer.encode(cues.cues, cues.durationUs)
        val sample = SubtitleSampleWriter.Sample(data, startTimeUs)
        // The sample is appended before the seek check, so the list holds every sample, including
        // ones that are not written right away.
        writer.samples.add(sample)
        val seekTimeUs = writer.seekTimeUs
        // A sample is written when no seek is pending (C.TIME_UNSET) or when the cue ends at or
        // after the seek time. For example, a start of 1,000,000 µs plus a duration of 500,000 µs
        // gives an end of 1,500,000 µs: with a seek at 1,200,000 µs it is written, and with a seek
        // at 2,000,000 µs it is only kept in the list.
        if (seekTimeUs == C.TIME_UNSET || cues.startTimeUs + cues.durationUs >= seekTimeUs) {
            writer.writeSample(sample)
        }
    }

    /**
     * The Void input is ignored. CallbackToFutureAdapter creates the returned future and hands its
     * completer to a ResolverDispatcher built from the session callback with kind 11.
     */
    override fun apply(input: Void?): ListenableFuture<Any?> {
        val callback = context as CameraSession.Callback
        return CallbackToFutureAdapter.getFuture(ResolverDispatcher(callback, 11))
    }

    override fun onImageAvailable(reader: ImageReaderProxy) {
        val imageReader = context as e_2
        // The increment runs while holding the monitor of imageReader.a, so it cannot interleave
        // with other code that synchronizes on that object. The reader is passed on only after the
        // lock is released.
        synchronized(imageReader.a) {
            imageReader.c++
        }
        imageReader.k(reader)
    }

    override fun create(container: ComponentContainer): Any {
        return FirebaseMessagingRegistrar.a(context as Qualified<*>, container)
    }

    /**
     * All three arguments are ignored, so onboarding finishes whether or not the permissions were
     * granted.
     */
    override fun onOnboardingDone(
        requester: MultiplePermissionsRequester,
        results: Map<String, Boolean>,
        granted: Boolean
    ) {
        (context as OnboardingActivity).finishOnboarding()
    }

    fun addToRegistry() {
        val observer = context as Function2<*, *, *>
        // Removes context from applyObservers by reassigning the field. Holding
        // SnapshotRegistry.lock keeps this read-modify-write from interleaving with other updates
        // made under the same lock.
        synchronized(SnapshotRegistry.lock) {
            SnapshotRegistry.applyObservers = SnapshotRegistry.applyObservers - observer
        }
    }

    override fun onDateSelected(selectedDate: Calendar) {
        // the data export's start date: moved to export.ExportDateClickListener
    }

    override fun invoke(listener: Any?) {
        // Kind 8 passes context and the listener to zn0.a. Any other kind expects a
        // ReminderSettings context and an EventDispatcher.Listener, and reports the reminderId to
        // that listener.
        when (kind) {
            8 -> zn0.a(context as ce2, listener as me2)
            else -> (listener as EventDispatcher.Listener).onValueChanged((context as ReminderSettings).reminderId)
        }
    }

    override fun onActivityResult(result: Any?) {
        when (kind) {
            // 0 (the multi-chart report's range picker result): moved to DateRangeResultCallback
            // 3: moved to app.budget.section.VoiceResultCallback
            // 11 (the tools page's restore pick) moved to app.settings3.ToolsRestorePickedCallback
            // else (the receipts screen's picked file) is com.pelrivel.receiptmodule.ReceiptGalleryResult
        }
    }

    // onIndexChanged (a new statement's row delete) moved to extenders.StatementRowRemoveListener
}
