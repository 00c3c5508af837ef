package app.shared.entities.listeners;

import android.os.Bundle;
import android.view.View;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;
import com.pelrivel.ismbasescreens.base.dialogs.ModalPicker;

/**
 * Written from its caller (TransferActivity): opens the account picker for the transfer's
 * "from" account; the choice (or a request to create one) comes back to the form's onNotice
 * as action 91.
 */
public final class FromAccountClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public FromAccountClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle arguments = new Bundle(activity.listBundle);
        arguments.putInt("action", 91);
        ModalPicker picker = new ModalPicker();
        picker.setArguments(arguments);
        picker.show(activity.getSupportFragmentManager(), "from_account");
    }
}
