/*
 * Runs one deferred action per instance, choosing the branch by kind and casting payload and extra
 * to the types that branch expects, so each kind must be built with a matching pair or run throws
 * ClassCastException. Kind 0 is the link SerialExecutor uses to chain its queue. Other kinds
 * forward to listeners, callbacks or helper calls, and any kind outside 0 to 12 falls to the final
 * branch.
 */
package app.async

import android.app.Activity
import android.net.Uri
import android.widget.ImageView
import androidx.fragment.app.d0_2
import androidx.fragment.app.h_2
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.c_2
import com.applovin.impl.adview.g_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.t2_2
import com.applovin.impl.w1_2
import com.applovin.sdk.AppLovinAdDisplayListener
import device.DeviceInfo
import messaging.MessageDispatcher
import state.StateConsumer
import state.StateHolder
import tasks.FailureAwareExecutor
import yads.cj3
import yads.dr2
import yads.g9_2
import yads.io_2
import yads.n7_2
import yads.ts
import yads.vk2

// Runs one of several deferred actions, selected by [kind].
class DispatchTask(
    val kind: Int,
    val payload: Any?,
    val extra: Any?
) : Runnable {

    /**
     * Fixes kind 7 and stores the listener as payload and the view as extra, the order in which
     * the kind 7 branch reads them back.
     */
    constructor(adView: g_2, listener: Runnable) : this(
        kind = 7,
        payload = listener,
        extra = adView
    )

    override fun run() {
        when (kind) {
            0 -> {
                val r = payload as Runnable
                val w = extra as SerialExecutor
                try {
                    r.run()
                } finally {
                    // Placed in finally so the next queued task starts even if this one throws;
                    // without it the SerialExecutor queue would stall with active never cleared.
                    w.scheduleNext()
                }
            }
            1 -> {
                val dispatcher = payload as MessageDispatcher
                DeviceInfo.sdkLevel
                dispatcher.handler.listener.onMessage(extra as String)
            }
            2 -> {
                val r = payload as Runnable
                try {
                    r.run()
                } catch (e: Exception) {
                    (extra as FailureAwareExecutor.Worker).onTaskFailed(e)
                    // The worker is told first, and then the exception is rethrown so the caller
                    // still sees the failure.
                    throw e
                }
            }
            3 -> {
                // A null snapshot skips the callback, so no value is delivered for this run.
                val entry = (payload as StateHolder).current.d() as StateHolder.Snapshot?
                if (entry != null) {
                    (extra as StateConsumer.Callback).onValue(entry.value)
                }
            }
            4 -> {
                val adapter = payload as d0_2
                val childObserver = extra as d0_2.a_2
                adapter.b.remove(childObserver)
                adapter.c.remove(childObserver)
            }
            5 -> {
                val view = payload as ImageView
                ImageViewUtils.c(extra as Uri, view)
            }
            6 -> {
                t2_2.K(payload as AppLovinAdDisplayListener, extra as String)
            }
            7 -> {
                w1_2.e(extra as g_2, payload as Runnable)
            }
            8 -> {
                (payload as cj3).a(extra as Exception)
            }
            9 -> {
                dr2.a(payload as dr2, extra as Activity)
            }
            10 -> {
                io_2.a(payload as io_2, extra as g9_2)
            }
            11 -> {
                ts.a(payload as ts, extra as g9_2)
            }
            12 -> {
                vk2.a(payload as n7_2, extra as vk2)
            }
            else -> {
                // Reached for any kind other than 0 to 12. When the handler is null nothing is
                // posted and the listener is never reached.
                val listener = extra as AudioSink.a_2
                val audioSink = (payload as c_2.b_2).H0
                val handler = audioSink.a
                if (handler != null) {
                    handler.post(h_2(6, audioSink, listener))
                }
            }
        }
    }
}
