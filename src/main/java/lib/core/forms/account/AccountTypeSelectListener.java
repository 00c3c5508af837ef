package lib.core.forms.account;

import android.view.View;
import android.widget.AdapterView;

import com.pelrivel.communforms.account.NewAccountFragment;

/**
 * Written from its caller (NewAccountFragment): the chosen account type shows its own fields, the saving goal
 * for types 1 and 6, the credit limit for types 2 and 3 (as the form shows a stored account).
 */
public final class AccountTypeSelectListener implements AdapterView.OnItemSelectedListener {
    public final NewAccountFragment fragment;

    public AccountTypeSelectListener(NewAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.LL_Saving_Goal_Bloc.setVisibility(id == 1 || id == 6 ? View.VISIBLE : View.GONE);
        fragment.LL_Credit_Limit_Bloc.setVisibility(id == 2 || id == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
