/*
 * Dialog button handler that sends the user to the companion app. It first runs the fragment's
 * back handling, then starts the app's launch intent if the package resolves. When there is no
 * launch intent, or launching throws, it logs the message and opens the app's store page through
 * the market scheme. If no app handles that scheme, it retries with the web store address.
 */
package app.backup.exportgo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.access.AccessChecker;
import logging.AppLogger;

public final class OpenGoAppListener implements DialogInterface.OnClickListener {

    public final ExportToGoFragment fragment;

    public OpenGoAppListener(ExportToGoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.backHandler.handleBackPress();

        try {
            String packageName = "com.welrotor.diamondcoming.isavemoneygo";

            PackageManager manager = fragment.activity.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);

            // A null launch intent means the package is not installed. In that case the store
            // fallback below is used.
            if (intent != null) {
                fragment.startActivity(intent);
            } else {
                throw new ActivityNotFoundException(packageName);
            }

        } catch (Exception e) {

            // In the not-installed case, the logged message is the package name carried by the
            // thrown exception.
            AppLogger.instance.log(e.getMessage(), new Object[0]);

            String packageName = "com.welrotor.diamondcoming.isavemoneygo";
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // The store page opens with no history and as a separate document in its own task, so
            // it does not remain on this app's back stack.
            goToMarket.addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            );

            AccessChecker.check();
            try {
                fragment.startActivity(goToMarket);
            } catch (ActivityNotFoundException e1) {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
