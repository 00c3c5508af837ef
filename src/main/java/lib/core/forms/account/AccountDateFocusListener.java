package lib.core.forms.account;

import android.view.View;

import com.pelrivel.communforms.account.NewAccountFragment;

/**
 * Written from its caller (NewAccountFragment): the created date button, on gaining focus, opens its picker as a
 * click does.
 */
public final class AccountDateFocusListener implements View.OnFocusChangeListener {
    public final NewAccountFragment fragment;

    public AccountDateFocusListener(NewAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            new AccountDateClickListener(fragment).onClick(view);
        }
    }
}
