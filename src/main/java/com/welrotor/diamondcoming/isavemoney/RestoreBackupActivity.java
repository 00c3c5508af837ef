/*
 * Lets the user pick which records in a backup file to restore. onCreate applies the stored theme
 * and toolbar and reads the file path from the intent extras. It then sets up an empty list, and
 * readBackupFile loads the file text into backupContent. loadBackupItems validates that text and
 * fills the list with sections, each led by a header row. Tapping a row toggles its selected flag,
 * and the restore menu action hands the selected ids plus the same backupContent to a
 * BackupManager. Once a restore has run, the restored flag hides the restore action whenever the
 * menu is rebuilt.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.adapters.ItemAdapter2;
import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.domaines.BudgetItem2;
import com.welrotor.diamondcoming.isavemoney.touch.GestureTouchListener;
import swipe.ItemClickListener;
import swipe.ItemTouchListener;
import com.welrotor.diamondcoming.isavemoney.touch.holders.ItemHolder;
import com.welrotor.diamondcoming.isavemoney.utils.BackupManager;
import com.welrotor.diamondcoming.isavemoney.utils.FileUtils;
import com.google.firebase.crash.FirebaseCrash;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RestoreBackupActivity extends BaseActivity {
    /**
     * The Log cat tag.
     */
    public static String logTag = "RestoreBackupActivity";
    // Theme Object.
    AppPreferences settings;


    /**
     * File contents in Strings
     */
    String backupContent;
    /**
     * Full backups file path Strings
     */
    String fullFilePath;
    /**
     * Main components.
     */
    ItemAdapter2 adapter;
    /**
     * Rebuilt from scratch on every load with header rows and backup records in section order,
     * then handed to the adapter through setItems; the adapter itself starts on a separate empty
     * list.
     */
    ArrayList<BudgetItem2> items;
    RecyclerView budgetsList;
    /**
     * Shown in place of budgetsList whenever the adapter reports zero items.
     */
    ViewGroup emptyView; // For empty RecyclerView

    /**
     * Becomes true only after a restore has run; hideRestoreOption reads it each time the menu is
     * created or prepared, so after one restore the action stays hidden for the life of this
     * activity.
     */
    boolean restored = false;

    /**
     * The Custom actionbar drawable.
     */
    protected Drawable actionBarDrawable;

    /**
     * Sets the up recycler.
     *
     * @param recyclerView the recycler view
     * @param data         the data
     */
    private void setupRecycler(RecyclerView recyclerView, ArrayList<BudgetItem2> data) {
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // specify an adapter
        adapter = new ItemAdapter2(data, this.getApplicationContext());
        // The adapter field is assigned here before being attached; loadBackupItems and
        // restoreSelected later work through this same instance.
        recyclerView.setAdapter(adapter);


        RecyclerView.OnScrollListener scrollListener = null;
        // add gesture listener
        GestureTouchListener b = new GestureTouchListener(new ItemHolder(recyclerView), new GestureTouchListener.GestureCallback<ItemHolder>() {

            @Override
            public boolean canSwipe(int pos) {
                // Items can't be swiped.
                return false;
            }

            // Long presses are deliberately ignored; the callback body is empty.
            @Override
            public void onLongPress(ItemHolder b, int pos) {

            }
        });

        // The same GestureTouchListener instance b is installed as the touch listener and also
        // supplies the scroll listener registered just below.
        recyclerView.setOnTouchListener(b);
        scrollListener = (RecyclerView.OnScrollListener) b.getScrollListener();
        recyclerView.setOnScrollListener((RecyclerView.OnScrollListener) scrollListener);

        // The ItemClickCallback passed here receives the clicked adapter position, which is used
        // to look up and toggle that item.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, new ItemClickListener() {
            @Override
            public void onItemClick(final int pos, View v) {
                // Toggle the selection of the clicked item
                BudgetItem2 b = adapter.getItem(pos);
                // Flips selected between 0 and 1: 0 gives (0+1)%2 = 1 and 1 gives (1+1)%2 = 0.
                // Header rows start at 1, so tapping one clears it like any other row.
                b.selected = (b.selected + 1) % 2;
                // Hands the changed item back with its position so the adapter can update that
                // row.
                adapter.updateItem(b, pos);
            }
        }));
    }

    /**
     * Does nothing until restored is true, and tolerates a menu without action_restore because
     * findItem then returns null.
     */
    private void hideRestoreOption(Menu menu) {
        if (restored) {
            MenuItem restore = menu.findItem(R.id.action_restore);
            if (restore != null) {
                restore.setVisible(false);
            }
        }
    }

    /**
     * Called once from onCreate. Any exception, whether thrown while reading or inside
     * loadBackupItems, is reported to FirebaseCrash, shown as a toast and closes the screen.
     */
    private void readBackupFile() {
        try {
            this.backupContent = FileUtils.readFile(this.fullFilePath);
            Log.v(logTag, "Restore file file:" + backupContent);
            loadBackupItems();
        } catch (Exception e) {
            FirebaseCrash.report(e);
            Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_load_file), Toast.LENGTH_LONG).show();
            // In case file is deleted or wrong backup file
            finish();
        }
    }

    /**
     * Validates in two stages: first that backupContent parses as a JSON object, then that
     * BackupManager accepts it. Either failure shows wrong_backup_file and finishes. The list is
     * then built in a fixed order: budgets, accounts, payees, payers, statements, reconciliations.
     */
    private void loadBackupItems() {
        try {
            new JSONObject(backupContent); // Check to be correct Json content.
        } catch (JSONException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.wrong_backup_file), Toast.LENGTH_LONG).show();
            Log.v("jsonTrace", e.getMessage());
            // In case file is wrong backup file
            finish();
            // finish() does not end this method, so the return is needed; without it a
            // BackupManager would still be built from the rejected content.
            return;
        }

        // This instance is built without ids and serves only to read the sections for display;
        // restoring uses a separate instance built with the selected ids.
        BackupManager backupManager = new BackupManager(getApplicationContext(), backupContent);
        if (!backupManager.isValid()) {
            Toast.makeText(getApplicationContext(), getString(R.string.wrong_backup_file), Toast.LENGTH_LONG).show();
            // In case file is wrong backup file
            finish();
            return;
        }
        // Filling Budgets
        items = new ArrayList<>();
        ArrayList<BudgetItem2> budget_items = backupManager.getBudgets();
        // A section is added only when its list is non-null and non-empty, so empty sections get
        // no header. For example, 2 budgets and 0 accounts give 3 rows: the budget header followed
        // by the two budgets.
        if (budget_items != null && budget_items.size() > 0) {
            // Header rows use type 0, an empty id and selected 1; every section header below is
            // set up with the same four values.
            BudgetItem2 budgetHeader = new BudgetItem2();
            budgetHeader.title = getString(R.string.restore_edit_budget);
            budgetHeader.id = "";
            budgetHeader.selected = 1;
            budgetHeader.type = 0;
            items.add(budgetHeader); // add header
            items.addAll(budget_items); // add budgets
        }

        // Filling Accounts
        ArrayList<BudgetItem2> account_items = backupManager.getAccounts();
        if (account_items != null && account_items.size() > 0) {
            BudgetItem2 accountHeader = new BudgetItem2();
            accountHeader.title = getString(R.string.restore_edit_account);
            accountHeader.id = "";
            accountHeader.selected = 1;
            accountHeader.type = 0;
            items.add(accountHeader); // add header
            items.addAll(account_items);// add accounts
        }

        // Filling xpayees
        ArrayList<BudgetItem2> xpayees_items = backupManager.getPayees();
        if (xpayees_items != null && xpayees_items.size() > 0) {
            BudgetItem2 payeeHeader = new BudgetItem2();
            payeeHeader.title = getString(R.string.restore_edit_payee);
            payeeHeader.id = "";
            payeeHeader.selected = 1;
            payeeHeader.type = 0;
            items.add(payeeHeader); // add header
            items.addAll(xpayees_items); // add payees
        }

        // Filling xpayers
        ArrayList<BudgetItem2> xpayers_items = backupManager.getPayers();
        if (xpayers_items != null && xpayers_items.size() > 0) {
            BudgetItem2 payerHeader = new BudgetItem2();
            payerHeader.title = getString(R.string.restore_edit_payer);
            payerHeader.id = "";
            payerHeader.selected = 1;
            payerHeader.type = 0;
            items.add(payerHeader); // add header
            items.addAll(xpayers_items);// add payers
        }

        // Filling statements
        ArrayList<BudgetItem2>statements_items = backupManager.getStatements();
        if (statements_items != null && statements_items.size() > 0) {
            BudgetItem2 statementHeader = new BudgetItem2();
            statementHeader.title = getString(R.string.restore_edit_statement);
            statementHeader.id = "";
            statementHeader.selected = 1;
            statementHeader.type = 0;
            items.add(statementHeader); // add header
            items.addAll(statements_items);// add statements
        }

        // Filling reconciliations
        ArrayList<BudgetItem2>reconciliations_items = backupManager.getReconciliations();
        // Reconciliations are always appended last, after statements, following the same
        // header-then-records rule.
        if (reconciliations_items != null && reconciliations_items.size() > 0) {
            BudgetItem2 reconciliationHeader = new BudgetItem2();
            reconciliationHeader.title = getString(R.string.restore_edit_reconciliation);
            reconciliationHeader.id = "";
            reconciliationHeader.selected = 1;
            reconciliationHeader.type = 0;
            items.add(reconciliationHeader); // add header
            items.addAll(reconciliations_items);// add reconciliations
        }

        // setItems swaps in the new list, and visibility then follows the adapter count. For
        // example, a backup whose six sections are all empty adds no rows, so emptyView is shown.
        adapter.setItems(items);
        if (adapter.getItemCount() > 0) {
            budgetsList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            budgetsList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * backupContent stays null when readBackupFile never assigned it, for instance when readFile
     * threw, so nothing is restored from an unloaded file.
     */
    private void restoreSelected() {
        if (backupContent == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_empty), Toast.LENGTH_LONG).show();
            return;
        }
        // Load all checked objects
        ArrayList<String> toRestoreIds = adapter.getSelectedIds();
        Log.v("CountItem", "Count: " + toRestoreIds.size());
        // An empty selection stops here with a toast, before any dialog or BackupManager is
        // created.
        if (toRestoreIds.size() <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_no_select), Toast.LENGTH_LONG).show();
            return;
        }
        for (String t : toRestoreIds)
            Log.v("AllIdRestore", t);
        // Carries the full backup text together with the selected ids; it is final because the
        // delayed Runnable below uses it.
        final BackupManager backupManager = new BackupManager(getApplicationContext(), backupContent, toRestoreIds);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, so it stays up until run() dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));
        progressDialog.show();

        // To dismiss the dialog
        new Handler().postDelayed(new Runnable() {

            // Posted through a Handler created on the thread that handled the menu click, so
            // restore() runs on that thread 400 ms after the dialog appears, and the dialog is
            // dismissed only after restore() returns.
            public void run() {
                backupManager.restore(); // restore the selected items
                progressDialog.dismiss();
                // restored must be set before invalidateOptionsMenu so that onPrepareOptionsMenu
                // sees true and hides the action.
                restored = true;
                invalidateOptionsMenu(); // recall onPrepareOptionsMenu to make restore button invisible
                Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_completed), Toast.LENGTH_LONG).show();
            }
        }, 400);

    }

    /**
     * Apply custom background on action bar.
     */
    protected void applyActionBarDrawable() {
        // On API 23 and later the two-argument getDrawable with a null theme is used, and older
        // versions use the one-argument form. Both branches map theme index 1, 2 and 3 to
        // action_bar_1, _2 and _3, and any other index to action_bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (settings.getThemeIndex() == 1) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1, null);
            } else if (settings.getThemeIndex() == 2) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2, null);
            } else if (settings.getThemeIndex() == 3) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3, null);
            } else {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar, null);
            }
        } else {
            if (settings.getThemeIndex() == 1) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else if (settings.getThemeIndex() == 2) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            } else if (settings.getThemeIndex() == 3) {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                this.actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Apply the Theme.
        settings = new AppPreferences(getApplicationContext()); //initialize settings object
        // The theme is applied before setContentView so the inflated views pick it up. Indexes 1
        // to 3 select BlueGrey, Purple and Blue; any other value falls through to Orange.
        if (settings.getThemeIndex() == 1) {
            // blueGray
            setTheme(R.style.AppThemeBlueGrey); // Apply blueGrey Theme
        } else if (settings.getThemeIndex() == 2) {
            // Purple
            setTheme(R.style.AppThemePurple); // Apply Purple Theme
        } else if (settings.getThemeIndex() == 3) {
            // Blue
            setTheme(R.style.AppThemeBlue); // Apply Blue Theme
        } else {
            setTheme(R.style.AppThemeOrange); // Apply default Orange Theme
        }

        // setHasSavedKey(true) is called whenever getSavedKey returns a non-empty string;
        // otherwise the flag is left as it is.
        if (!settings.getSavedKey().equals(""))
            settings.setHasSavedKey(true);


        setContentView(R.layout.activity_restore_backup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // Needs settings, assigned above, and must run before setBackground reads
        // actionBarDrawable.
        applyActionBarDrawable();
        toolbar.setBackground(this.actionBarDrawable);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.b(true);
        ab.a(getString(R.string.restore_edit_title));
        ab.a(true);
        ab.b(R.drawable.ic_clear_white_24dp); // Change X icon instead of <--
        // Init data
        Bundle extras = getIntent().getExtras(); // get extra values
        // A missing fullFilePath extra defaults to an empty string, which the check below treats
        // as having no file path.
        fullFilePath = extras.getString("fullFilePath", "");
        Log.v(logTag, "Restore file file:" + fullFilePath);
        if (fullFilePath.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_file_path), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Components initialization
        budgetsList = (RecyclerView) findViewById(R.id.budgets_list);
        emptyView = (ViewGroup) findViewById(R.id.empty_recyclerView);
        // initialize recycler view
        setupRecycler(budgetsList, new ArrayList<BudgetItem2>());
        // Sets the initial visibility from the adapter count before any backup rows are loaded.
        if (adapter.getItemCount() > 0) {
            budgetsList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            budgetsList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Reading File
        readBackupFile();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.restore, menu);

        // On the first build restored is still false, so the restore action stays visible.
        hideRestoreOption(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button, drawn with the clear icon, closes the screen; the restore action starts
        // restoreSelected.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_restore) {
            Log.v(logTag, "Restore file Restoring...");
            restoreSelected();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reached after invalidateOptionsMenu, so once restored is true the restore action is
        // hidden.
        hideRestoreOption(menu);
        return super.onCreateOptionsMenu(menu);
    }
}
