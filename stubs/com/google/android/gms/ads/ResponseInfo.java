/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads; a loaded
 * ad's response details.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return null;
    }
}
