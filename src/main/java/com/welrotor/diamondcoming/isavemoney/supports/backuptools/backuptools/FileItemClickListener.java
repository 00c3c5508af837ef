/*
 * Handles a tap on the Dropbox backup list: looks up the tapped FileEntry by position in the
 * adapter, shows a ConfirmMsgDialog naming that file, and hands the entry to the activity's
 * restore only from the dialog's confirm callback.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.backuptools;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.welrotor.diamondcoming.isavemoney.R;

import models.FileEntry;
import swipe.ItemClickListener;

/** A tapped backup of the Dropbox list: once confirmed, it is restored (BaseSyncActivity.restoreFile). */
public class FileItemClickListener implements ItemClickListener {
    public final DropBoxSyncActivity activity;

    public FileItemClickListener(DropBoxSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Captured once as a final local, so the confirm callback restores the file tapped now,
        // even if the adapter's list changes before the user confirms.
        final FileEntry entry = activity.adapter.fileEntries.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("description", activity.getString(R.string.dropbox_confirm_restore).replace("[name]", entry.name));
        ConfirmMsgDialog dialog = ConfirmMsgDialog.newInstanceFromBundle(bundle, activity);
        dialog.setCallback(new ConfirmMsgDialog.ConfirmCallback() {
            @Override
            public void onConfirm(Bundle args) {
                activity.restoreFile(entry);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "ConfirmMsgDialog");
    }
}
