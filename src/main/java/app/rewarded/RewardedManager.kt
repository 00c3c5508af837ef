/*
 * Runs rewarded ads on top of FullscreenAdManager by delegating loading to a provider-specific
 * holder from RewardedAdFactory. The holder is built at construction and rebuilt when
 * configuration becomes ready, so the provider can change after remote values arrive. Loading is
 * gated by allowed ad types and a non-blank unit id, precaching by a separate setting, and the
 * loading hooks count requests and report load time.
 */
package app.rewarded

import ads.fullscreen.FullscreenAdManager
import android.app.Activity
import app.ads.AdLoadError
import app.ads.AdType
import app.config.EventLogger
import app.config.PremiumKeys
import app.settings.AdInfo
import app.stats.AdStats
import app.stats.LoadTimeReport
import app.stats.StatsDispatcher

class RewardedManager(
    config: EventLogger,
    adSettings: AdInfo,
    premiumHelper: com.zipoapps.premiumhelper.c_2,
    adUnitProvider: com.zipoapps.premiumhelper.d_2,
    sdkContext: rh.d_2
) : FullscreenAdManager(
    config, adSettings, premiumHelper, adUnitProvider, sdkContext
) {

    val tag: String = "[RewardedManager]"

    override val adProvider: AdType = AdType.REWARDED

    override val adName get() = tag

    val factory = RewardedAdFactory(sdkContext, config)
    var ad: RewardedAdHolder<*> = factory.createAd(adSettings)

    override suspend fun loadAd(activity: Activity) {
        // A disallowed type only logs and returns, with no error report.
        if (!adSettings.isAdTypeAllowed(AdType.REWARDED)) {
            val message = "$tag Ad forbidden by app configuration param PH_ALLOWED_AD_TYPES"
            mi.a_2.a.m(message)
            return
        }

        val adUnitId = adUnitIdProvider.getRewardedAdUnitId()
        // A blank unit id is reported as an error and no load is attempted.
        if (adUnitId.isBlank()) {
            AdLoadError.EmptyAdUnitId.report(tag, adProvider)
            return
        }

        // The manager passes itself as the listener for the holder's load callbacks.
        ad.load(activity, adUnitId, this)
    }

    override fun onConfigurationReady() {
        // Rebuilt before the parent's ready handling runs, so that handling sees the provider
        // chosen from the current configuration.
        ad = factory.createAd(adSettings)
        super.onConfigurationReady()
    }

    override fun onLoadingStarted() {
        super.onLoadingStarted()
        AdStats.getInstance().rewardedLoadRequests++
    }

    override fun onLoadingFinished() {
        // Elapsed milliseconds since the load began; for example, a start at 1000 and a finish at
        // 3500 gives 2500.
        val time = System.currentTimeMillis() - lastLoadStartTime
        mi.a_2.a.a("$tag onLoadingFinished:time=$time")
        val stats = AdStats.getInstance()
        StatsDispatcher.dispatch(LoadTimeReport(time, stats))
    }

    override fun preCacheAd(timeout: Long) {
        val logger = mi.a_2.a
        logger.a("$tag preCacheAd called")
        if (!adSettings.get(PremiumKeys.PH_REWARDED_AD_PRECACHE_ENABLED)) {
            logger.a("$tag rewardedAd precaching is disabled. Return.")
            return
        }
        super.preCacheAd(timeout)
    }
}
