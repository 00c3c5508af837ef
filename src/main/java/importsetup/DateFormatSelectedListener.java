/*
 * Writes the date format picked in an import screen spinner under pref_import_date_format.
 * DateFormat2SelectedListener inherits this unchanged, so both spinners write the same key and the
 * last choice wins.
 */
package importsetup;

import android.view.View;
import android.widget.AdapterView;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import prefs.PrefsHolder;

/**
 * Stores the chosen date format of the CSV import.
 */
public class DateFormatSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImportCSVActivity activity;

    public DateFormatSelectedListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrefsHolder prefs = activity.prefsHolder;
        // The item's name is stored, not its position; the position must line up with
        // activity.dateFormatItems.
        prefs.editor.putString("pref_import_date_format", activity.dateFormatItems.get(position).name);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }

    /**
     * Clearing the selection keeps the stored format.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
