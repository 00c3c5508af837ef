package com.pelrivel.checkoutmodule

import android.content.Context

/** The app's preferences file, as the checkout screens read and count in it. */
class Prefs(context: Context) {
    private val preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String): String? = preferences.getString(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
