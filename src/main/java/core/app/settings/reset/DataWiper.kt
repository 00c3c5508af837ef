package core.app.settings.reset

import android.content.Context
import app.database.DatabaseProvider

/**
 * Deletes all the data that the app keeps in its database (every table's rows; the tables stay),
 * for the wipe-all dialog (supports.WipeAllDataDialog).
 */
class DataWiper(private val context: Context) {
    fun wipe() {
        val db = DatabaseProvider.openDatabase(context)
        val tables = ArrayList<String>()
        db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null).use {
            while (it.moveToNext()) tables.add(it.getString(0))
        }
        db.beginTransaction()
        try {
            for (table in tables) db.delete("\"" + table + "\"", null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
