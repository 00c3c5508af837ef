/*
 * Chooses which rewarded ad holder to build from the remotely configured provider name, falling
 * back to the key's default when the name is not a known source.
 */
package app.rewarded

import app.config.EventLogger
import app.config.PremiumKeys
import app.rewarded.applovin.AppLovinRewardedProvider
import app.rewarded2.AdMobRewardedProvider
import app.settings.AdInfo
import rh.d_2

class RewardedAdFactory(
    val sdkContext: d_2,
    val config: EventLogger
) {

    fun createAd(adInfo: AdInfo): RewardedAdHolder<*> {
        val configKey = PremiumKeys.PH_ADS_PROVIDER
        val keyName = configKey.key
        val defaultValue = configKey.defaultValue
        val value = adInfo.getValue(adInfo, keyName, defaultValue) as String

        // Matching ignores case, so admob and AdMob both map to ADMOB; an unknown value such as
        // foo is logged and the default is used instead.
        val adSource = try {
            AdInfo.AdSource.valueOf(value.uppercase())
        } catch (e: IllegalArgumentException) {
            mi.a_2.a.c("Invalid remote value for for '$keyName': $value. Returning key's default value.")
            AdInfo.AdSource.valueOf((defaultValue as String).uppercase())
        }

        // With no else branch, each new AdSource value needs its own branch here.
        return when (adSource) {
            AdInfo.AdSource.ADMOB -> AdMobRewardedProvider(sdkContext, adInfo, config)
            AdInfo.AdSource.APPLOVIN -> AppLovinRewardedProvider(sdkContext, config)
        }
    }
}
