/*
 * Routes callbacks from image readers, Tasks, tab binding and listeners to one stored target,
 * casting it as each method requires. invoke, apply_2 and attachCompleter branch on kind, so the
 * target type must be paired with the matching kind when the object is built. The richest path is
 * then, which after a successful activation clears a cached task, deletes a stored file, pushes
 * experiments to A/B testing and publishes rollout state, logging rather than throwing on each of
 * those failures.
 */
package callbacks

import M.L_2
import N.a0_2

import android.media.Image
import android.os.Bundle
import android.util.Log

import com.applovin.impl.h5_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.abt.AbtException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi

import java.util.ArrayList
import java.util.concurrent.RejectedExecutionException

import org.json.JSONArray
import org.json.JSONException

import yads.co0
import yads.do0
import yads.zn0

// One object serves several callbacks; kind selects the behaviour where they share a method.
class DispatchWrapper(@JvmField val target: Any, @JvmField val kind: Int) :
    a2.c_2.c_3,
    do0,
    BaseDivTabbedCardUi.Input,
    OnCompleteListener<Any?>,
    androidx.fragment.app.L_2,
    u.a_2,
    a0_2.a_2,
    k3.j_2.a_2<Any?>,
    Continuation<Any?, Any?> {

    /**
     * Only target is kept; kind is fixed at 10, which sends invoke, apply_2 and attachCompleter to
     * their else branches.
     */
    constructor(event: r3.b_2.a_2, target: Any, value: Long) : this(target, 10)

    override fun a(item: co0?) {
        (target as zn0).b(item)
    }

    override fun b(reader: a0_2) {
        val self = target as e0.a_2
        val lock = self.a
        // The whole check-and-queue runs under self.a, so the d check and the queueing cannot
        // interleave with another thread holding that lock.
        synchronized(lock) {
            if (self.d) {
                return@synchronized
            }

            // Each null along the way ends the callback without queueing anything.
            val imageProxy = reader.h() ?: return@synchronized

            val image: Image = imageProxy.g0()
                ?: return@synchronized

            // The image timestamp is replaced by h only when g is true and h is not -1; otherwise
            // the image keeps its own.
            if (self.g && self.h != -1L) {
                image.setTimestamp(self.h)
            }
            self.b.queueInputImage(image)
        }
    }

    override fun invoke(listener: Any?) {
        // For any kind other than 9 the listener is only cast, so a listener of another type
        // throws ClassCastException.
        when (kind) {
            9 -> (listener as h3.u_2.b_2).onPlaybackStateChanged((target as q3.K_2).e)
            else -> listener as r3.b_2
        }
    }

    override fun onComplete(task: Task<Any?>) {
        (target as Jh.e_2).invoke(task.isSuccessful)
    }

    override fun apply_2(value: Any?): Any? = when (kind) {
        4 -> com.applovin.impl.sdk.ad.b_2.a(target as N3.a_2, value as h5_2?)
        else -> AppLovinNativeAdImpl.d(target as AppLovinNativeAdImpl, value as h5_2?)
    }

    override fun attachCompleter(completer: a2.c_2.a_2): Any = when (kind) {
        0 -> {
            (target as L_2).e = completer
            "CaptureCompleteFuture"
        }
        8 -> {
            (target as p0.w_2).k.set(completer)
            "textureViewImpl_waitForNextFrame"
        }
        else -> {
            val self = target as z.w_2
            try {
                // The check runs on executor self.d; if that executor refuses the task,
                // completer.d receives a RuntimeException instead.
                self.d.execute(A.p_2(13, self, completer))
            } catch (e: RejectedExecutionException) {
                completer.d(RuntimeException("Unable to check if MeteringRepeating is attached. Camera executor shut down."))
            }
            "isMeteringRepeatingAttached"
        }
    }

    override fun getTabs() = DivTabsBinder.a(target as ArrayList<*>)

    /**
     * Arguments are forwarded as key then bundle, the reverse of the parameter order.
     */
    override fun f(bundle: Bundle?, key: String?) {
        (target as Q0.p_2).invoke(key, bundle)
    }

    override fun then(task: Task<Any?>): Any? {
        val self = target as wb.e_2
        val activated: Boolean
        // The result is true exactly when the task succeeded, even if later steps log errors or
        // the container is null.
        if (task.isSuccessful) {
            val cache = self.c
            // Resetting cache.c to an already completed null task and deleting storage.b each
            // happen under that object's own lock.
            synchronized(cache) {
                cache.c = Tasks.forResult(null)
            }
            val storage = cache.b
            synchronized(storage) {
                storage.a.deleteFile(storage.b)
            }
            val container = task.result as com.google.firebase.remoteconfig.internal.b_2?
            if (container != null) {
                val experiments: JSONArray = container.d
                val abTesting = self.a
                // The A/B update is skipped when a is null; a JSON parse failure is logged as an
                // error and an AbtException as a warning, and neither stops the rollout step.
                if (abTesting != null) {
                    try {
                        abTesting.b(wb.e_2.e(experiments))
                    } catch (e: JSONException) {
                        Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e)
                    } catch (e: AbtException) {
                        Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e)
                    }
                }
                val rollouts = self.j
                try {
                    // rolloutsState is computed once; if that throws FirebaseRemoteConfigException
                    // no subscriber is notified and only a warning is logged.
                    val rolloutsState = rollouts.b.a(container)
                    // Each subscriber in d gets a separate task on executor c carrying the same
                    // state.
                    for (subscriber in rollouts.d) {
                        rollouts.c.execute(F.b_2(16, subscriber, rolloutsState))
                    }
                } catch (e: FirebaseRemoteConfigException) {
                    Log.w(
                        "FirebaseRemoteConfig",
                        "Exception publishing RolloutsState to subscribers. Continuing to listen for changes.",
                        e
                    )
                }
            } else {
                Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.")
            }
            activated = true
        } else {
            activated = false
        }
        return activated
    }
}
