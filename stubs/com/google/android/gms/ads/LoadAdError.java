/*
 * Stand-in for Google Mobile Ads (AdMob), which is not used here: no ad ever loads; the
 * failure to load that every load reports.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** AdMob's ERROR_CODE_NO_FILL. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
