/*
 * Groups shared preferences, their editor, a context and a backup manager in mutable public fields
 * that stay null until assigned.
 */
package prefs;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHolder {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Context context;
    public BackupManager backupManager;

	public PrefsHolder() {
	}
}
