/*
 * Registers the app's database file and its shared preferences with the Android backup framework,
 * under two helper keys.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import java.io.File;

public class TheBackupAgent extends BackupAgentHelper {
    @Override
    public final void onCreate() {
        FileBackupHelper dbs = new FileBackupHelper(this, "IsaveMoney.db");
        addHelper("myfiles", dbs);

        SharedPreferencesBackupHelper prefs =
                new SharedPreferencesBackupHelper(this, "iSaveMoney");
        addHelper("myprefs", prefs); // "myprefs" is an internal "key"
    }

    // Backed-up files are resolved relative to the database directory.
    @Override
    public final File getFilesDir() {
        // The helper was given only the bare file name, so returning the database's parent
        // directory makes that name resolve to the database file itself.
        return getDatabasePath("IsaveMoney.db").getParentFile();
    }
}
