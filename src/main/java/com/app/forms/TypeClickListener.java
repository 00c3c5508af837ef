package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewAccountActivity;
import com.pelrivel.ismbasescreens.base.dialogs.ModalPicker;

/**
 * Written from its caller (NewAccountActivity): opens the account type picker with the form's
 * picker arguments; the type chosen comes back to the form's onNotice (action 111).
 */
public final class TypeClickListener implements View.OnClickListener {
    public final NewAccountActivity activity;

    public TypeClickListener(NewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ModalPicker picker = new ModalPicker();
        picker.setArguments(activity.pickerArgs);
        picker.show(activity.getSupportFragmentManager(), "account_type");
    }
}
