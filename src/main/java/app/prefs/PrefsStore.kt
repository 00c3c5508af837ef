package app.prefs

import android.content.SharedPreferences

/** The currency converter's preferences (its currency pair and when the rates were last fetched). */
class PrefsStore {
    var preferences: SharedPreferences? = null
}
