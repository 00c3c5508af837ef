package app.core.entities.accounts.listeners;

import android.content.Intent;
import android.view.View;

import com.pelrivel.entitiesmodule.accounts.extenders.BankCheckFragment;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.BankReconciliationActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity;

import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (BankCheckFragment): the buttons behind a swiped row confirm (delete) or
 * close it; a tap on a row opens it, a statement in its form, a reconciliation in the
 * reconciliation screen.
 */
public final class StatementSelectionListener implements ItemClickListener {
    public final BankCheckFragment fragment;
    public final SwipeTouchHelper helper;

    public StatementSelectionListener(BankCheckFragment fragment, SwipeTouchHelper helper) {
        this.fragment = fragment;
        this.helper = helper;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (view.getId() == R.id.ibSwipeToLeftFirstTime) {
            helper.onPrimaryAction();
        } else if (view.getId() == R.id.ibSwipeToLeftSecondTime) {
            helper.onSecondaryAction();
        } else if (position >= 0 && position < fragment.statementAdapter.items.size()) {
            int id = fragment.statementAdapter.items.get(position).id;
            Intent intent = fragment.tabIndex == 1
                    ? new Intent(fragment.getActivity(), NewStatementActivity.class).putExtra("statementId", id)
                    : new Intent(fragment.getActivity(), BankReconciliationActivity.class).putExtra("reconciliationId", id);
            fragment.startActivity(intent);
        }
    }
}
