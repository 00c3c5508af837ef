package app.accounts;

import android.os.Bundle;
import android.view.View;

import app.backup2.Category;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Taps on an account's transactions: the uncleared toggle, the swipe hint's buttons, a row's
 * status (cleared 9 or not 1, written by updateRecordStatus and summed by the ledger), and a row
 * itself, which opens its form in AccountDetailsActivity (expense 3, income 4, transfer 90). Was
 * com.applovin.impl.privacy.cmp.b_2 (stands nowhere); written as the payee's
 * (app.payee.UnclearedClickListener).
 */
public final class AccountTxnTapListener implements ItemClickListener {
    public final TransactionListFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public AccountTxnTapListener(TransactionListFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onItemClick(int position, View v) {
        // Adapter position 0 is the date range row.
        int index = position - 1;
        if (v.getId() == R.id.show_uncleared_check) {
            boolean show = !fragment.settings.preferences.getBoolean("pref_show_uncleared_transactions", false);
            fragment.settings.editor.putBoolean("pref_show_uncleared_transactions", show);
            fragment.settings.editor.commit();
            fragment.reloadTransactions();
            return;
        }
        if (fragment.report == null || index < 0 || index >= fragment.report.filteredEntries.size()) {
            return;
        }
        Category item = fragment.report.filteredEntries.get(index);
        if (v.getId() == R.id.share) {
            swipeHelper.onPrimaryAction();
        } else if (v.getId() == R.id.stop) {
            swipeHelper.onSecondaryAction();
        } else if (v.getId() == R.id.status) {
            fragment.updateRecordStatus(item, item.level == 9 ? "1" : "9");
            fragment.report.toggleCleared(item);
            if (fragment.concatAdapter != null) {
                fragment.concatAdapter.notifyDataSetChanged();
            }
        } else if (item.id > 0 && item.kind >= 0 && item.kind <= 3) {
            Bundle args = new Bundle();
            args.putLong("id", item.id);
            fragment.backHandler.onFragmentResult(item.kind == 0 ? 4 : item.kind == 1 ? 3 : 90, args);
        }
    }
}
