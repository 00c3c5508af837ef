package credentials.playservices.intent

import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity
import com.google.android.gms.auth.api.identity.BeginSignInResult

class OneTapSignInLauncher(
	@JvmField val activity: HiddenActivity,
	@JvmField val requestCode: Int,
) : (BeginSignInResult) -> Unit {
	override fun invoke(result: BeginSignInResult) {
		(activity).let {
			try {
				// c is set before launching and is never reset here, even if the send fails.
				it.c = true
				it.startIntentSenderForResult(
					result.pendingIntent.intentSender,
					requestCode,
					null,
					0,
					0,
					0,
					null,
				)
			} catch (e: IntentSender.SendIntentException) {
				// A failed send is reported as GET_UNKNOWN. activity.b must be non-null, or !!
				// throws.
				it.b!!.let { receiver ->
					it.a(
						receiver,
						"GET_UNKNOWN",
						"During begin sign in, one tap ui intent sender failure: ${e.message}",
					)
				}
			}
		}
	}
}
