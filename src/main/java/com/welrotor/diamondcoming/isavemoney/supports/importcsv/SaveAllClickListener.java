package com.welrotor.diamondcoming.isavemoney.supports.importcsv;

import android.content.DialogInterface;

/**
 * Confirms saving when some rows fall outside the budget period (those rows are left out).
 */
public final class SaveAllClickListener implements DialogInterface.OnClickListener {
    public final CSVEditActivity activity;

    public SaveAllClickListener(CSVEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveAll();
    }
}
