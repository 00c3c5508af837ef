/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads, so no
 * InterstitialAd is ever made.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    public abstract ResponseInfo getResponseInfo();
}
