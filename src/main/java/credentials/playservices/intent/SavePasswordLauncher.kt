package credentials.playservices.intent

import android.content.IntentSender
import androidx.credentials.playservices.HiddenActivity
import com.google.android.gms.auth.api.identity.SavePasswordResult

class SavePasswordLauncher(
	@JvmField val activity: HiddenActivity,
	@JvmField val requestCode: Int,
) : (SavePasswordResult) -> Unit {
	override fun invoke(result: SavePasswordResult) {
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
				// A failed send is reported as CREATE_UNKNOWN. activity.b must be non-null, or !!
				// throws.
				it.b!!.let { receiver ->
					it.a(
						receiver,
						"CREATE_UNKNOWN",
						"During save password, found UI intent sender failure: ${e.message}",
					)
				}
			}
		}
	}
}
