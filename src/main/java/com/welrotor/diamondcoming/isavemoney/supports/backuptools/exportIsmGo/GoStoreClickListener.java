package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.access.AccessChecker;

/**
 * Opens the companion app's store page (the market app, else the web page); also the success
 * dialog's button to get the companion app.
 */
public final class GoStoreClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public GoStoreClickListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        openStore(activity);
    }

    /** The companion app's store page (also the companion export fragment's, GoFragmentStoreClickListener). */
    public static void openStore(Context activity) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.welrotor.diamondcoming.isavemoneygo"));
        // NO_HISTORY keeps the store page off the back stack; MULTIPLE_TASK with NEW_DOCUMENT
        // opens it in its own task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        AccessChecker.prepareExternalLaunch();
        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.welrotor.diamondcoming.isavemoneygo")));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        onClick((View) null);
    }
}
