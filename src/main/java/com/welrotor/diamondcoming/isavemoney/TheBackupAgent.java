/*
 * Registers the app database file IsaveMoney.db and the iSaveMoney shared preferences with
 * Android's backup service. getFilesDir is overridden to return the database directory, so
 * FileBackupHelper, which resolves file names against getFilesDir, finds the database file there.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import java.io.File;

public class TheBackupAgent extends BackupAgentHelper {
    @Override
    public File getFilesDir() {
        File path = getDatabasePath("IsaveMoney.db");
        return path.getParentFile();
    }
    @Override
    public void onCreate() {

        FileBackupHelper dbs = new FileBackupHelper(this, "IsaveMoney.db");
        addHelper("myfiles", dbs);
        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, "iSaveMoney");
        addHelper("myprefs", prefs);
    }
}
