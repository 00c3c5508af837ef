package app.shared.entities.listeners;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;
import com.pelrivel.sharedfeatures.FormHelpers;

/**
 * Written from its caller (TransferActivity): ticked, the transfer is saved as a recurring one
 * (its schedule shown in place of the date); unticked, as a single transfer on its date.
 */
public final class RecurringCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final TransferActivity activity;

    public RecurringCheckedListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.isRecurringEdit = checked;
        activity.recurringOptions.setVisibility(checked ? View.VISIBLE : View.GONE);
        activity.transactionDateWrapper.setVisibility(checked ? View.GONE : View.VISIBLE);
        if (checked) {
            FormHelpers.showSchedule(activity, activity.recurringItem, activity.settings, activity.thenRepeatText, activity.firstGoesOff);
        }
    }
}
