package com.welrotor.diamondcoming.isavemoney.budget;

import android.view.View;

/** The close action of the day book's amount bar (DaybookActivity): the bar closes. */
public final class DaybookSnackbarCloseListener implements View.OnClickListener {
    public final DaybookActivity activity;

    public DaybookSnackbarCloseListener(DaybookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.snackbar != null) {
            activity.snackbar.dismiss();
        }
    }
}
