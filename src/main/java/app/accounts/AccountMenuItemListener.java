package app.accounts;

import android.content.Intent;
import android.view.MenuItem;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.BankReconciliationActivity;

/**
 * The account transactions' menu: the reconcile item opens BankReconciliationActivity (pick the
 * account and the statement), then the item goes on to onOptionsItemSelected. Was
 * app.sync.DateSelectedListener's onMenuItemClick (an ActionMenuView's listener on another version
 * of the fragment); its other item (0x7f0a0520) showed a menu dialog that stands nowhere.
 */
public final class AccountMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final TransactionListFragment fragment;

    public AccountMenuItemListener(TransactionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_reconcile) {
            fragment.startActivity(new Intent(fragment.getContext(), BankReconciliationActivity.class));
        }
        return fragment.onOptionsItemSelected(item);
    }
}
