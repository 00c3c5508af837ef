package app.shared.entities.listeners;

import android.view.View;

import com.pelrivel.entitiesmodule.accounts.TransferActivity;

import app.dialogs.ReminderDialog;
import com.pelrivel.sharedfeatures.FormHelpers;

/**
 * Written from its caller (TransferActivity): opens the schedule dialog on the recurring
 * transfer's schedule; the schedule set there is kept and its summary redrawn.
 */
public final class RecurringOptionsClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public RecurringOptionsClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ReminderDialog dialog = new ReminderDialog();
        dialog.settings = activity.recurringItem;
        dialog.reminderListener = schedule -> {
            activity.recurringItem = schedule;
            FormHelpers.showSchedule(activity, schedule, activity.settings, activity.thenRepeatText, activity.firstGoesOff);
        };
        dialog.show(activity.getSupportFragmentManager(), "schedule");
    }
}
