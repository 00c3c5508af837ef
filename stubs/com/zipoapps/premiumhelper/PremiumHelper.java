/*
 * Stand-in for the premium/ads helper SDK's PremiumHelper singleton, which no registry serves.
 * There is no store behind it: the purchase state is "not premium" and nothing in the program can
 * change that (only a test, from this package, may set it), so every premium check stays in force.
 * It shows no ads and no rate dialog; its premium offering is the app's own checkout.
 */
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

public class PremiumHelper {
    private static final PremiumHelper INSTANCE = new e_2();

    /** Set only by tests (same package); the program never buys anything. */
    static boolean purchased;

    /** Share helper: {@code e.c(activity, intent, title)} opens a chooser for the intent. */
    public final Share e = new Share();

    /** The SDK's configuration (remote config keys, SERVER_BASE_URL, ...): defaults only. */
    public final config.AdInfo i = new config.AdInfo();

    /** The SDK's premium screen navigation (shrunk H): its intent factory knows no screen. */
    public final Navigation H = new Navigation();

    /** Whether the SDK may offer its premium screens (shrunk h()): never here. */
    public boolean h() {
        return false;
    }

    public static class Navigation {
        public final app.intent.IntentFactory intentFactory =
                new app.intent.CompositeIntentFactory(java.util.Collections.emptyList());
    }

    PremiumHelper() {
    }

    public static PremiumHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasActivePurchase() {
        return purchased;
    }

    /** The SDK's premium offering (its paywall, not available here): the app's own checkout stands in for it. */
    public void showPremiumOffering(Activity activity, String source) {
        activity.startActivity(new Intent(activity, com.pelrivel.checkoutmodule.UnlockFeaturesActivity.class));
    }

    /** The SDK's "happy moment" (rate dialog or interstitial after a completed action): none here. */
    public void onHappyMoment(Activity activity) {
    }

    /** Ignores the next app start (the user leaves for another app and comes back): no relaunch ads here anyway. */
    public void f() {
    }

    /** The SDK's rate dialog (the about screen's rate button): none here. */
    public void showRateDialog(FragmentManager fragmentManager) {
    }

    /** The SDK's support e-mail (its configured addresses): here a blank e-mail to pick an address for. */
    public void sendSupportEmail(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
    }

    /** The SDK's privacy policy and terms pages open their configured web addresses: none here. */
    public void showPrivacyPolicy(Activity activity) {
    }

    public void showTermsAndConditions(Activity activity) {
    }

    /** The SDK's consent (privacy options) form is never needed here, so its button stays hidden. */
    public boolean isPrivacyOptionsRequired() {
        return false;
    }

    public void showPrivacyOptions(Activity activity) {
    }

    public static class Share {
        public void c(Activity activity, Intent intent, String title) {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
