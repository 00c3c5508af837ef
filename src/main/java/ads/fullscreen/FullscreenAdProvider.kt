/*
 * Holds at most one loaded fullscreen ad in adState and guards its loading. loadFullscreenAd
 * returns early while an ad is cached or isLoading is set; otherwise it cancels any earlier
 * loadJob and starts a new one through the subclass's startLoad. Subclasses publish results with
 * onAdLoaded, and waitForFullscreenAd suspends until adState turns non-null.
 */
package ads.fullscreen

import android.app.Activity
import java.util.concurrent.atomic.AtomicBoolean
import ads.AdLoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import show.FullscreenShowCallback

abstract class FullscreenAdProvider<AdType, out RC : AdLoadResult>(
    protected val scope: CoroutineScope
) {
    protected abstract fun startLoad(
        activity: Activity,
        adUnitId: String,
        adRequest: FullscreenAdManager
    ): Job
    protected abstract fun getLogTag(): String

    val isLoading = AtomicBoolean(false)

    val adState: MutableStateFlow<AdType?> = MutableStateFlow(null)

    protected fun isAdLoaded(): Boolean = adState.value != null

    protected fun onAdLoaded(ad: AdType) {
        // Clears the loading flag so that the next loadFullscreenAd call is not rejected as in
        // progress once the ad has been consumed.
        isLoading.set(false)
        adState.value = ad
    }

    var loadJob: Job? = null

    suspend fun loadFullscreenAd(
        activity: Activity,
        adUnitId: String,
        adRequest: FullscreenAdManager
    ) {
        AppLogger.debug("${getLogTag()} loadFullscreenAd:adUnitId=$adUnitId")
        if (isAdLoaded()) {
            // The ad was loaded already. Just take it from cache
            AppLogger.debug("${getLogTag()} FullscreenAd already loaded. Take it from cache")
            return
        }
        if (isLoading.get()) {
            AppLogger.debug("${getLogTag()} FullscreenAd loading in progress")
            return
        }
        // Cancels a leftover job so that only one load runs.
        loadJob?.cancel()
        loadJob = startLoad(activity, adUnitId, adRequest)

    }

    abstract fun showAd(
        activity: Activity,
        ad: AdType,
        showCallback: FullscreenShowCallback
    )

    internal suspend fun waitForFullscreenAd(timeoutMillis: Long): AdType? {
        return try {
            withTimeout(timeoutMillis) {
                adState.first { ad -> ad != null }
            }
        } catch (e: Exception) {
            null
        }
    }
}
