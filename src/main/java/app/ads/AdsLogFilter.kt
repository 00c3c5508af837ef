/*
 * Copies ad manager log lines into the debug data logger under the ADS category, but only when
 * jh.p_2.L matches the message against one of four tags. Each copied line gets a color chosen by
 * its priority.
 */
package app.ads

import android.graphics.Color
import debuglog.DebugDataLogger
import debuglog.DebugLogCategory
import debuglog.DebugLogEntry

class AdsLogFilter(val debugDataLogger: DebugDataLogger) : mi.a_2.c_2() {
    val filterTags = arrayOf("[InterstitialManager]", "[RewardedManager]", "[NativeAdManager]", "[BannerManager]").asList()
    val priorityLevels = mapOf(4 to -256, 6 to Color.RED)

    public override fun i(tag: String?, priority: Int, message: String, error: Throwable?) {
        val hasFilteredTag = filterTags.any { jh.p_2.L(message, it, false) }
        if (hasFilteredTag) {
            // Priorities 4 and 6 map to fixed colors, and every other priority gets -1.
            val color = priorityLevels.getOrDefault(priority, -1)
            debugDataLogger.addEntry(DebugLogEntry(System.currentTimeMillis(), DebugLogCategory.ADS, debugDataLogger.sessionId, message, "", color))
        }
    }
}
