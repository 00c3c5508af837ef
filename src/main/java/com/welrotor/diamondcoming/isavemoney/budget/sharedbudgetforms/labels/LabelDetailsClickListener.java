/*
 * Starts LabelDetailsActivity from the given fragment for one label, passing the label's id and
 * start and end dates in the intent's extras.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Opens a label's details (was app.budget.ui.ActionClickListener's kind 1, whose screen, a
 * LabelOverviewFragment with the label's id, stands nowhere).
 */
public final class LabelDetailsClickListener implements View.OnClickListener {
    public final Fragment fragment;
    public final long labelId;

    public LabelDetailsClickListener(Fragment fragment, long labelId) {
        this.fragment = fragment;
        this.labelId = labelId;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", labelId);
        // Both dates are always 0, so no click narrows the details to a date range.
        bundle.putInt("startDate", 0);
        bundle.putInt("endDate", 0);
        // The fragment must be attached when the click comes, since its activity is the intent's
        // context.
        Intent intent = new Intent(fragment.getActivity(), LabelDetailsActivity.class);
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
