/*
 * Sets c to true on the hidden activity, then starts the pending intent's sender for a result
 * under the stored request code. If sending throws SendIntentException, a is called with the b
 * callback, the CREATE_UNKNOWN type and a message that includes the exception text.
 */
package credentials.playservices.intent

import android.app.PendingIntent
import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity

class CreatePublicKeyResultHandler(
    val activity: HiddenActivity,
    val requestCode: Int,
) : (PendingIntent) -> Unit {
    override fun invoke(result: PendingIntent) {
        val activity = this@CreatePublicKeyResultHandler.activity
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
            // The non-null assertion throws NullPointerException if b is unset.
            val callback = activity.b!!
            activity.a(
                callback,
                "CREATE_UNKNOWN",
                "During public key credential, found IntentSender failure on public key creation: ${e.message}",
            )
        }
    }
}
