package app.shared.entities.listeners;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;
import com.pelrivel.ismbasescreens.base.dialogs.ModalPicker;

/**
 * Written from its caller (TransferActivity): opens the account picker for the transfer's
 * "to" account; the choice (or a request to create one) comes back to the form's onNotice
 * as action 92.
 */
public final class ToAccountClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public ToAccountClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle(activity.listBundle);
        arguments.putInt("action", 92);
        ModalPicker picker = new ModalPicker();
        picker.setArguments(arguments);
        picker.show(activity.getSupportFragmentManager(), "to_account");
    }
}
