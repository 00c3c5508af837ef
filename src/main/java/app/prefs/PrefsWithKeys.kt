package app.prefs

import android.content.SharedPreferences

/**
 * Pairs a preferences instance with a key set; a null set is kept as null.
 */
internal class PrefsWithKeys(val prefs: SharedPreferences, val keys: Set<String>?)
