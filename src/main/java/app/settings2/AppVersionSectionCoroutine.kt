/*
 * Gets the activity that hosts the settings fragment and returns early if it is not an
 * AppCompatActivity. Otherwise it launches a coroutine on the IO dispatcher in that activity's
 * lifecycle scope, which runs OpenSecretSettingsCoroutine.
 */
package app.settings2

import androidx.appcompat.app.AppCompatActivity
import app.callbacks.TextParamsBuilder
import com.zipoapps.premiumhelper.e_2
import com.zipoapps.premiumhelper.ui.settings.PhSettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppVersionSectionCoroutine(
    private val fragment: PhSettingsFragment
) {
    suspend fun invokeSuspend() {
        val activity = fragment.requireActivity() as? AppCompatActivity ?: return
        // Reads the shared instance's field; the value itself is not used
        e_2.a_2.a().J

        TextParamsBuilder.getLifecycleScope(activity).launch(Dispatchers.IO) {
            OpenSecretSettingsCoroutine(activity).invokeSuspend()
        }
    }

}
