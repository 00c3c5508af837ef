package app.access;

import android.app.Activity;

import com.zipoapps.premiumhelper.PremiumHelper;

/**
 * The app's premium gate over the premium helper: whether the user has bought premium, the
 * upgrade offer, and the calls made around leaving the app or finishing an action. The code asks
 * it under several names, which all mean the same thing.
 */
public final class AccessChecker {

    private AccessChecker() {
    }

    /** True only while premium has been bought. */
    public static boolean isPremium() {
        return PremiumHelper.getInstance().hasActivePurchase();
    }

    public static boolean hasAccess() {
        return isPremium();
    }

    public static boolean isAllowed() {
        return isPremium();
    }

    public static boolean isRegistered() {
        return isPremium();
    }

    public static boolean isUnlocked() {
        return isPremium();
    }

    public static boolean hasFullAccess() {
        return isPremium();
    }

    /** True while premium has not been bought (the upgrade button shows). */
    public static boolean isRestricted() {
        return !isPremium();
    }

    /** Opens the upgrade offer, naming where it was asked from. */
    public static void open(Activity activity, String source) {
        PremiumHelper.getInstance().showPremiumOffering(activity, source);
    }

    public static void launch(Activity activity, String source) {
        open(activity, source);
    }

    public static void openUpgrade(Activity activity, String source) {
        open(activity, source);
    }

    public static void openPurchase(Activity activity, String source) {
        open(activity, source);
    }

    public static void showDialog(Activity activity, String source) {
        open(activity, source);
    }

    public static void check(Activity activity, String source) {
        open(activity, source);
    }

    /** After a completed action (a save): the helper's happy moment. */
    public static void check(Activity activity) {
        PremiumHelper.getInstance().onHappyMoment(activity);
    }

    public static void onActionCompleted(Activity activity) {
        check(activity);
    }

    /** Before the app starts another app (store, browser): coming back is no new app start. */
    public static void check() {
        PremiumHelper.getInstance().f();
    }

    public static void checkAccess() {
        check();
    }

    public static void markExternalLaunch() {
        check();
    }

    public static void prepareExternalLaunch() {
        check();
    }
}
