/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads; a reward.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
