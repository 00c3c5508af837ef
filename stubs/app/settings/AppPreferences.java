// TEMPORARY stand-in for src/main/java/app/settings/AppPreferences.java (the data layer's part,
// still out of the build): only what the base screens call, read from the same preferences file.
// Delete this file when the data layer brings the real AppPreferences into the build.
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public final class AppPreferences {
    public final SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
    }

    public String getCurrency() {
        return preferences.getString("currency", Locale.getDefault().toString());
    }

    public int getThemeChoice() {
        return preferences.getInt("pref_theme_choose", 0);
    }
}
