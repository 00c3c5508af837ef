/*
 * Picks theme colours for chart parts. Below API 29 each function always returns its day colour;
 * from 29 on it reads pref_night_mode_on from the iSaveMoney preferences and returns the night
 * colour only when that value is true. getSurfaceColor fills the pie hole and circle, and
 * getOnSurfaceColor colours the pie text and legend.
 */
package app.charts

import android.app.backup.BackupManager
import android.content.Context
import android.graphics.Color
import android.os.Build

fun getSurfaceColor(context: Context): Int {
    return if (Build.VERSION.SDK_INT < 29) {
        Color.parseColor("#f7f5ff") // sfc-day
    } else {
        //get theme colour from share preferences
        val shared_preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = shared_preferences.edit()

        val backup_manager = BackupManager(context)

        val night_mode_on =
            shared_preferences.getBoolean("pref_night_mode_on", false)
        if (night_mode_on) {
            Color.parseColor("#2f2e55") //sfc-night
        } else {
            Color.parseColor("#f7f5ff") //sfc-day
        }
    }
}

/**
 * Returns the same values that the bar and line styles choose inline for their legend text.
 */
fun getOnSurfaceColor(context: Context): Int {
    return if (Build.VERSION.SDK_INT < 29) {
        Color.parseColor("#252525") // txt-day
    } else {
        //get theme colour from share preferences
        val shared_preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE)
        val editor = shared_preferences.edit()

        val backup_manager = BackupManager(context)

        val night_mode_on =
            shared_preferences.getBoolean("pref_night_mode_on", false)
        if (night_mode_on) {
            Color.parseColor("#adadad") //txt-night
        } else {
            Color.parseColor("#252525") //txt-day
        }
    }
}
