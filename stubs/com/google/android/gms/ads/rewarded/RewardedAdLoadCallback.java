/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads; every load
 * ends in onAdFailedToLoad.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
