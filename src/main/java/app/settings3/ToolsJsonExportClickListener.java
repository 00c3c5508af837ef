package app.settings3;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The tools page's export button (app.budget.chart.ExportClickListener 7, which stands nowhere):
 * asks where to create the backup file, which ToolsJsonExportCallback then writes.
 */
public final class ToolsJsonExportClickListener implements View.OnClickListener {
    public final ToolsFragment fragment;

    public ToolsJsonExportClickListener(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // the suggested name carries the same timestamp as the Drive backups
        String timestamp = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss").format(new Date());
        fragment.createJsonLauncher.launch("backup_" + timestamp + ".json");
    }
}
