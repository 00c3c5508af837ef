/*
 * Stand-in for the premium/ads helper SDK's PremiumHelper singleton, which no registry serves.
 * There is no store behind it: the purchase state is "not premium" and nothing in the program can
 * change that (only a test, from this package, may set it), so every premium check stays in force.
 * It shows no ads, no premium offering screen and no rate dialog.
 */
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.Intent;

public class PremiumHelper {
    private static final PremiumHelper INSTANCE = new e_2();

    /** Set only by tests (same package); the program never buys anything. */
    static boolean purchased;

    /** Share helper: {@code e.c(activity, intent, title)} opens a chooser for the intent. */
    public final Share e = new Share();

    /** The SDK's configuration (remote config keys, SERVER_BASE_URL, ...): defaults only. */
    public final config.AdInfo i = new config.AdInfo();

    PremiumHelper() {
    }

    public static PremiumHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasActivePurchase() {
        return purchased;
    }

    /** The SDK's premium offering (paywall): not available here, so nothing opens. */
    public void showPremiumOffering(Activity activity, String source) {
    }

    /** The SDK's "happy moment" (rate dialog or interstitial after a completed action): none here. */
    public void onHappyMoment(Activity activity) {
    }

    /** Ignores the next app start (the user leaves for another app and comes back): no relaunch ads here anyway. */
    public void f() {
    }

    public static class Share {
        public void c(Activity activity, Intent intent, String title) {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
