/*
 * Sets the rollover flag of every entry in both sourceSubcategoryCategories and sourceCategories
 * to the box's new checked state. It changes only those objects and refreshes no views itself.
 */
package app.budget.picker;

import android.widget.CompoundButton;

import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;

import app.backup2.Budget2;

public final class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CloneBudgetActivity activity;

    public SelectAllCheckListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CloneBudgetActivity activity = this.activity;

        for (Budget2 cb : activity.sourceSubcategoryCategories) {
            cb.rollover = isChecked;
        }
        for (Budget2 cb : activity.sourceCategories) {
            cb.rollover = isChecked;
        }
    }
}
