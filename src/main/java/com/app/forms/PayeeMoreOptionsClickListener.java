package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewPayeeActivity;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Written from its caller (NewPayeeActivity): shows or hides the optional fields and keeps the choice
 * (pref_more_option_payee, which the form reads when it opens).
 */
public final class PayeeMoreOptionsClickListener implements View.OnClickListener {
    public final NewPayeeActivity activity;

    public PayeeMoreOptionsClickListener(NewPayeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean show = activity.optionalOptions.getVisibility() != View.VISIBLE;
        activity.optionalOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.moreOptionsLabel.setText(activity.getString(show ? R.string.less_options : R.string.more_options));
        activity.preferences.editor.putBoolean("pref_more_option_payee", show);
        activity.preferences.editor.commit();
        activity.preferences.backupManager.dataChanged();
    }
}
