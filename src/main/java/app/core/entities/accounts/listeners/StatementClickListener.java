package app.core.entities.accounts.listeners;

import android.app.backup.BackupManager;
import android.database.sqlite.SQLiteDatabase;

import com.pelrivel.entitiesmodule.accounts.extenders.BankCheckFragment;

import app.backup2.Statement;
import app.database.DatabaseProvider;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;

/**
 * Written from its caller (BankCheckFragment): a row swiped and confirmed is deleted with its lines,
 * a statement on the statements tab, a reconciliation on the other (as the statement lists'
 * swipe, app.accounts.ui.ItemDeleteCallback, does), and the list reloads.
 */
public final class StatementClickListener implements SwipeTouchHelper.SwipeCallback2<BudgetItem> {
    public final BankCheckFragment fragment;

    public StatementClickListener(BankCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean canSwipe(int position) {
        return true;
    }

    @Override
    public void onSwiped(BudgetItem list, int position) {
        if (position < 0 || position >= fragment.statementAdapter.items.size()) {
            return;
        }
        Statement statement = fragment.statementAdapter.items.get(position);
        boolean statements = fragment.tabIndex == 1;
        SQLiteDatabase database = DatabaseProvider.openDatabase(fragment.getContext());
        database.delete(statements ? "statement" : "reconciliation", "_id = ?", new String[]{String.valueOf(statement.id)});
        database.delete(statements ? "Statement_transaction" : "reconciliation_transaction",
                statements ? "statement_id = ?" : "reconciliation_id = ?", new String[]{String.valueOf(statement.id)});
        if (database.isOpen()) {
            database.close();
        }
        new BackupManager(fragment.getContext()).dataChanged();
        fragment.loadItemsForTab();
    }
}
