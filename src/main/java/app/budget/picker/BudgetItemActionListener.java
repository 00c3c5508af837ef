package app.budget.picker;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui2.ItemAdapter;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import dbutil.ContentValuesUtil;
import app.backup2.Budget;
import app.settings.AppPreferences;
import swipe.ItemClickListener;
import swipe.SwipeTouchHelper;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

/**
 * Dispatches on the id of the tapped view inside a row. Any other id opens the tapped budget.
 */
public final class BudgetItemActionListener implements ItemClickListener {
    public final BudgetsActiveFragment fragment;
    public final SwipeTouchHelper swipeHelper;

    public BudgetItemActionListener(BudgetsActiveFragment fragment, SwipeTouchHelper swipeHelper) {
        this.fragment = fragment;
        this.swipeHelper = swipeHelper;
    }

    @Override
    public void onItemClick(int position, View view) {
        if (view.getId() == R.id.recover) {
            Budget budget = fragment.adapter.items.get(position);
            MonthlyBudgetDao budgetHelper = fragment.budgetHelper;
            SQLiteDatabase db = new SaveMoneyDbHelper(budgetHelper.context).getReadableDatabase();
            // Seconds since epoch, e.g. 1700000000123 ms becomes 1700000000.
            long epochTime = System.currentTimeMillis() / 1000L;
            ContentValues values = new ContentValues();
            values.put("last_update", ContentValuesUtil.putAndReturnLong(2, values, "active", epochTime));
            String where = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(budget.budgetId)};
            db.update("monthly_budgets", values, where, whereArgs);
            if (db.isOpen()) {
                db.close();
            }
            budgetHelper.backupManager.dataChanged();
            ItemAdapter adapter = fragment.adapter;
            // The row leaves this tab's list because its active state was changed.
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            fragment.backHandler.refresh();
        } else if (view.getId() == R.id.move_to_template) {
            Budget budget = fragment.adapter.items.get(position);
            fragment.budgetHelper.touchBudget((int) budget.budgetId);
            ItemAdapter adapter = fragment.adapter;
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            fragment.backHandler.refresh();
        } else if (view.getId() == R.id.delete) {
            // Kept on the fragment so DeleteBudgetTask can dismiss it after finishing.
            fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), fragment.getString(R.string.deleting), fragment.getString(R.string.please_wait), true);
            BudgetsActiveFragment.DeleteBudgetTask deleteBudgetTask = fragment.new DeleteBudgetTask();
            // The task reads the row at this index later, so the list must not change meanwhile.
            Integer[] positionParams = new Integer[]{Integer.valueOf(position)};
            deleteBudgetTask.execute(positionParams);
            fragment.backHandler.refresh();
        } else if (view.getId() == R.id.cancel) {
            swipeHelper.onSecondaryAction();
        } else if (view.getId() == R.id.ok) {
            AppPreferences settings = fragment.settings;
            SharedPreferences.Editor editor = settings.editor;
            // Hides the tutorial row in later reloads. The row is also removed from the list at
            // once.
            editor.putBoolean("pref_learned_swipe_budget", true);
            editor.commit();
            settings.backupManager.dataChanged();
            ItemAdapter adapter = fragment.adapter;
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
        } else {
            Budget budget = fragment.adapter.items.get(position);
            // Rows without a positive budgetId do nothing on tap.
            if (budget.budgetId > 0) {
                // active = 2 rows belong to the completed tab. touchBudget runs on them before
                // they are opened.
                if (budget.active == 2) {
                    fragment.budgetHelper.touchBudget((int) budget.budgetId);
                }
                fragment.settings.addRecentlyOpened(budget.budgetId);
                fragment.backHandler.navigate(0, new Bundle());
                fragment.backHandler.refresh();
            }
        }
    }
}
