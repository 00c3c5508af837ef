package com.app.forms;

import android.view.View;

/**
 * Written from its callers (the older account forms): a field that opens a picker when clicked (the
 * created date, the account type) opens it too on gaining focus.
 */
public final class FocusClickListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            view.callOnClick();
        }
    }
}
