/*
 * Wraps the preferences file named "iSaveMoney", opened in private mode. Getters fall back to the
 * caller's default; each put opens its own editor.
 */
package com.pelrivel.checkoutmodule

import android.content.Context

/** The app's preferences file, as the checkout screens read and count in it. */
class Prefs(context: Context) {
    private val preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        // apply saves in the background and returns at once, so a read straight after already sees
        // the new value.
        preferences.edit().putInt(key, value).apply()
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }
}
