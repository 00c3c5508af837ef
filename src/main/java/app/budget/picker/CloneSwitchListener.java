/*
 * Each time the switch is toggled, on or off, the clone screen rebuilds its summary text through
 * updateSummaryText.
 */
package app.budget.picker;

import android.widget.CompoundButton;

import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;

public final class CloneSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final CloneBudgetActivity activity;

    public CloneSwitchListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateSummaryText();
    }
}
