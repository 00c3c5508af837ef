/*
 * Wraps one untyped event object and serves as several unrelated callbacks. Each callback casts
 * event to the type it needs, so a mismatched event fails with ClassCastException. The HTTP
 * callbacks bridge a callback-style call into a suspending coroutine by resuming its continuation.
 * The App Check continuation turns a token task into a URI.
 */
package app.recaptcha

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import appcheck.TokenResult
import checks.StateChecks
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.BaseTransientBottomBar
import diagnostics.CameraLogger
import futures.CompletionCallback
import http.ApiCall
import http.ApiResponse
import http.ContextHolder
import http.ResponseCallback
import kotlinx.coroutines.CancellableContinuation
import provider.ValueProvider
import recording.RecordingController

class RecaptchaCallbacks(var event: Any?) : Continuation<Any?, Any?>, OnApplyWindowInsetsListener,
    ResponseCallback, CompletionCallback, ValueProvider {

    constructor() : this(null)

    override fun then(task: Task<Any?>): Any? {
        // event must be the base Uri. When the task succeeds, the token is added as the fragment
        // "fac=<token>".
        var uriBuilder = (event as Uri).buildUpon()
        if (task.isSuccessful) {
            val token = task.result as TokenResult
            // A token result that carries an error is still appended; the error is only logged.
            if (token.error() != null) {
                Log.w(
                    "RecaptchaActivity",
                    "Error getting App Check token; using placeholder token instead. Error: " +
                        token.error(),
                )
            }
            uriBuilder.fragment("fac=" + token.token())
        } else {
            // On task failure the URI is returned without a fragment.
            Log.e(
                "RecaptchaActivity",
                "Unexpected error getting App Check token: " + task.exception!!.message,
            )
        }
        return uriBuilder.build()
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Copies three inset values onto the bar's fields and calls f(). The insets are returned
        // unchanged so they keep propagating to other listeners.
        val left = insets.a()
        val bar = event as BaseTransientBottomBar<*>
        bar.l = left
        bar.m = insets.b()
        bar.n = insets.c()
        bar.f()
        return insets
    }

    override fun onResponse(call: ApiCall, response: ApiResponse) {
        (event as CancellableContinuation<Any?>).resumeWith(Result.success(response))
    }

    override fun onFailure(call: ApiCall, e: Throwable) {
        (event as CancellableContinuation<Any?>).resumeWith(Result.failure(e))
    }

    override fun onFailure(e: Throwable) {
        val recording = event as RecordingController
        StateChecks.verify("In-progress recording shouldn't be null", false)
        throw NullPointerException()
    }

    override fun onSuccess(p0: Any?) {
        val list = p0 as List<*>?
        CameraLogger.log("Recorder", "Encodings end successfully.")
        val pendingRecording = (event as RecordingController).state
        throw AssertionError(
            "Attempted to finalize in-progress recording, but no recording is in progress.",
        )
    }

    override fun provide(): Any? {
        // Returns the holder's context, which may be null.
        return (event as ContextHolder).context as Context?
    }
}
