package app.accounts;

import android.os.Bundle;
import android.view.View;

import app.backup2.Account2;
import com.welrotor.diamondcoming.isavemoney.R;
import swipe.ItemClickListener;

/**
 * Taps on the account list (row 0 is the total): a tap on an account's initial or tick marks it
 * in or out of the total; a tap elsewhere on it opens it in the account form (result code 26).
 */
public final class AccountRowTapListener implements ItemClickListener {
    public final AccountFragment fragment;

    public AccountRowTapListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        int index = position - 1;
        if (index < 0 || index >= fragment.getAccountAdapter().items.size()) return;
        Account2 account = fragment.getAccountAdapter().items.get(index);
        if (account.id <= 0) return;
        int id = view.getId();
        if (id == R.id.list_account_initial || id == R.id.list_account_checked) {
            account.position = account.position == 1 ? 0 : 1;
            fragment.getAccountAdapter().notifyItemChanged(index);
            fragment.updateSummary();
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("accountId", account.id);
            fragment.backHandler.onFragmentResult(26, bundle);
        }
    }
}
