package lib.core.forms.payee;

import android.view.View;

import com.pelrivel.communforms.payee.NewPayeeFragment;
import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Written from its caller (NewPayeeFragment): shows or hides the optional fields and keeps the choice
 * (pref_more_option_payee, which the form reads when it opens).
 */
public final class PayeeOptionsToggleListener implements View.OnClickListener {
    public final NewPayeeFragment fragment;

    public PayeeOptionsToggleListener(NewPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean show = fragment.optionalOptions.getVisibility() != View.VISIBLE;
        fragment.optionalOptions.setVisibility(show ? View.VISIBLE : View.GONE);
        fragment.moreOptionsText.setText(fragment.getString(show ? R.string.less_options : R.string.more_options));
        fragment.appPreferences.editor.putBoolean("pref_more_option_payee", show);
        fragment.appPreferences.editor.commit();
        fragment.appPreferences.backupManager.dataChanged();
    }
}
