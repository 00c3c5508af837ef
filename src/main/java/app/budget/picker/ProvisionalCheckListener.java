/*
 * Writes each switch change to pref_provisional_balance, then notifies the backup manager that
 * data changed.
 */
package app.budget.picker;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.settings.AppPreferences;

public final class ProvisionalCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final AppPreferences prefs;

	public ProvisionalCheckListener(AppPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		AppPreferences prefs = this.prefs;
		SharedPreferences.Editor editor = prefs.editor;
		editor.putBoolean("pref_provisional_balance", checked);
		// commit writes synchronously, so the value is stored before dataChanged asks for a
		// backup.
		editor.commit();
		prefs.backupManager.dataChanged();
	}
}
