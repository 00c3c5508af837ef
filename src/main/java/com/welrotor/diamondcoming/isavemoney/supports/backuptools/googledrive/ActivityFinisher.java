/*
 * Dialog action listener that finishes the activity reached through the held listener's
 * getActivity() when the dialog's action fires.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import app.navigation.AlertDialogFragment;

public final class ActivityFinisher implements AlertDialogFragment.ActionListener {
    public final ItemActionListener activity;

    public ActivityFinisher(ItemActionListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.getActivity().finish();
    }
}
