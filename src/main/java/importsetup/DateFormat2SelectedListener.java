package importsetup;

import android.view.View;
import android.widget.AdapterView;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

import prefs.PrefsHolder;

/**
 * Stores the date format chosen in the second set of format spinners.
 */
public final class DateFormat2SelectedListener implements AdapterView.OnItemSelectedListener {
    public final ImportCSVActivity activity;

    public DateFormat2SelectedListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        PrefsHolder prefs = activity.prefsHolder;
        prefs.editor.putString("pref_import_date_format", activity.dateFormatItems.get(position).name);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
