/*
 * Routes callbacks to one stored target, casting it per method; only invoke reads kind, so other
 * methods rely on the target alone matching. Alongside plain delegation it runs a pending action
 * once, builds a timed future when enabled is true, copies chosen settings into a model and
 * refreshes two views, and hands Remote Config a fixed result.
 */
package callbacks

import M.L_2

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.Toast

import com.applovin.impl.c6_2
import com.applovin.impl.p2_2
import com.applovin.impl.s4_2
import com.applovin.impl.u0_2
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.concurrent.TimeUnit

import yads.af_2
import yads.kb0
import yads.mf1
import yads.ye_2

// One object serves several callbacks; kind selects the behaviour where they share a method.
class ThemeClickHandler(@JvmField val target: Any, @JvmField val kind: Int) :
    Kd.j_2.c_2<Kd.f_2>,
    OnCompleteListener<Any?>,
    p8.f_2.m,
    a2.c_2.c_3,
    R.a_2<Boolean?, Any?>,
    u0_2.c_2,
    s4_2.b_2,
    k3.j_2.a_2<Any?>,
    SuccessContinuation<com.google.firebase.remoteconfig.internal.b_2?, com.google.firebase.remoteconfig.internal.c_2.a_2>,
    mf1<Any?> {

    /**
     * Only target is kept and kind is fixed at 7, which sends invoke to its else branch.
     */
    constructor(event: r3.b_2.a_2, target: List<*>) : this(target, 7)

    override fun d(event: Kd.f_2?) {
        val self = target as o8.a_2
        // k is cleared after running, so a second event does nothing; a null k is a no-op.
        val pending = self.k
        if (pending != null) {
            pending.run()
            self.k = null
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(enabled: Boolean?): ya.d_2<Any?> {
        val self = target as z.B_2.d_2
        val future: ya.d_2<*>
        // Only true takes this path; false and null both return R.l_2.c_2.c.
        if (enabled == true) {
            val waitNanos = self.g
            val checker = Aa.h_2(23)
            // g is in nanoseconds and toMillis truncates, so 2_500_000_000 gives 2500 ms while
            // 999_999 gives 0.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(waitNanos)
            val listener = z.B_2.f_2(checker)
            val control = self.d
            // The listener is registered with control first; then the runnable built from control
            // and listener is attached to resultFuture.c and runs on control.c once that future
            // completes.
            control.p(listener)
            val removeListener = F.b_2(17, control, listener)
            val resultFuture = listener.b
            resultFuture.c.addListener(removeListener, control.c)
            // The returned future wraps resultFuture together with self.c and the millisecond
            // timeout.
            future = a2.c_2.a(R.g_2(resultFuture, self.c, timeoutMillis))
        } else {
            future = R.l_2.c_2.c
        }
        return future as ya.d_2<Any?>
    }

    override fun attachCompleter(completer: a2.c_2.a_2): Any {
        (target as L_2).f = completer
        return "RequestCompleteFuture"
    }

    // onActivityResult (the Drive screen's sign-in result) is googledrive.DriveSignInResultCallback

    override fun invoke(value: Any?) {
        when (kind) {
            // For any kind other than 4 value is only cast, so a value of another type throws
            // ClassCastException.
            4 -> kb0.c(target as ye_2, value as af_2?)
            else -> value as r3.b_2
        }
    }

    override fun onComplete(task: Task<Any?>) {
        // Runs for every completed task, whether it succeeded or failed, since task is not read.
        sb.I_2.a(target as Intent)
    }

    // Copies the chosen settings and refreshes the summary views.
    override fun b(settings: X7.K_2) {
        val self = target as g7.e_2
        // Every access asserts t, r or s non-null, so calling this before they are set throws
        // NullPointerException; the seven fields are copied one by one onto the existing t rather
        // than replacing it.
        self.t!!.e = settings.e
        self.t!!.f = settings.f
        self.t!!.g = settings.g
        self.t!!.h = settings.h
        self.t!!.j = settings.j
        self.t!!.k = settings.k
        self.t!!.i = settings.i
        val periodView: TextView = self.r!!
        val start = A5.k_2.m(self.t!!.o, self.l().k())
        // Both halves are formatted from the same t.o, with two different formats, joined by a
        // semicolon and space.
        periodView.text = start + "; " + A5.k_2.n(self.t!!.o, self.l().t())
        val descriptionView: TextView = self.s!!
        descriptionView.text = self.t!!.g(self.context)
    }

    override fun a(item: u0_2.b_2?) {
        u0_2.f(target as u0_2, item)
    }

    override fun a(success: Boolean, value: Any?, error: Any?) {
        c6_2.f(target as c6_2, success, value as p2_2?, error as Exception?)
    }

    override fun then(
        config: com.google.firebase.remoteconfig.internal.b_2?
    ): Task<com.google.firebase.remoteconfig.internal.c_2.a_2> {
        // config is not read; the result is always target wrapped in an already completed Task.
        return Tasks.forResult(target as com.google.firebase.remoteconfig.internal.c_2.a_2)
    }
}
