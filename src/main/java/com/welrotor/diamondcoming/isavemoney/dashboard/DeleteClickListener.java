package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.view.View;

/** The action sheet's delete: the host is told (the delete row's id), and the sheet closes. */
public final class DeleteClickListener implements View.OnClickListener {
    public final MoreActionsDialogFragment dialog;

    public DeleteClickListener(MoreActionsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onActionSelected(view.getId());
        dialog.dismiss();
    }
}
