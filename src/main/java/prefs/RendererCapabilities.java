package prefs;

import android.content.SharedPreferences;

/**
 * The help center's preferences (the file named after the package), opened by HelpCenterActivity.
 */
public final class RendererCapabilities {
    public static SharedPreferences preferences;
}
