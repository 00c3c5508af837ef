/*
 * Serves two unrelated roles, picked by which interface method runs. The four constructor slots
 * are typed Any and cast to different types in each method, so a listener built for one role
 * throws ClassCastException if used for the other. As a review-info listener it logs the shown
 * events, launches the Play review flow and hands timing and counting to ReviewCompleteListener.
 * As a future resolver it replaces the DeferrableSurface list held in b1.k and stores the
 * completer in b1.i.
 */
package rate

import A.y_2
import B.n_2
import Z9.d_2
import android.app.Activity
import android.content.ActivityNotFoundException
import androidx.camera.camera2.internal.compat.CameraAccessExceptionCompat
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.l_2
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.os.bundleOf
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.zipoapps.premiumhelper.PremiumHelper
import core.EventLogger
import mi.a_2
import z.I0_2

class ReviewFlowListener(
    private val target: Any,
    private val second: Any,
    private val callback: Any,
    private val fourth: Any
) : OnCompleteListener<ReviewInfo>, CallbackToFutureAdapter.Resolver<Void> {

    @Throws(CameraAccessExceptionCompat::class, DeferrableSurface.SurfaceClosedException::class)
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void>): Any {
        val b1              = target as I0_2
        @Suppress("UNCHECKED_CAST")
        val c1              = second as List<DeferrableSurface>
        val d               = callback as y_2
        val e               = fourth as n_2
        // The nested blocks re-enter the same monitor on b1.a, which the JVM permits, so every
        // update to b1.k and b1.i happens under that one lock.
        synchronized(b1.a) {
            synchronized(b1.a) {
                synchronized(b1.a) {
                    b1.k?.let {
                        l_2.a(it)
                        b1.k = null
                    }
                }
                l_2.b(c1)
                b1.k = c1
            }
            // b1.i must still be null here, so only the first completer is kept for this target.
            d_2.l(
                "The openCaptureSessionCompleter can only set once!",
                b1.i == null
            )
            b1.i = completer
            d.a.a(e)
            // The returned string only labels the future for debugging.
            return "openCaptureSession[session=$b1]"
        }
    }

    override fun onComplete(task: Task<ReviewInfo>) {
        val b1        = target as ReviewManager
        val c1                       = second as Activity
        val e                = fourth as OutputConfigImpl
        val d                        = callback as OutputConfigImpl.ReviewCallback
        if (task.isSuccessful) {
            PremiumHelper.getInstance().m.logSimpleEvent("First_rate_in_app_review_shown")
            PremiumHelper.getInstance().m.logEvent(
                "Rate_us_shown",
                bundleOf("type" to EventLogger.RateUsType.IN_APP_REVIEW.value)
            )
            val reviewInfo = task.result
            // Timing starts right before the launch, so the elapsed time covers the review flow
            // alone.
            val startTime        = System.currentTimeMillis()
            try {
                val flow = b1.launchReviewFlow(c1, reviewInfo)
                flow.addOnCompleteListener(ReviewCompleteListener(startTime, d, e))
            } catch (e: ActivityNotFoundException) {
                a_2.a.d(e)
                d.onResult(OutputConfigImpl.ReviewResult.NONE)
            }
        } else {
            d.onResult(OutputConfigImpl.ReviewResult.NONE)
        }
    }
}
