package core.app.forms.payer;

import android.view.View;

import com.pelrivel.communforms.payer.NewPayerFragment;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Written from its caller (NewPayerFragment): shows or hides the optional fields and keeps the choice
 * (pref_more_option_payer, which the form reads when it opens).
 */
public final class MoreOptionsClickListener implements View.OnClickListener {
    public final NewPayerFragment fragment;

    public MoreOptionsClickListener(NewPayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean show = fragment.optionalOptionsLayout.getVisibility() != View.VISIBLE;
        fragment.optionalOptionsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        fragment.moreOptionsText.setText(fragment.getString(show ? R.string.less_options : R.string.more_options));
        fragment.appPreferences.editor.putBoolean("pref_more_option_payer", show);
        fragment.appPreferences.editor.commit();
        fragment.appPreferences.backupManager.dataChanged();
    }
}
