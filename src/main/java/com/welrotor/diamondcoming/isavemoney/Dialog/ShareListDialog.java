/*
 * Builds a two-button dialog from the share_list_dialog layout, sending the negative button to
 * ShareNegativeListener and the positive one to SharePositiveListener, both given this dialog.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.modules.core.ui.dialogs.ShareNegativeListener;
import app.modules.core.ui.dialogs.SharePositiveListener;

public class ShareListDialog extends BaseForm {
    public static final int DEFAULT_SHARE_ACTION = 0;

    public Button positiveButton, negativeButton;

    public AlertDialog.Builder dialogBuilder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        BackupManager bmr = new BackupManager(context);

        dialogBuilder = new AlertDialog.Builder(requireActivity());

        // The layout root must be a FrameLayout or the cast throws ClassCastException;
        // btn_negative and btn_positive must exist in it, because findViewById returns null
        // otherwise and setting the listeners would throw.
        FrameLayout item = (FrameLayout) requireActivity().getLayoutInflater().inflate(R.layout.share_list_dialog, null);

        negativeButton = item.findViewById(R.id.btn_negative);

        positiveButton = item.findViewById(R.id.btn_positive);

        // The same ShareNegativeListener serves the cancel, skip and remind buttons of the other
        // forms here.
        negativeButton.setOnClickListener(new ShareNegativeListener(this));

        positiveButton.setOnClickListener(new SharePositiveListener(this));

        dialogBuilder.setView(item);

        return dialogBuilder.create();
    }
}
