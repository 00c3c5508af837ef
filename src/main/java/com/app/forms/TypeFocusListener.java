package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewAccountActivity;

/**
 * Written from its caller (NewAccountActivity): the type field, on gaining focus, opens the type
 * picker as a click does.
 */
public final class TypeFocusListener implements View.OnFocusChangeListener {
    public final NewAccountActivity activity;

    public TypeFocusListener(NewAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            new TypeClickListener(activity).onClick(view);
        }
    }
}
