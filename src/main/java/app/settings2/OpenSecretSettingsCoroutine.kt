/*
 * Opens the secret settings screen from the given activity, but only when
 * SecretSettingsAccess.isEnabled returns true for that activity; otherwise nothing happens.
 */
package app.settings2

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zipoapps.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import access.SecretSettingsAccess

class OpenSecretSettingsCoroutine(
    private val activity: AppCompatActivity
) {
    suspend fun invokeSuspend() {
        if (SecretSettingsAccess.isEnabled(activity)) {
            activity.startActivity(
                Intent(activity, PhSecretSettingsActivity::class.java)
            )
        }
    }

}
