/*
 * Adapts AdMob rewarded ads to FullscreenAdProvider. Loading launches a main-dispatcher coroutine
 * that flags the attempt, notifies the loader and suspends until AdMobRewardedLoadCallback resumes
 * it. Showing attaches AdMobFullScreenCallback for lifecycle events and a kind-0
 * FragmentActionCallback that records the earned reward.
 */
package app.rewarded2

import android.app.Activity

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd

import configuration.AdInfo

import display.FullscreenShowCallback

import events.Publisher

import ads.fullscreen.FullscreenAdProvider
import app.rewarded.RewardedDefaults

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import loading.FullscreenAdLoader

import logging.AppLogger

/**
 * paidEventListener is the publisher that AdMobPaidEventListener sends each paid event to.
 */
class AdMobRewardedProvider(
        scope: rh.d_2,
        adInfo: AdInfo,
        val paidEventListener: Publisher
) : FullscreenAdProvider<RewardedAd>(scope) {
    override fun loadFullscreenAdInternal(activity: Activity, adUnitId: String, fullscreenAdManager: FullscreenAdLoader): Job {
        // Cancelling the returned Job ends the wait; a result arriving afterwards goes through the
        // callback's inactive branch.
        return mainScope.launch(Dispatchers.Main) {
            loadAttempted.set(true)
            fullscreenAdManager.onLoadingStarted()
            AppLogger.debug(mLogTag + " AdMob start ad loading. AdUnitId=" + adUnitId)
            // The load callback resumes this continuation exactly once on its active path, whether
            // the load succeeds or fails.
            suspendCancellableCoroutine<Unit> { continuation ->
                val request = AdRequest.Builder().build()
                RewardedAd.load(activity, adUnitId, request, AdMobRewardedLoadCallback(
                        continuation = continuation,
                        provider = this@AdMobRewardedProvider,
                        loader = fullscreenAdManager,
                        activity = activity,
                        adUnitId = adUnitId
                ))
            }
        }
    }

    override fun showFullscreenAd(activity: Activity, ad: RewardedAd, callback: FullscreenShowCallback) {
        // Every show callback passed here must be a RewardedDefaults, or the cast throws
        // ClassCastException.
        val rewardedCallback = callback as RewardedDefaults
        ad.setFullScreenContentCallback(AdMobFullScreenCallback(this, rewardedCallback))
        ad.show(activity, FragmentActionCallback(this, 0));
    }
}
