package importsetup;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.access.AccessChecker;

import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;
import com.zipoapps.premiumhelper.PremiumHelper;

import config.AdInfo;

/**
 * Opens the sample CSV file; its name and the server's base URL come from the remote
 * configuration, with defaults (an empty base URL gives "/" and the file name).
 */
public final class SampleFileClickListener implements View.OnClickListener {
    public final ImportCSVActivity activity;

    public SampleFileClickListener(ImportCSVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AdInfo config = PremiumHelper.getInstance().i;
        String sampleFileName = config.getString(config, "SAMPLE_FILE_NAME", "sampleFileJanuary2018_0733.csv");
        Uri uri = Uri.parse(config.getString(config, "SERVER_BASE_URL", "") + "/" + sampleFileName);
        AccessChecker.markExternalLaunch();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
