/*
 * Sets c to true on the hidden activity, then starts the pending intent's sender for a result
 * under the stored request code. If sending fails, a is called with the b callback, the
 * GET_UNKNOWN type and the exception text.
 */
package credentials.playservices.intent

import android.app.PendingIntent
import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity

class GetSignInResultHandler(
    val activity: HiddenActivity,
    val requestCode: Int,
) : (PendingIntent) -> Unit {
    override fun invoke(result: PendingIntent) {
        val activity = this@GetSignInResultHandler.activity
        try {
            activity.c = true
            activity.startIntentSenderForResult(
                result.intentSender,
                requestCode,
                null,
                0,
                0,
                0,
                null,
            )
        } catch (e: IntentSender.SendIntentException) {
            // The non-null assertion on b throws if it is unset.
            activity.a(
                activity.b!!,
                "GET_UNKNOWN",
                "During get sign-in intent, one tap ui intent sender failure: ${e.message}",
            )
        }
    }
}
