/*
 * Opens the storage-destination dialog from the tools screen. Each click builds an argument bundle
 * that enables the device, email and drive options, disables the dropbox option, and takes its
 * title from a tools-screen string. It then shows the dialog on the fragment's child fragment
 * manager, with a callback that wraps this listener.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.StorageModeDialog;
import com.welrotor.diamondcoming.isavemoney.R;

import app.settings3.ToolsFragment;

public class StorageModeClickListener implements View.OnClickListener {
    public final ToolsFragment toolsFragment;
    public StorageModeClickListener(ToolsFragment toolsFragment) {
        this.toolsFragment = toolsFragment;
    }

    @Override
    public void onClick(View v) {
        final Bundle b = new Bundle();
        b.putBoolean("device", true);
        b.putBoolean("email", true);
        b.putBoolean("dropbox", false);
        b.putBoolean("drive", true);
        b.putString("title", this.toolsFragment.getString(R.string.storage_option_store_destination));
        // The action code 118 goes into the arguments unchanged, so the dialog can include it in
        // the bundle it hands back on selection.
        b.putInt("action", 118);
        StorageModeDialog dm = new StorageModeDialog();
        dm.setArguments(b);
        // The callback goes straight into the dialog's field rather than into the Bundle, so it is
        // not part of the saved arguments.
        StorageModeCallbackImpl tempCallback = new StorageModeCallbackImpl(StorageModeClickListener.this);
        dm.mOnOptionSelected = tempCallback;
        dm.show(this.toolsFragment.getChildFragmentManager(), "storageModeDialog");
    }
}
