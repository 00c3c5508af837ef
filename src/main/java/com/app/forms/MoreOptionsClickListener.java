package com.app.forms;

import android.view.View;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.settings.AppPreferences;

/**
 * Written from its callers (the older account, payee, payer, expense and income forms): shows or
 * hides the optional fields and keeps the choice under key (pref_more_option_payee, ..., which the
 * form reads when it opens).
 */
public final class MoreOptionsClickListener implements View.OnClickListener {
    public final View options;
    public final TextView label;
    public final AppPreferences preferences;
    public final String key;

    public MoreOptionsClickListener(View options, TextView label, AppPreferences preferences, String key) {
        this.options = options;
        this.label = label;
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        boolean show = options.getVisibility() != View.VISIBLE;
        options.setVisibility(show ? View.VISIBLE : View.GONE);
        label.setText(label.getContext().getString(show ? R.string.less_options : R.string.more_options));
        preferences.editor.putBoolean(key, show);
        preferences.editor.commit();
        preferences.backupManager.dataChanged();
    }
}
