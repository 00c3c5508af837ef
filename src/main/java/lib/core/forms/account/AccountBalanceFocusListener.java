package lib.core.forms.account;

import android.view.View;

import com.pelrivel.communforms.account.NewAccountFragment;

import app.util.ValueUtils;

/**
 * Written from its caller (NewAccountFragment): a zero balance ("0.0" by default) is cleared when the field
 * gains focus, so that it need not be deleted first.
 */
public final class AccountBalanceFocusListener implements View.OnFocusChangeListener {
    public final NewAccountFragment fragment;

    public AccountBalanceFocusListener(NewAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        String amount = fragment.et_accountBalance.getText().toString().trim();
        if (hasFocus && ValueUtils.parseDoubleSafe(amount) == 0) {
            fragment.et_accountBalance.setText("");
        }
    }
}
