/*
 * Contract for building the Intent for a ScreenType; null means no Intent.
 */
package app.intent

import premium.ScreenType

import android.content.Context
import android.content.Intent

interface IntentFactory {
    fun createIntent(context: Context, screenType: ScreenType, source: String?): Intent?
}
