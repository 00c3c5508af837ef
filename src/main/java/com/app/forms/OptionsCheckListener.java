package com.app.forms;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Written from its callers (the older payee and payer forms): the debt or goal fields show while
 * their box is ticked.
 */
public final class OptionsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final View options;

    public OptionsCheckListener(View options) {
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        options.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}
