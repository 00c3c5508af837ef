package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import android.content.DialogInterface;
import android.view.View;

/**
 * Closes the companion app export screen (its close buttons, and the success dialog's other button).
 */
public final class GoCloseClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final ExportToISaveMoneyGoActivity activity;

    public GoCloseClickListener(ExportToISaveMoneyGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
