/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads, so nothing
 * is ever paid.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
