package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewAccountActivity;

/**
 * Written from its caller (NewAccountActivity): the created date field, on gaining focus, opens
 * its date picker as a click does.
 */
public final class CreatedDateFocusListener implements View.OnFocusChangeListener {
    public final NewAccountActivity activity;

    public CreatedDateFocusListener(NewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            new CreatedDateClickListener(activity).onClick(view);
        }
    }
}
