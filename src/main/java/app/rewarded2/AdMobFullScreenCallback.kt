/*
 * Relays the full-screen lifecycle of a shown rewarded ad: every event is logged under the
 * provider's tag, a failure to show is converted through AdErrors and passed to callback.onError,
 * and dismissal clears the provider's stored reward.
 */
package app.rewarded2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import errors.AdErrors

import app.rewarded.RewardedDefaults

import logging.AppLogger

class AdMobFullScreenCallback(
        val provider: AdMobRewardedProvider,
        val callback: RewardedDefaults
) : FullScreenContentCallback() {
    override fun onAdClicked() {
        AppLogger.debug(provider.mLogTag + " AdMob onAdClicked")
    }

    override fun onAdDismissedFullScreenContent() {
        AppLogger.debug(provider.mLogTag + " AdMob onAdDismissedFullScreenContent")
        // Clears the reward that FragmentActionCallback.onUserEarnedReward stored, so any reader
        // must take it before the ad is dismissed.
        if (provider.rewardItem != null) {
            provider.rewardItem = null
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        AppLogger.debug(provider.mLogTag + " AdMob onAdFailedToShowFullScreenContent. Error code=" + error.code)
        callback.onError(AdErrors.fromAdMob(error))
    }

    override fun onAdImpression() {
        AppLogger.debug(provider.mLogTag + " AdMob onAdImpression")
    }

    override fun onAdShowedFullScreenContent() {
        AppLogger.debug(provider.mLogTag + " AdMob onAdShowedFullScreenContent")
    }
}
