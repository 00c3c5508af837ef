/*
 * Schedules fullscreen ad loads against whichever activity is visible, which an ActivityTracker
 * registered at construction keeps up to date. preCacheAd waits its delay and then hands that
 * activity to the subclass's loadAd; with no visible activity, it reschedules itself with a
 * growing backoff. Provider init starts precaching at once, while configuration readiness and ad
 * failures reset the retry counter.
 */
package ads.fullscreen

import android.app.Activity
import adloading.AdLoader
import ads.AdLoadResult
import ads.AdType
import com.zipoapps.premiumhelper.HelperApplication
import com.zipoapps.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.pow
import loaderconfig.LoaderConfig
import logging.AppLogger
import settings.AdInfo
import units.AdUnitProvider

abstract class FullscreenAdManager(
    private val adUnitProvider: AdUnitProvider,
    private val adSettings: AdInfo,
    private val premiumHelper: PremiumHelper,
    application: HelperApplication,
    val scope: CoroutineScope,
) : FullscreenAdListener
{
    // Subclass hook that onAdFailed calls before the retry counter resets.
    protected abstract fun release()

    var currentVisibleActivity: Activity? = null

    abstract fun getAdProvider(): AdType

    abstract fun getAdName(): String

    abstract suspend fun loadAd(activity: Activity)

    var loadResult: AdLoadResult? = null
    var lastLoadStartTime: Long = 0

    override fun onAdFailed() {
        release()
        retryCount = 0
    }

    override fun onLoadingStarted() {
        AppLogger.debug("${getAdName()} onLoadingStarted")
        lastLoadStartTime = System.currentTimeMillis()
    }

    fun onProviderInitCompleted() {
        AppLogger.debug("${getAdName()} onAdsProviderInitCompleted")
        preCacheAd(0L)
    }

    open fun onConfigurationReady() {
        AppLogger.debug("${getAdName()} onConfigurationReady")
        configFlow = adLoader.getConfig()
        retryCount = 0
    }

    open fun preCacheAd(delay: Long) {
        AppLogger.debug("${getAdName()} preCacheAd: delay=${delay}")
        scope.launch {
            delay(delay)
            currentVisibleActivity?.let { activity ->
                loadAd(activity)
            } ?: run {
                AppLogger.warn("${getAdName()} preCacheAd: <currentVisibleActivity> is null, load again with delay")
                retryCount++
                val delay = 2.0.pow(retryCount).toLong() * 1000 // Exponential backoff
                preCacheAd(delay)
            }
        }
    }

    private val adLoader: AdLoader = AdLoader(adSettings)

    // Must stay below adLoader, because property initializers run in declaration order, so an
    // earlier position would call getConfig on an adLoader that is still null.
    var configFlow: LoaderConfig = adLoader.getConfig()

    private var retryCount = 0

    init {
        application.registerActivityLifecycleCallbacks(ActivityTracker(this))
    }
}
