/*
 * Stand-in for the premium/ads helper SDK's configuration: with no remote configuration, each key
 * reads as its default value.
 */
package config;

public class AdInfo {
    /** The app's side of the configuration: its main activity. */
    public final AppConfig appConfig = new AppConfig();

    public static class AppConfig {
        /** Set when the Application starts. */
        public android.content.Context context;

        /** The app's main activity: the manifest's launcher activity. */
        public Class<?> getMainActivityClass() {
            android.content.Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            try {
                return Class.forName(launcher.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public <T> T get(PremiumKeys.Key<T> key) {
        return key.defaultValue;
    }

    /** A string setting by its name (SERVER_BASE_URL, ...): always its default here. */
    public String getString(AdInfo config, String name, String defaultValue) {
        return defaultValue;
    }
}
