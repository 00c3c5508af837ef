/*
 * Stand-in for the premium/ads helper SDK's PremiumHelper under its shrunk name, which part of the
 * code calls: the same single instance as PremiumHelper.getInstance(), with the same "not premium"
 * state. e_2.a_2.a() (the companion's getInstance) hands it out.
 */
package com.zipoapps.premiumhelper;

public class e_2 extends PremiumHelper {
    /** The companion object. */
    public static final a_2 L = new a_2();

    e_2() {
    }

    public static final class a_2 {
        public static e_2 a() {
            return (e_2) PremiumHelper.getInstance();
        }
    }
}
