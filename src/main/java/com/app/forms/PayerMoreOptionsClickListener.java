package com.app.forms;

import android.view.View;

import com.pelrivel.communforms.NewPayerActivity;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Written from its caller (NewPayerActivity): shows or hides the optional fields and keeps the choice
 * (pref_more_option_payer, which the form reads when it opens).
 */
public final class PayerMoreOptionsClickListener implements View.OnClickListener {
    public final NewPayerActivity activity;

    public PayerMoreOptionsClickListener(NewPayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean show = activity.optionalOptions.getVisibility() != View.VISIBLE;
        activity.optionalOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.moreOptionsLabel.setText(activity.getString(show ? R.string.less_options : R.string.more_options));
        activity.preferences.editor.putBoolean("pref_more_option_payer", show);
        activity.preferences.editor.commit();
        activity.preferences.backupManager.dataChanged();
    }
}
