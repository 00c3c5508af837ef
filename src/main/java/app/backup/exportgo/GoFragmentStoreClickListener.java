package app.backup.exportgo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.access.AccessChecker;

/**
 * The companion export's cancel button (was app.budget.chart.ClickHandler2 kind 12): opens the
 * companion app's store page, or its web page when no store app is there.
 */
public final class GoFragmentStoreClickListener implements View.OnClickListener {
    public final ExportToGoFragment fragment;

    public GoFragmentStoreClickListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse("market://details?id=com.welrotor.diamondcoming.isavemoneygo");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store outside this app's task, so returning does not go back
        // through the listing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // The external launch is marked before leaving the app, including when the web fallback
        // is used.
        AccessChecker.markExternalLaunch();
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id=com.welrotor.diamondcoming.isavemoneygo");
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
        }
    }
}
