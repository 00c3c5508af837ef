package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.SaveMoneyDbHelper;

/**
 * Opens the app's database through its open helper. This member stood in app.core.DatabaseProvider.
 */
public final class DatabaseProvider {

    public static SQLiteDatabase openDatabase(Context context) {
        return new SaveMoneyDbHelper(context).getReadableDatabase();
    }
}
