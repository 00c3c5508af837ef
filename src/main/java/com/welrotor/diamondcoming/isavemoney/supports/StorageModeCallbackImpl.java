package com.welrotor.diamondcoming.isavemoney.supports;

import com.welrotor.diamondcoming.isavemoney.Dialog.StorageModeDialog;

/**
 * Hands the storage-mode dialog's selection back to the click listener that opened it.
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


}
