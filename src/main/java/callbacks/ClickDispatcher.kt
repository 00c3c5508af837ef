/*
 * Routes callbacks from many unrelated interfaces to one stored target, casting target to the type
 * each method needs and delegating to it. Only onActivityResult reads kind, so a dispatcher must
 * be built with the target that matches the callback it will receive; a mismatched target makes
 * the cast throw ClassCastException. Beyond plain delegation, the methods copy a picked date, keep
 * a callback and executor pair under a lock, and turn image acquisition failures into errors
 * carrying the pending request's id.
 */
package callbacks

import M.i_2
import M.s_2
import N.a0_2

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertController
import androidx.camera.core.ImageCaptureException

import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity
import com.welrotor.diamondcoming.isavemoney.onboarding.OnboardingActivity

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects
import java.util.concurrent.ExecutionException

import yads.af_2
import yads.k22
import yads.kb0
import yads.l12
import yads.mf1
import yads.ny1
import yads.ye_2

// One object serves several callbacks; kind selects the behaviour where they share a method.
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    mf1<Any?>,
    i.b_2<Any?>,
    r6.l_2,
    a0_2.a_2,
    k22,
    R.a_2<Void?, Void?>,
    a2.c_2.c_3,
    p8.e_2.a_2,
    com.applovin.impl.sdk.c_2.b_2,
    Kd.j_2.c_2<Kd.f_2> {

    override fun invoke(value: Any?) {
        kb0.e(target as ye_2, value as af_2?)
    }

    override fun a(event: com.applovin.impl.sdk.c_2.a_2?) {
        com.applovin.impl.sdk.d_2.b(target as com.applovin.impl.sdk.d_2, event)
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    override fun apply(input: Void?): ya.d_2<Void?> {
        // Takes whatever the target's get() yields, which may throw the declared exceptions,
        // treats it as a PreparableTask and returns that task's stop() future; the input is not
        // read.
        return ((target as ya.d_2<*>).get() as PreparableTask).stop()
    }

    override fun attachCompleter(completer: a2.c_2.a_2): Any {
        val self = target as h0.r_2
        val encoderState = self.t
        val callback = h0.q_2(self, completer)
        val executor = self.d
        // Both fields change inside one synchronized block on encoderState.b, so a reader holding
        // that lock sees callback and executor as a matching pair; the fixed string is returned
        // after the lock is released.
        return synchronized(encoderState.b) {
            encoderState.u = callback
            encoderState.v = executor
            "videoEncodingFuture"
        }
    }

    override fun b(reader: a0_2) {
        val self = target as s_2
        try {
            val imageProxy = reader.a()
            // A null image and an IllegalStateException end in the same error for the pending
            // request; the null case has no cause, while the thrown case keeps e as the cause.
            if (imageProxy != null) {
                self.b(imageProxy)
            } else {
                val request = self.a
                // Without a pending request in self.a the failure is dropped silently.
                if (request != null) {
                    val requestId = request.a
                    val error = ImageCaptureException("Failed to acquire latest image", null)
                    self.d(i_2(requestId, error))
                }
            }
        } catch (e: IllegalStateException) {
            val request = self.a
            if (request != null) {
                val error = ImageCaptureException("Failed to acquire latest image", e)
                self.d(i_2(request.a, error))
            }
        }
    }

    override fun d(event: Kd.f_2?) {
        (target as OnboardingActivity).U()
    }

    // Keeps the picked date in the fragment's calendar and shows it.
    override fun g(calendar: Calendar) {
        val self = target as X6.e_2
        self.h.set(5, 0)
        // Calendar fields 1, 2 and 5 are year, month and day of month, so only the date is copied;
        // the time of day already held in self.h stays as it was.
        val year = calendar.get(1)
        val selected = self.h
        selected.set(1, year)
        selected.set(2, calendar.get(2))
        selected.set(5, calendar.get(5))
        // Both e and i are asserted non-null, so calling this before they are set throws
        // NullPointerException.
        val dateView: TextView = self.e!!
        val timeInMillis = selected.timeInMillis
        val settings = self.i!!
        dateView.text = A5.k_2.m(timeInMillis, settings.k())
    }

    override fun onActivityResult(result: Any?) {
        val owner = target
        // Only kind 1 is handled here; for any other kind the result is left alone.
        when (kind) {
            1 -> {
                val activityResult = result as i.a_2
                val self = owner as O6.s_2
                // Nothing happens unless b is -1; m then gets the millisecond times of k and l as
                // its two arguments.
                if (activityResult.b == -1) {
                    self.m(self.k.timeInMillis, self.l.timeInMillis)
                }
            }
            // else (the file picked for the CSV import) is importsetup.CsvFilePickedCallback
        }
    }

    override fun a(item: l12?): Boolean {
        return ny1.e(target as ny1, item)
    }

    override fun a(position: Int) {
        (target as NewStatementActivity).V(position)
    }
}
