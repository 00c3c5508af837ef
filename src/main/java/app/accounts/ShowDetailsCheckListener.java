/*
 * Switches the transfer form between its recurring and one-time layouts when the check box
 * changes. It keeps the form's recurring flag in step with the layout that is visible.
 */
package app.accounts;

import android.view.View;
import android.widget.CompoundButton;

import app.format.DateFormatter;

public final class ShowDetailsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TransferFragment form;
    public ShowDetailsCheckListener(TransferFragment form) {
        this.form = form;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            form.recurringLayout.setVisibility(View.VISIBLE);
            form.oneTimeLayout.setVisibility(View.GONE);
            form.isRecurring = true;
            // The schedule summary is filled only for a new transfer (transactionId 0). It shows
            // the next occurrence's date and time in the user's formats, plus the schedule's text
            // description. An existing transfer keeps the text it already has.
            if (form.transactionId == 0) {
                form.summaryText.setText(DateFormatter.formatDate(form.schedule.nextOccurred, form.settings.getDateFormat()) + "; " + DateFormatter.formatTime(form.schedule.nextOccurred, form.settings.getTimeFormat()));
                form.scheduleText.setText(form.schedule.describe(form.activity));
            }
        } else {
            form.isRecurring = false;
            form.recurringLayout.setVisibility(View.GONE);
            form.oneTimeLayout.setVisibility(View.VISIBLE);
        }
    }
}
