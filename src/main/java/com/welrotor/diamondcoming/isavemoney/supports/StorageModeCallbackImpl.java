package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;

import com.welrotor.diamondcoming.isavemoney.Dialog.StorageModeDialog;

/**
 * Takes the storage-mode dialog's selection for the click listener that opened it.
 */
public class StorageModeCallbackImpl implements StorageModeDialog.OptionSelectedListener {
    /**
     * Fixed at construction; this object holds no other state.
     */
    public final StorageModeClickListener clickListener;
    public StorageModeCallbackImpl(final StorageModeClickListener fragment) {
        super();
        this.clickListener = fragment;
    }

    /** The tools screen keeps no storage destination, so the choice ("action", "option") ends here. */
    @Override
    public void onOptionSelected(Bundle bundle) {
    }


}
