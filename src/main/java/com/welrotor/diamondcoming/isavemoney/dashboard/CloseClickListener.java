package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.view.View;

/** The action sheet's close: it closes. */
public final class CloseClickListener implements View.OnClickListener {
    public final MoreActionsDialogFragment dialog;

    public CloseClickListener(MoreActionsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
