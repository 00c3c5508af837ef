/*
 * Switches the form between one-time and recurring entry: checking shows the recurring section,
 * hides the one-time layout and sets isRecurringEdit, while unchecking reverses all three.
 */
package app.income;

import app.format.DateFormatter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class ScheduleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final NewIncomeFragment fragment;

    public ScheduleSwitchListener(NewIncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        NewIncomeFragment fragment = this.fragment;
        if (isChecked) {
            fragment.recurringSection.setVisibility(View.VISIBLE);
            fragment.oneTimeLayout.setVisibility(View.GONE);
            fragment.isRecurringEdit = true;
            // Only a new item, with itemId 0, gets its summary and description filled from the
            // current schedule; an existing item keeps what is already shown.
            if (fragment.itemId == 0) {
                TextView textView = fragment.recurringSummary;
                StringBuilder sb = new StringBuilder();
                // Same "<date>; <time>" form as after picking a schedule, built from nextOccurred
                // in the user's date and time formats.
                sb.append(DateFormatter.formatDate(fragment.transaction.nextOccurred, fragment.preferences.getDateFormat()));
                sb.append("; ");
                sb.append(DateFormatter.formatTime(fragment.transaction.nextOccurred, fragment.preferences.getTimeFormat()));
                textView.setText(sb.toString());
                fragment.recurringLabel.setText(fragment.transaction.describe(fragment.getContext()));
                return;
            }
            return;
        }
        fragment.isRecurringEdit = false;
        fragment.recurringSection.setVisibility(View.GONE);
        fragment.oneTimeLayout.setVisibility(View.VISIBLE);
    }
}
