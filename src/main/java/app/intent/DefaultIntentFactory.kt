/*
 * Builds the Intent for each ScreenType: START_LIKE_PRO opens StartLikeProActivity, and RELAUNCH
 * opens RelaunchActivity with the source under the "source" extra.
 */
package app.intent

import premium.ScreenType

import android.content.Context
import android.content.Intent

import com.zipoapps.premium.base.relaunch.RelaunchActivity
import com.zipoapps.premium.base.startLikePro.StartLikeProActivity

class DefaultIntentFactory: IntentFactory {
    override fun createIntent(context: Context, screenType: ScreenType, source: String?): Intent? {
        // This when has no else branch, so any new ScreenType value needs its own branch before
        // this compiles.
        return when(screenType) {
            ScreenType.START_LIKE_PRO ->  Intent(context, StartLikeProActivity::class.java)
            ScreenType.RELAUNCH -> Intent(context, RelaunchActivity::class.java).apply {
                putExtra("source", source)
            }
        }
    }
}
