package com.app.forms;

import android.view.View;
import android.widget.CompoundButton;

import com.pelrivel.communforms.NewPayeeActivity;

/**
 * Written from its caller (NewPayeeActivity): the debt fields show while the box is ticked.
 */
public final class PayeeDebtCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NewPayeeActivity activity;

    public PayeeDebtCheckListener(NewPayeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.debtOptions.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
