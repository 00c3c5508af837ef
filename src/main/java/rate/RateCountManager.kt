package rate

import androidx.core.content.edit
import com.zipoapps.premiumhelper.c_2
import config.AdInfo
import config.PremiumKeys
import timber.log.Timber

/**
 * Rate count manager, responsible for tracking rate dialog count
 */
internal class RateCountManager(
    configuration: AdInfo,
    private val prefs: c_2
) {

    /**
     * Read lazily, on the first canShowRateDialog call.
     */
    private val maxCount by lazy {
        configuration.get(PremiumKeys.RATE_MAX_COUNT)
    }

    init {
        // If the counter key is missing, initialize it from the session number
        // and persist it under the counter key.
        if (!prefs.a.contains("rate_ui_count")) {
            val sessions = prefs.a.getInt("rate_session_number", 0)
            // Integer division, e.g. 7 sessions give 7 / 3 = 2 dialogs already counted.
            val migrated = sessions / 3
            Timber.d("[RateCountManager]: relaunchRateDialogCount: $migrated")
            prefs.a.edit { putInt("rate_ui_count", migrated) }
        }
    }

    fun canShowRateDialog(): Boolean {
        val count = prefs.a.getInt("rate_ui_count", 0)
        // The comparison is strict: with a max of 3, counts 0, 1 and 2 allow the dialog.
        val allowed = count < maxCount
        Timber.d("[RateCountManager]: rateCount: $count, rateMaxCount: $maxCount, allowed: $allowed")
        return allowed
    }

    fun onRateUiShown() {
        Timber.d("[RateCountManager]: rateUiShowed, incrementing rate count")
        val count = prefs.a.getInt("rate_ui_count", 0)
        prefs.a.edit {
            putInt("rate_ui_count", count + 1)
        }
    }
}
