package lib.app.main.screens.dashboard;

import android.os.Bundle;
import android.view.View;

import app.budget.picker.ProvisionalBalanceDialog;
import app.settings.AppPreferences;
import base.BaseBudgetActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.dashboard.DashboardFragment;
import lib.base.data.model.BudgetItem;
import swipe.ItemClickListener;

/**
 * Taps on the dashboard's rows. A section total's arrow opens or closes its section; the summary's
 * buttons sort (the dashboard settings), group incomes by label, and start or end reordering (the
 * end saves the order), and its provisional balance opens its setting (ProvisionalBalanceDialog:
 * whether it keeps to the budgets when they are overspent); a tap elsewhere on a category opens
 * its details, on an income category its details, on an income its form.
 */
public final class GestureCallback implements ItemClickListener {
    public final DashboardFragment fragment;

    public GestureCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    private void putBoolean(String key, boolean value) {
        AppPreferences prefs = fragment.appPrefs;
        prefs.editor.putBoolean(key, value);
        prefs.editor.commit();
        prefs.backupManager.dataChanged();
    }

    @Override
    public void onItemClick(int position, View view) {
        if (position < 0 || position >= fragment.budgetAdapter.getItemCount()) return;
        BudgetItem item = fragment.budgetAdapter.items.get(position);
        BaseBudgetActivity host = (BaseBudgetActivity) fragment.getActivity();
        int id = view.getId();
        if (id == R.id.state_indicator) {
            if (item.type == 29) putBoolean("pref_opened_incomes_section", !item.expanded);
            if (item.type == 30) putBoolean("pref_opened_expenses_section", !item.expanded);
            fragment.loadBudgets();
        } else if (id == R.id.sort_display) {
            Bundle bundle = new Bundle();
            bundle.putLong("budgetId", fragment.currentBudgetPeriod.budgetId);
            bundle.putInt("sortOrder", fragment.currentBudgetPeriod.sortType);
            host.selectItem(178, bundle);
        } else if (id == R.id.provisional_balance_value) {
            ProvisionalBalanceDialog dialog = new ProvisionalBalanceDialog();
            dialog.listAdapter = fragment.budgetAdapter;
            dialog.show(fragment.getChildFragmentManager(), "HelpProvisionalBudget");
        } else if (id == R.id.toggle_label || id == R.id.toggle_label_off) {
            putBoolean("pref_enable_label_incomes", !fragment.appPrefs.preferences.getBoolean("pref_enable_label_incomes", true));
            fragment.loadBudgets();
        } else if (id == R.id.dragHandel_btn || id == R.id.dragHandelDone_btn) {
            fragment.budgetAdapter.setToggleDrag();
            if (id == R.id.dragHandelDone_btn) {
                fragment.saveItemPositions();
                fragment.sortPending = false;
                fragment.loadBudgets();
            }
        } else if (!item.isHeader) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", item.id);
            if (item.type == 124) host.selectItem(17, bundle);
            else if (item.type == 38) host.selectItem(38, bundle);
            else if (item.type == 123) host.selectItem(4, bundle);
        }
    }
}
