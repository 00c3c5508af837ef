/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads, so no
 * reward is ever earned.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem item);
}
