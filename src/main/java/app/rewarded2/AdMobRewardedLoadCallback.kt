/*
 * Receives the outcome of one RewardedAd.load started by AdMobRewardedProvider and resumes the
 * coroutine suspended on it. On success it attaches a paid-event listener, stores the ad in the
 * provider, marks the loader loaded and resumes. On failure it clears the stored ad, reports the
 * failure, clears loader.currentRequest and schedules a retry with exponential backoff before
 * resuming. If the continuation is no longer active, either outcome takes the failure path and the
 * continuation is left untouched.
 */
package app.rewarded2

import analytics.AdLoadEvents

import android.app.Activity

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.Locale

import kotlin.coroutines.resume
import kotlin.math.pow

import kotlinx.coroutines.CancellableContinuation

import loading.FullscreenAdLoader

import logging.AppLogger

class AdMobRewardedLoadCallback(
        val continuation: CancellableContinuation<Unit>,
        val provider: AdMobRewardedProvider,
        val loader: FullscreenAdLoader,
        val activity: Activity,
        val adUnitId: String
) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        // A late result is never resumed into; even a successfully loaded ad is discarded,
        // reported as a failed load and followed by a retry.
        if (!continuation.isActive) {
            AppLogger.warning(provider.mLogTag + " onAdLoaded. Job not active. Return")
            loader.onLoadFailed()
            AdLoadEvents.reportLoadFailure(activity, loader.adFormat().toString().lowercase(Locale.ROOT), "Loading scope isn't active")
            loader.currentRequest = null
            // retryAttempt is incremented before use, so attempts 1, 2 and 3 wait 2000, 4000 and
            // 8000 ms.
            loader.scheduleRetry(2.0.pow(++loader.retryAttempt).toLong() * 1000L)
            provider.setLoadedAd(null)
            return
        }
        AppLogger.debug(provider.mLogTag + " AdMob rewardedAd loaded. AdUnitId=" + ad.adUnitId)
        // Argument order matches the casts in AdMobPaidEventListener.onPaidEvent: first is the ad
        // unit id, second the ad, third the provider.
        ad.setOnPaidEventListener(AdMobPaidEventListener(adUnitId, ad, provider))
        provider.setLoadedAd(ad)
        loader.onLoaded()
        continuation.resume(Unit)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        if (!continuation.isActive) {
            AppLogger.debug(provider.mLogTag + " onAdFailedToLoad. Job not active. Return")
            loader.onLoadFailed()
            AdLoadEvents.reportLoadFailure(activity, loader.adFormat().toString().lowercase(Locale.ROOT), "Loading scope isn't active")
            loader.currentRequest = null
            loader.scheduleRetry(2.0.pow(++loader.retryAttempt).toLong() * 1000L)
            provider.setLoadedAd(null)
            return
        }
        AppLogger.error(provider.mLogTag + " AdMob rewardedAd loading failed. Error - " + error.message)
        provider.setLoadedAd(null)
        val errorMessage = error.message ?: "Failed to load AD"
        loader.onLoadFailed()
        AdLoadEvents.reportLoadFailure(activity, loader.adFormat().toString().lowercase(Locale.ROOT), errorMessage)
        loader.currentRequest = null
        // Same backoff as the inactive branch; the shared retryAttempt counter keeps growing
        // across both paths.
        loader.scheduleRetry(2.0.pow(++loader.retryAttempt).toLong() * 1000L)
        continuation.resume(Unit)
    }
}
