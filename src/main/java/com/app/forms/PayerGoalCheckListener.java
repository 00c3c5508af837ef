package com.app.forms;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrivel.communforms.NewPayerActivity;

/**
 * Written from its caller (NewPayerActivity): the goal fields show while the box is ticked.
 */
public final class PayerGoalCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewPayerActivity activity;

    public PayerGoalCheckListener(NewPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.goalOptions.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
