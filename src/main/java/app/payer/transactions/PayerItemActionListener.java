/*
 * Dispatches taps on the payer list by the tapped view's id, after shifting the adapter position
 * past the summary row. The swipe hint buttons and the remove button record that the swipe was
 * learned. The increase and reduce icons flip a payer's term between 0 and 1 and recompute the
 * total. The choose icon opens the sort sheet in mode 5. Any other tap opens the payer's details
 * when its savingId is positive.
 */
package app.payer.transactions;

import app.accounts.ui.SortOptionsSheet;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers.PayerDetailsActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Taps on the payer list: the swipe hint's buttons, a payer's tick into the total, the sort
 * button, a row's tap (the payer's details, as app.interop.DependencyQueryHandler's payer list
 * opens them). Was w0_2 (stands nowhere); written as the payee list's (PayeeItemActionListener).
 */
public final class PayerItemActionListener implements ItemClickListener {
    public final PayerFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public PayerItemActionListener(PayerFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    /**
     * Sets pref_learned_swipe_payer to true and reports the change for backup; repeated calls
     * write the same value.
     */
    private void learned() {
        SharedPreferences.Editor editor = fragment.themeSettings.editor;
        editor.putBoolean("pref_learned_swipe_payer", true);
        editor.commit();
        fragment.themeSettings.backupManager.dataChanged();
    }

    @Override
    public void onItemClick(int position, View view) {
        // Only negative adapter positions stop here. The summary row's position 0 becomes -1
        // below, and the details branch's check stops it.
        if (position < 0) {
            return;
        }
        //Adapter includes +1 for summary row
        position = position - 1;
        if (view.getId() == R.id.legend) {
            learned();
            swipeHelper.onPrimaryAction();
        } else if (view.getId() == R.id.rightLegend) {
            learned();
            swipeHelper.onSecondaryAction();
        } else if (view.getId() == R.id.tv_remove) {
            fragment.payerAdapter.items.remove(position);
            fragment.payerAdapter.notifyItemRemoved(position);
            learned();
        } else if (view.getId() == R.id.iv_increase || view.getId() == R.id.iv_reduce) {
            // (term + 1) % 2 turns 0 into 1 and 1 into 0, so both icons toggle the same way.
            fragment.payerAdapter.items.get(position).term = (fragment.payerAdapter.items.get(position).term + 1) % 2;
            fragment.payerAdapter.notifyItemChanged(position);
            // The total is recomputed after the flip, so it reflects the new term.
            fragment.updateTotal();
        } else if (view.getId() == R.id.iv_choose) {
            SortOptionsSheet sheet = new SortOptionsSheet();
            sheet.sortMode = 5;
            sheet.show(fragment.getParentFragmentManager(), "ActionBottomDialogSortAccount");
        } else if (position >= 0 && fragment.payerAdapter.items.get(position).savingId > 0) {
            Intent intent = new Intent(fragment.getContext(), PayerDetailsActivity.class);
            // The payer's savingId is passed as "id". Launching through activityLauncher returns
            // the activity's result to the fragment.
            intent.putExtra("id", fragment.payerAdapter.items.get(position).savingId);
            fragment.activityLauncher.launch(intent);
        }
    }
}
