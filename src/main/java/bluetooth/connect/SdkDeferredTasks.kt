package bluetooth.connect

import android.webkit.WebView
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.work.CoroutineWorker
import androidx.work.multiprocess.RemoteCoroutineWorker
import camera.CameraImpl
import codec.EncoderImpl
import codec.EncoderInput
import com.applovin.impl.c6_2
import com.vungle.ads.internal.m
import concurrent.ResultFuture
import core.DeferredAction
import core.Logger
import yads.qp2
import yads.ut1

/**
 * Deferred tasks of outside SDKs (camera, encoder, WorkManager workers, ad networks, web view,
 * media source) that the decompiler had folded into RunnableDispatcher: each type runs a different
 * task on target; target must match the class cast in that branch.
 */
class SdkDeferredTasks(private val target: Any, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            1 -> {
                val holder = target as CameraImpl.DeviceCallback
                // Reopening is retried only in these two states, so a camera opened or closed
                // meanwhile is left alone.
                if (holder.outer.state == CameraImpl.InternalState.PENDING_OPEN
                    || holder.outer.state == CameraImpl.InternalState.OPENING_WITH_ERROR
                ) {
                    holder.outer.tryOpen(false)
                }
            }

            2 -> (target as DeferredAction).execute()
            3 -> CoroutineWorker.a(target as CoroutineWorker)
            4 -> com.applovin.impl.adview.a_2.l(target as com.applovin.impl.adview.a_2)
            5 -> c6_2.e(target as c6_2)
            6 -> (target as WebView).destroy()
            7 -> m.b(target as m)
            8 -> {
                val worker = target as RemoteCoroutineWorker
                // The other future is cancelled only after this one was cancelled.
                if (worker.g.isCancelled) {
                    worker.f.cancel(null)
                }
            }

            9 -> {
                val t = target as EncoderImpl
                // Only acts if the timestamp is still awaited; the flag is cleared so the stop
                // cannot repeat.
                if (t.waitingForTimestamp) {
                    Logger.warn(t.tag, "The data didn't reach the expected timestamp before timeout, stop the codec.")
                    t.timeoutTask = null
                    t.stop()
                    t.waitingForTimestamp = false
                }
            }

            10 -> target as EncoderInput
            11 -> (target as qp2).b()
            12 -> ut1.a(target as ut1)
            else -> (target as DashMediaSource).y(false)
        }
    }
}
