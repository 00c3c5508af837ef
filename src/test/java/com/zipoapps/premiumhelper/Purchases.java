package com.zipoapps.premiumhelper;

/** Tests only: the one way to make the premium helper stand-in report a purchase. */
public final class Purchases {
    private Purchases() {
    }

    public static void setPurchased(boolean purchased) {
        PremiumHelper.purchased = purchased;
    }
}
