/*
 * Writes the charset picked in the import screen's spinner into the shared preferences under
 * pref_import_charset, committing at once and signalling the backup manager, so
 * CsvFilePickedCallback finds it when it starts the column assignment.
 */
package importsetup;

import android.view.View;
import android.widget.AdapterView;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import prefs.PrefsHolder;

/**
 * Stores the chosen charset of the CSV import by its name.
 */
public final class CharsetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImportCSVActivity activity;

    public CharsetSelectedListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrefsHolder prefs = activity.prefsHolder;
        // The spinner position indexes activity.charsetItems, so that list must be in the
        // spinner's order; the item's name is stored, not the position.
        prefs.editor.putString("pref_import_charset", activity.charsetItems.get(position).name);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }

    /**
     * Clearing the selection leaves the stored charset as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
