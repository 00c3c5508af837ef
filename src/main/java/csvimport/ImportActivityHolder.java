package csvimport;

import android.app.Activity;

/**
 * The import screen that a CSV or QIF parse task reports its rows to.
 */
public final class ImportActivityHolder {
    public final Activity activity;

    public ImportActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
