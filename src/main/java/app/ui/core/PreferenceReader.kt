/*
 * Static helpers callable from Java as plain methods: they join strings for keys and messages,
 * look up a view that must exist, and read a locale string from preferences.
 */
package app.ui.core

import android.app.backup.BackupManager
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import java.util.Locale

/** The app's small shared helpers: the currency preference, view lookup and message strings. */
class PreferenceReader {

    companion object {

        @JvmStatic
        fun requireView(view: View?, message: String, id: Int): View {
            // A null view fails at !! before any lookup; a missing id throws a
            // NullPointerException carrying message.
            val found: View? = view!!.findViewById(id)
            return found ?: throw NullPointerException(message)
        }

        @JvmStatic
        fun buildKey(value: Long, prefix: String, suffix: String): String {
            return "$prefix$value$suffix"
        }

        @JvmStatic
        fun readLocale(preferences: SharedPreferences, context: Context, key: String): String? {
            // The editor and the backup manager are created but not used further.
            preferences.edit()
            BackupManager(context)
            // Returns the stored value, or the default locale's text such as en_US when the key is
            // absent.
            return preferences.getString(key, Locale.getDefault().toString())
        }

        @JvmStatic
        fun buildMessage(prefix: String, first: Int, middle: String, second: Int, suffix: String): String {
            return "$prefix$first$middle$second$suffix"
        }

        @JvmStatic
        fun appendBuilder(prefix: String, builder: StringBuilder?): String {
            // A null builder appends the text null, so prefix ab gives abnull.
            return StringBuilder(prefix).append(builder as Any?).toString()
        }
    }
}
