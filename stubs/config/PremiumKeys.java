/*
 * Stand-in for the premium/ads helper SDK's configuration keys: each key has a name and the value
 * it takes when nothing else sets it (there is no remote configuration here).
 */
package config;

public final class PremiumKeys {
    /** How many times the rate prompt may be shown. */
    public static final Key<Integer> RATE_MAX_COUNT = new Key<>("rate_max_count", 3);

    /** Whether the start-like-pro offer follows the intro; no offer screen here. */
    public static final Key<Boolean> PH_SHOW_START_LIKE_PRO_AFTER_INTRO = new Key<>("show_start_like_pro_after_intro", false);

    public static final class Key<T> {
        public final String key;
        public final T defaultValue;

        Key(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }
}
