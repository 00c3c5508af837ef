/*
 * Stand-in for the premium/ads helper SDK's configuration: with no remote configuration, each key
 * reads as its default value.
 */
package config;

public class AdInfo {
    public <T> T get(PremiumKeys.Key<T> key) {
        return key.defaultValue;
    }

    /** A string setting by its name (SERVER_BASE_URL, ...): always its default here. */
    public String getString(AdInfo config, String name, String defaultValue) {
        return defaultValue;
    }
}
