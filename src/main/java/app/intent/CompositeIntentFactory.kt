/*
 * Combines several IntentFactory strategies, asking each in list order and returning the first
 * non-null Intent, or null when every strategy declines or the list is empty.
 */
package app.intent

import premium.ScreenType

import android.content.Context
import android.content.Intent

class CompositeIntentFactory(private val strategies: List<IntentFactory>): IntentFactory {
    override fun createIntent(context: Context, screenType: ScreenType, source: String?): Intent? {
        for (strategy in strategies) {
            val intent = strategy.createIntent(context, screenType, source)
            if (intent != null) {
                return intent
            }
        }
        return null
    }
}
