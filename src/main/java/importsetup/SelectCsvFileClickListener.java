package importsetup;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;

/**
 * The CSV import's confirm button: asks for the file to import.
 */
public final class SelectCsvFileClickListener implements View.OnClickListener {
    public final ImportCSVActivity activity;

    public SelectCsvFileClickListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.contentLauncher.launch("*/*");
    }
}
