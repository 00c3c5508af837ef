package com.welrotor.diamondcoming.isavemoney.budget;

import android.view.View;

import swipe.ItemClickListener;

/** Taps on the day book's rows (DaybookActivity): a tap closes the amount that the chart shows. */
public final class DaybookRowClickListener implements ItemClickListener {
    public final DaybookActivity activity;

    public DaybookRowClickListener(DaybookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position, View view) {
        DaybookActivity.showSnackbar(activity, null, 0);
    }
}
