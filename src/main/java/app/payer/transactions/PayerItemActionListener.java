package app.payer.transactions;

import app.accounts.ui.SortOptionsSheet;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Taps on the payer list: the swipe hint's buttons, a payer's tick into the total, the sort
 * button. Was w0_2 (stands nowhere); written as the payee list's (PayeeItemActionListener). A tap
 * on a payer's row opens nothing yet: PayerDetailsActivity waits (README).
 */
public final class PayerItemActionListener implements ItemClickListener {
    public final PayerFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public PayerItemActionListener(PayerFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    private void learned() {
        SharedPreferences.Editor editor = fragment.themeSettings.editor;
        editor.putBoolean("pref_learned_swipe_payer", true);
        editor.commit();
        fragment.themeSettings.backupManager.dataChanged();
    }

    @Override
    public void onItemClick(int position, View view) {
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
            fragment.payerAdapter.items.get(position).term = (fragment.payerAdapter.items.get(position).term + 1) % 2;
            fragment.payerAdapter.notifyItemChanged(position);
            fragment.updateTotal();
        } else if (view.getId() == R.id.iv_choose) {
            SortOptionsSheet sheet = new SortOptionsSheet();
            sheet.sortMode = 5;
            sheet.show(fragment.getParentFragmentManager(), "ActionBottomDialogSortAccount");
        }
    }
}
