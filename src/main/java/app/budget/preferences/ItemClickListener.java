/*
 * Routes clicks inside the dashboard's budget list to actions chosen by the clicked view's id.
 * Some ids flip boolean AppPreferences keys, committing each edit and calling
 * BackupManager.dataChanged so the change is marked for backup, then reload or refresh the
 * fragment. Others build a Bundle and hand it to the fragment's backHandler.navigateTo with a
 * destination number. Label ids open LabelPickerDialog or write label_id on an incomes row
 * directly. When no specific id matches, the row's retries value picks a detail screen. Every
 * action reads shared state from the DashboardFragment: its budgetAdapter, settings, backHandler
 * and selectedBudget.
 */
package app.budget.preferences;

import database.DatabaseProvider;

import labels.LabelPickerDialog;

import listeners.OnItemClickListener;

import app.backup2.Payment;
import app.backup2.Settings;

import app.budget.picker.ProvisionalBalanceDialog;

import app.settings.AppPreferences;

import content.ContentValuesUtil;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public final class ItemClickListener implements OnItemClickListener {
    /**
     * Source of the adapter, preferences, navigation handler and reload methods used by every
     * branch.
     */
    public final DashboardFragment fragment;

    public ItemClickListener(DashboardFragment dashboardFragment) {
        this.fragment = dashboardFragment;
    }

    @Override
    public final void onItemClick(int i, View view) {
        Log.v("Itemposition", ": " + i);
        // Positions outside the adapter's items are ignored for all ids, even those that never
        // read the item; with 5 items, index 5 or -1 does nothing.
        if (i >= 0 && i < this.fragment.budgetAdapter.items.size()) {
            // Marks both swipe hints as learned and removes the row from the adapter only; nothing
            // in the database changes.
            if (view.getId() == 2131362803) {
                DashboardFragment dashboardFragment = this.fragment;
                AppPreferences appPreferences = dashboardFragment.settings;
                SharedPreferences.Editor editor = appPreferences.editor;
                editor.putBoolean("pref_learned_swipe_category", true);
                editor.commit();
                appPreferences.backupManager.dataChanged();
                AppPreferences incomePreferences = dashboardFragment.settings;
                SharedPreferences.Editor incomeEditor = incomePreferences.editor;
                incomeEditor.putBoolean("pref_learned_swipe_income", true);
                incomeEditor.commit();
                incomePreferences.backupManager.dataChanged();
                // The item is removed before notifyItemRemoved so the adapter's count already
                // matches when it animates.
                dashboardFragment.budgetAdapter.items.remove(i);
                dashboardFragment.budgetAdapter.notifyItemRemoved(i);
            } else if (view.getId() == 2131363554) {
                Settings item = this.fragment.budgetAdapter.getItem(i);
                if (item.retries == 30) {
                    DashboardFragment dashboardFragment = this.fragment;
                    AppPreferences appPreferences = dashboardFragment.settings;
                    // The default is true, so the first toggle on a missing key stores false, the
                    // next stores true, and so on.
                    boolean opened = !appPreferences.preferences.getBoolean("pref_opened_expenses_section", true);
                    SharedPreferences.Editor editor = appPreferences.editor;
                    editor.putBoolean("pref_opened_expenses_section", opened);
                    editor.commit();
                    appPreferences.backupManager.dataChanged();
                    dashboardFragment.refreshBudgetList();
                }
                // A separate if rather than else; a row holds one retries value, so at most one of
                // the two toggles runs.
                if (item.retries == 29) {
                    DashboardFragment dashboardFragment = this.fragment;
                    AppPreferences appPreferences = dashboardFragment.settings;
                    boolean opened = !appPreferences.preferences.getBoolean("pref_opened_incomes_section", true);
                    SharedPreferences.Editor editor = appPreferences.editor;
                    editor.putBoolean("pref_opened_incomes_section", opened);
                    editor.commit();
                    appPreferences.backupManager.dataChanged();
                    dashboardFragment.refreshBudgetList();
                }
            } else if (view.getId() == 2131361933) {
                Settings item = this.fragment.budgetAdapter.getItem(i);
                Bundle bundle = new Bundle();
                if (item.retries == 30) {
                    bundle.putString("type", "expense");
                    this.fragment.backHandler.navigateTo(5, bundle);
                }
                if (item.retries == 29) {
                    bundle.putString("type", "income");
                    this.fragment.backHandler.navigateTo(5, bundle);
                }
            } else if (view.getId() == 2131362768) {
                DashboardFragment dashboardFragment = this.fragment;
                Settings item = dashboardFragment.budgetAdapter.getItem(i);
                Bundle bundle = new Bundle();
                bundle.putInt("transaction_id", (int) item.lastRun);
                LabelPickerDialog picker = LabelPickerDialog.newInstance(dashboardFragment.getContext(), bundle);
                picker.listener = new LabelSelectListener(this, item, bundle);
                picker.show(dashboardFragment.getChildFragmentManager(), "LabelPickerDialog");
            } else if (view.getId() == 2131362772) {
                DashboardFragment dashboardFragment = this.fragment;
                Settings item = dashboardFragment.budgetAdapter.getItem(i);
                Payment transactionLine = new Payment();
                transactionLine.id = (int) item.lastRun;
                transactionLine.labelId = 0;
                Context context = dashboardFragment.getContext();
                BackupManager backupManager = new BackupManager(context);
                SQLiteDatabase writableDatabase = DatabaseProvider.getWritableDatabase(context);
                // Seconds, not milliseconds: 5500 ms becomes 5.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                ContentValues contentValues = new ContentValues();
                // stampFor receives the label id, the values, the column name and the time, and
                // whatever it returns is stored as last_update.
                contentValues.put("last_update", ContentValuesUtil.stampFor(transactionLine.labelId, contentValues, "label_id", currentTimeMillis));
                writableDatabase.update("incomes", contentValues, "_id = ?", new String[]{String.valueOf(transactionLine.id)});
                if (writableDatabase.isOpen()) {
                    // The database is closed only if it is still open, and only after the update
                    // has run.
                    writableDatabase.close();
                }
                backupManager.dataChanged();
                dashboardFragment.loadBudgetData();
            } else if (view.getId() == 2131362430 || view.getId() == 2131362429) {
                TransactionListAdapter transactionListAdapter = this.fragment.budgetAdapter;
                transactionListAdapter.isSorting ^= true;
                transactionListAdapter.notifyDataSetChanged();
                if (transactionListAdapter.isSorting) {
                    Toast.makeText(this.fragment.getContext(), this.fragment.getString(2132018788), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.fragment.getContext(), this.fragment.getString(2132018399), Toast.LENGTH_SHORT).show();
                }
                // Only this id saves the section order, clears needsSave and reloads, so sorting
                // is not saved when the other id ends it.
                if (view.getId() == 2131362429) {
                    this.fragment.saveSectionPositions();
                    this.fragment.needsSave = false;
                    this.fragment.loadBudgetData();
                }
            } else if (view.getId() != 2131363499) {
                if (view.getId() == 2131363683 || view.getId() == 2131363684) {
                    Log.v("ItemTraceNone", "** Hide  labels");
                    DashboardFragment dashboardFragment = this.fragment;
                    AppPreferences appPreferences = dashboardFragment.settings;
                    // Default true, so the first toggle on a missing key turns income labels off.
                    boolean enabled = !appPreferences.preferences.getBoolean("pref_enable_label_incomes", true);
                    SharedPreferences.Editor editor = appPreferences.editor;
                    editor.putBoolean("pref_enable_label_incomes", enabled);
                    editor.commit();
                    appPreferences.backupManager.dataChanged();
                    dashboardFragment.loadBudgetData();
                } else if (view.getId() == 2131361932) {
                    Settings item = this.fragment.budgetAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putLong("category", item.lastRun);
                    this.fragment.backHandler.navigateTo(3, bundle);
                } else if (view.getId() == 2131361934) {
                    Settings item = this.fragment.budgetAdapter.getItem(i);
                    Bundle bundle = new Bundle();
                    bundle.putLong("category", item.lastRun);
                    bundle.putLong("budgetId", this.fragment.settings.getRecentlyOpenedAccountId());
                    this.fragment.backHandler.navigateTo(4, bundle);
                } else if (view.getId() == 2131361950) {
                    DashboardFragment dashboardFragment = this.fragment;
                    AppPreferences learnedPreferences = dashboardFragment.settings;
                    SharedPreferences.Editor learnedEditor = learnedPreferences.editor;
                    learnedEditor.putBoolean("pref_learned_design_switch", true);
                    learnedEditor.commit();
                    learnedPreferences.backupManager.dataChanged();
                    AppPreferences appPreferences = dashboardFragment.settings;
                    SharedPreferences.Editor editor = appPreferences.editor;
                    editor.putBoolean("pref_reduce_display", false);
                    editor.commit();
                    appPreferences.backupManager.dataChanged();
                    dashboardFragment.backHandler.refresh();
                } else if (view.getId() == 2131363475) {
                    DashboardFragment dashboardFragment = this.fragment;
                    AppPreferences learnedPreferences = dashboardFragment.settings;
                    SharedPreferences.Editor learnedEditor = learnedPreferences.editor;
                    learnedEditor.putBoolean("pref_learned_design_switch", true);
                    learnedEditor.commit();
                    learnedPreferences.backupManager.dataChanged();
                    AppPreferences appPreferences = dashboardFragment.settings;
                    SharedPreferences.Editor editor = appPreferences.editor;
                    editor.putBoolean("pref_reduce_display", true);
                    editor.commit();
                    appPreferences.backupManager.dataChanged();
                    dashboardFragment.backHandler.refresh();
                } else if (view.getId() == 2131363306 || view.getId() == 2131363670) {
                    ProvisionalBalanceDialog provisionalBalanceDialog = new ProvisionalBalanceDialog();
                    provisionalBalanceDialog.balanceListener = new HelpCallback(this);
                    provisionalBalanceDialog.show(this.fragment.getChildFragmentManager(), "HelpProvisionalBudget");
                } else {
                    Settings item = this.fragment.budgetAdapter.getItem(i);
                    if (item.retries == 124) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", item.lastRun);
                        this.fragment.backHandler.navigateTo(17, bundle);
                    }
                    if (item.retries == 123 || item.retries == 37) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("budgetId", this.fragment.settings.getRecentlyOpenedAccountId());
                        bundle.putLong("id", (long) ((int) item.lastRun));
                        this.fragment.backHandler.navigateTo(4, bundle);
                    }
                    if (item.retries == 38) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", item.lastRun);
                        this.fragment.backHandler.navigateTo(38, bundle);
                    }
                }
            } else {
                // Passes the selected budget's scale as sortOrder and its lastRun as budgetId to
                // destination 178.
                Log.v("ItemTraceNone", "**Sort date");
                Bundle bundle = new Bundle();
                bundle.putInt("sortOrder", this.fragment.selectedBudget.scale);
                bundle.putLong("budgetId", this.fragment.selectedBudget.lastRun);
                this.fragment.backHandler.navigateTo(178, bundle);
            }
        }
    }
}
