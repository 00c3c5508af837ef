package app.accounts;

import android.content.Intent;
import android.view.View;

import app.backup2.Account2;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.AccountDetailsActivity;
import swipe.ItemClickListener;

/**
 * Taps on the account list (row 0 is the total): a tap on an account's initial or tick marks it
 * in or out of the total; a tap elsewhere on it opens the account's details (AccountDetailsActivity,
 * "accountId": its transactions, chart and form), which nothing else in the program opens.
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
            Intent intent = new Intent(fragment.getContext(), AccountDetailsActivity.class);
            intent.putExtra("accountId", account.id);
            fragment.startActivity(intent);
        }
    }
}
