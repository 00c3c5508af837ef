/*
 * Writes the separator picked in the import screen's spinner as an int under
 * pref_import_separator_index. Both import callbacks read that key (default 1) and turn it into a
 * character through AppUtils.separatorChar.
 */
package importsetup;

import android.view.View;
import android.widget.AdapterView;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import prefs.PrefsHolder;

/**
 * Stores the chosen field separator of the CSV import by its id.
 */
public final class SeparatorSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImportCSVActivity activity;

    public SeparatorSelectedListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrefsHolder prefs = activity.prefsHolder;
        // The item's id is stored, not the spinner position, so reordering the spinner keeps
        // stored choices valid.
        prefs.editor.putInt("pref_import_separator_index", activity.separatorItems.get(position).id);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }

    /**
     * Clearing the selection keeps the stored separator.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
