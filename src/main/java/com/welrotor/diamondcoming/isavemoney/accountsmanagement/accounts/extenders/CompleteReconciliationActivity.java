/*
 * Builds a new bank reconciliation or reopens a saved one, pairing account ledger entries with
 * bank statement entries and showing counts and sums of what is matched. onCreate sets the theme,
 * binds the views, date buttons and tabs, and reads the ids from the intent. It then calls
 * configureContentState, which either reloads a saved reconciliation with its entries or calls
 * loadStatementItems to build fresh lists from the statement and the account ledger over the
 * chosen dates. The two lists ledgerItems and statementItems are state shared with the row
 * callbacks and the picker and date listeners, which change them in place. rebuildRows draws
 * whichever list viewMode selects, and updateTotals recomputes the figures. saveAndClose writes
 * the header, replaces any stored entries with both lists, and closes the screen.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.ReconciliationTabListener;
import app.accounts.ui.RowViewHolder;
import app.backup2.Category;
import app.backup2.NamedId;
import app.backup2.Reconciliation;
import app.backup2.ReconciliationEntry;
import app.backup2.Statement;
import app.backup2.StatementEntry;
import app.callbacks.DateButtonBinder;
import app.db.ReconciliationDao;
import app.db.SaveMoneyDbHelper;
import app.db.StatementTransactionDao;
import app.db.TransactionDao;
import app.dialogs.ContextFragment;
import app.format.AmountFormatter;
import app.ledger.AccountLedger;
import app.statements.StatementDao;
import app.navigation.PermissionActivity;
import app.serialization.ArrayUtils;
import app.settings.AppPreferences;
import app.database.DatabaseProvider;
import ui.ToolbarHelper;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the reconciliation editor; the listener classes in this package reach back into its public
 * fields and methods, so those fields are effectively its shared model.
 */
public class CompleteReconciliationActivity
        extends PermissionActivity
        implements ContextFragment.NoticeListener {

    /**
     * Stays -1 for a new reconciliation; any value of 0 or more means a stored row is being
     * edited, which switches configureContentState, the title and saveAndClose onto their edit
     * paths.
     */
    public int reconciliationId = -1;
    /**
     * Account-side entries, kept in the same order as rows when viewMode is DEFAULT_MODE, so a row
     * position is also an index into this list.
     */
    public ArrayList<ReconciliationEntry> ledgerItems;
    /**
     * Statement-side entries; TransactionPickedListener links them to ledger entries by writing
     * each side's transactionId into the other's customInt.
     */
    public ArrayList<ReconciliationEntry> statementItems;
    /**
     * Row views for the list on screen, rebuilt by rebuildRows; callbacks use a row position to
     * index both this list and the matching entry list.
     */
    public ArrayList<RowViewHolder> rows;
    public ArrayList<NamedId> accounts;
    public EditText reconciliationName;
    public Button operationDateButton;
    public Button startDateButton;
    public Button endDateButton;
    public TabLayout tabLayout;
    public TextView checkedCountText;
    public TextView checkedAmountText;
    public TextView remainingCountText;
    public TextView remainingAmountText;
    public TextView sourceNameText;
    public LinearLayout rowsContainer;
    public LinearLayout contentLayout;
    /**
     * Set in configureContentState or loadStatementItems; updateTotals reads its account name in
     * ledger mode, so it must be assigned before the first totals update.
     */
    public AccountLedger reconciliationLoader;
    public Statement statement;
    /**
     * Read from the intent extras first, and replaced by the stored values when a saved
     * reconciliation is loaded.
     */
    public int accountId = -1;
    public int statementId = -1;
    public AppPreferences settings;
    public Locale locale;
    /**
     * The four totals are zeroed and recomputed from the displayed list on every updateTotals
     * call, so they never carry over between views.
     */
    public int checkedCount = 0;
    public double checkedAmount = 0.00;
    public int remainingCount = 0;
    public double remainingAmount = 0.00;
    /**
     * Bounds of the statement transaction dates, worked out in loadStatementItems; the start and
     * end date listeners reject picks that would leave out any statement transaction.
     */
    public long earliestDate = 0;
    public long latestDate = 0;
    /**
     * DEFAULT_MODE shows the ledger list; any other value shows the statement list in rebuildRows
     * and updateTotals.
     */
    public int viewMode = DEFAULT_MODE;
    public static final int DEFAULT_MODE = 0;
    public final AmountFormatter selection = new AmountFormatter();
    /**
     * Registered in onCreate and launched by performExport with the proposed CSV file name.
     */
    public ActivityResultLauncher<String> exportLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before setContentView so that the layout inflates with the
        // chosen colours; choices 1, 2 and 3 pick the alternative themes and every other value
        // falls back to the light one.
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());
        if (settings.getThemeChoice() == 1) {
            setTheme(R.style.Theme_Choice1);
        } else if (settings.getThemeChoice() == 2) {
            setTheme(R.style.Theme_Choice2);
        } else if (settings.getThemeChoice() == 3) {
            setTheme(R.style.Theme_Choice3);
        } else {
            setTheme(R.style.Theme_Choice0);
        }
        setContentView(R.layout.activity_bank_reconciliation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The id and name pairs parsed here are passed to every AccountLedger built later, so this
        // has to run before configureContentState.
        accounts = ArrayUtils.parseIdNamePairs(getResources().getStringArray(R.array.accounts));
        // initializeFields must run first, because the date, tab and header helpers that follow
        // all use the view fields it assigns.
        initializeFields();
        configureDateControls();
        configureTabs();
        prepareHeaderDefaults();
        // Missing extras leave the ids at -1; a missing bundle leaves all three at their defaults.
        BaseBundle details = getIntent().getExtras();
        if (details != null) {
            reconciliationId = details.getInt("reconciliationId", -1);
            accountId = details.getInt("account_id", -1);
            statementId = details.getInt("statement_id", -1);
        }
        Log.v("EditReconciliation", "ReceiveID: " + reconciliationId);
        // AndroidX requires result launchers to be registered while the activity is being created,
        // before it is started, so this cannot move into the export handler.
        exportLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument(), new ReconciliationExportCallback(this));
        // The title tells edit from add by the same reconciliationId test that
        // configureContentState uses.
        if (reconciliationId >= 0) {
            getSupportActionBar().setTitle(getString(R.string.reconciliationEditTitle));
        } else {
            getSupportActionBar().setTitle(getString(R.string.reconciliationAddTitle));
        }
        tabLayout.addOnTabSelectedListener(new ReconciliationTabListener(this));

        // The currency setting is split at underscores, and index 1 is read only when there is
        // one; for example "en_US" gives Locale("en", "US"), while a value with no country is
        // skipped.
        String[] localeParts = settings.getCurrency().split("_");
        if (localeParts.length > 1) Currency.getInstance(new Locale(localeParts[0], localeParts[1]));
        // Runs only after the extras are read and the date buttons are bound, because it branches
        // on reconciliationId and reads the start and end buttons.
        configureContentState();

        ToolbarHelper.setup(this, toolbar, null);
    }

    /**
     * Looks up every view the activity uses and refreshes settings; it has to come before any
     * method that touches these fields.
     */
    private void initializeFields() {
        settings = new AppPreferences(getApplicationContext());
        reconciliationName = findViewById(R.id.editTextReconciliationName);
        operationDateButton = findViewById(R.id.buttonOperationDate);
        startDateButton = findViewById(R.id.buttonStartDate);
        endDateButton = findViewById(R.id.buttonEndDate);
        checkedCountText = findViewById(R.id.textViewCheckedCount);
        checkedAmountText = findViewById(R.id.textViewCheckedAmount);
        remainingCountText = findViewById(R.id.textViewRemainingCount);
        remainingAmountText = findViewById(R.id.textViewRemainingAmount);
        sourceNameText = findViewById(R.id.textViewSourceName);
        tabLayout = findViewById(R.id.tabLayout);
        rowsContainer = findViewById(R.id.tableRows);
        contentLayout = findViewById(R.id.linearLayoutContent);
    }

    /**
     * Only the operation date gets a default here, today; the start and end buttons are filled
     * later by configureContentState or loadStatementItems.
     */
    private void configureDateControls() {
        final long today = Calendar.getInstance().getTimeInMillis();
        DateButtonBinder.bindDate(settings, today, operationDateButton);
        // Each button gets its own listener, which opens a date picker seeded from that button's
        // current text.
        operationDateButton.setOnClickListener(new OperationDateClickListener(this));
        startDateButton.setOnClickListener(new StartDateClickListener(this));
        endDateButton.setOnClickListener(new EndDateClickListener(this));
    }

    /**
     * Sets up the two tabs, labelled from the accountTab and statementTab strings, in that order.
     */
    private void configureTabs() {
        TabLayout.Tab accountTab = tabLayout.newTab();
        accountTab.setText(getString(R.string.accountTab));
        tabLayout.addTab(accountTab);
        TabLayout.Tab statementTab = tabLayout.newTab();
        statementTab.setText(getString(R.string.statementTab));
        tabLayout.addTab(statementTab);
    }

    private void prepareHeaderDefaults() {
        // The SimpleDateFormat pattern letter k is the hour of day from 1 to 24, so a
        // reconciliation started at 14:05 is named "BR-", then the day as yyyyMMdd, then "-14".
        final String stamp = "BR-" + new SimpleDateFormat("yyyyMMdd-k").format(new Date(Calendar.getInstance().getTimeInMillis()));
        reconciliationName.setText(stamp);

        // This locale is the one updateTotals passes to AmountRenderer when it formats the checked
        // and remaining sums.
        locale = CurrencyUtils.toLocale(settings.getCurrency());
    }

    /**
     * For a saved reconciliation it loads the stored header, statement and entries; otherwise it
     * builds new lists from the statement and ledger through loadStatementItems.
     */
    private void configureContentState() {
        if (reconciliationId >= 0) {
            contentLayout.setVisibility(View.VISIBLE);
            ledgerItems = new ArrayList<>();
            statementItems = new ArrayList<>();

            Context context = getApplicationContext();
            String[] reconciliationColumns = {"_id", "reconciliationNumber", "reconciliationDate", "statementId", "accountId", "filterOn",
                    "accountInitialBalance", "startDate", "endDate", "note", "custom_string", "custom_int", "active",
                    "insert_date", "last_update", "token"};
            new BackupManager(context);
            SQLiteDatabase database = DatabaseProvider.openDatabase(context);
            // Matches only rows whose active column is 1, so a reconciliation that exists but is
            // inactive is handled as not found.
            String[] reconciliationArgs = {Integer.toString(reconciliationId), Integer.toString(1)};
            Cursor cursor = database.query("reconciliation", reconciliationColumns, "_id = ? AND active = ? ", reconciliationArgs, null, null, null);
            final Reconciliation reconciliation;
            // Only the first matching row is used; when no row matches, the reconciliation stays
            // null and the screen closes.
            if (cursor.moveToFirst()) {
                reconciliation = ReconciliationDao.fromCursor(cursor);
            } else {
                reconciliation = null;
            }
            if (reconciliation == null) {
                // finish does not stop this method, so the return is needed to avoid reading
                // fields of a null reconciliation below.
                finish();
                Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_SHORT).show();
                return;
            }
            // The stored ids replace whatever the intent supplied, so the statement lookup below
            // always uses the saved statement.
            accountId = reconciliation.accountId;
            statementId = reconciliation.statementId;
            DateButtonBinder.bindDate(settings, reconciliation.startDate, startDateButton);
            endDateButton.setText(DateFormatter.format(reconciliation.endDate, settings.getDateFormat()));
            reconciliationLoader = new AccountLedger(getApplicationContext(), accounts, accountId);

            ValueUtils.parseDateMillis(startDateButton.getText().toString(), settings.getDateFormat());
            ValueUtils.parseDateMillis(endDateButton.getText().toString(), settings.getDateFormat());
            Context statementContext = getApplicationContext();
            String[] statementColumns = {"_id", "statement_number", "statement_date", "stating_balance", "note", "custom_string",
                    "custom_int", "active", "insert_date", "last_update", "token"};
            new BackupManager(statementContext);
            SQLiteDatabase statementDatabase = DatabaseProvider.openDatabase(statementContext);
            String[] statementArgs = {Integer.toString(statementId), Integer.toString(1)};
            // Like the reconciliation lookup, only an active statement row is accepted.
            Cursor statementCursor = statementDatabase.query("statement", statementColumns, "_id = ? AND active = ? ", statementArgs, null, null, null);
            if (statementCursor.moveToFirst()) {
                statement = StatementDao.cursorToStatement(statementCursor);
            } else {
                statement = null;
            }
            // When the statement is missing the screen closes without building rows, so the totals
            // are never computed for it.
            if (statement == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.stmtNotFoundError), Toast.LENGTH_LONG).show();
                finish();
            } else {
                earliestDate = 0;
                latestDate = 0;
                // Returns every stored entry of this reconciliation, both sides in one list, which
                // is also searched below for each entry's linked partner.
                final ArrayList<ReconciliationEntry> items = new TransactionDao(getApplicationContext()).listByReconciliation(reconciliationId);

                for (ReconciliationEntry item : items) {
                    Log.v("ReconcilItem", item.description + " tick: " + item.ticked + " ID:" + item.customInt);
                    // Entries stored with type 1 are rebuilt into statementItems as type 1; every
                    // other type is rebuilt into ledgerItems as type 2.
                    if (item.type == 1) {
                        ReconciliationEntry itemC = new ReconciliationEntry();
                        itemC.transactionId = item.transactionId;
                        itemC.description = item.description;
                        itemC.amount = item.amount;
                        itemC.type = 1;
                        itemC.ticked = item.ticked;
                        itemC.customInt = item.customInt;
                        // Notes, balance and createdAt are not stored, so for ticked entries they
                        // are filled again from the linked entry found by indexOfLinked, the same
                        // fields TransactionPickedListener fills when a match is first made.
                        if (itemC.ticked == 1) {
                            int selected = ReconciliationEntry.indexOfLinked(item, items);
                            if (selected > -1) {
                                itemC.notes = items.get(selected).description;
                                itemC.balance = items.get(selected).amount;
                                itemC.createdAt = items.get(selected).transactionDate;
                            }
                        }

                        itemC.transactionDate = item.transactionDate;
                        statementItems.add(itemC);
                    } else {
                        ReconciliationEntry itemC = new ReconciliationEntry();
                        itemC.transactionId = item.transactionId;
                        itemC.description = item.description;
                        itemC.amount = item.amount;
                        itemC.type = 2;
                        itemC.ticked = item.ticked;
                        itemC.customInt = item.customInt;
                        if (itemC.ticked == 1) {
                            int selected = ReconciliationEntry.indexOfLinked(item, items);
                            if (selected > -1) {
                                itemC.notes = items.get(selected).description;
                                itemC.balance = items.get(selected).amount;
                                itemC.createdAt = items.get(selected).transactionDate;
                            }
                        }

                        itemC.transactionDate = item.transactionDate;
                        ledgerItems.add(itemC);
                    }
                }

                rebuildRows();
            }
        }
        else {
            // A new reconciliation starts from the statement and the account ledger for the chosen
            // period.
            loadStatementItems();
        }
    }

    /**
     * Called for a new reconciliation and again by the start and end date listeners after an
     * accepted pick; both lists are recreated, so any matches made so far are dropped.
     */
    public final void loadStatementItems() {
        ledgerItems = new ArrayList<>();
        statementItems = new ArrayList<>();
        long startDate = ValueUtils.parseDateMillis(startDateButton.getText().toString(), settings.getDateFormat());
        long endDate = ValueUtils.parseDateMillis(endDateButton.getText().toString(), settings.getDateFormat());
        statement = new StatementDao(getApplicationContext()).findById(statementId);
        // Every transaction of the statement becomes a type 2 entry in statementItems, whatever
        // its date.
        ArrayList<StatementEntry> items = new StatementTransactionDao(getApplicationContext()).getByStatement(statementId);
        double initialBalance = statement.statingBalance;
        earliestDate = 0;
        latestDate = 0;

        for (StatementEntry item : items) {
            ReconciliationEntry itemC = new ReconciliationEntry();
            itemC.transactionId = item.id;
            itemC.description = item.description;
            itemC.amount = item.amount;
            itemC.type = 2;
            itemC.transactionDate = item.transactionDate;
            statementItems.add(itemC);

            // The first item seeds both bounds; after that the comparisons below keep the minimum
            // and maximum dates, for example dates 300, 100, 500 give earliestDate 100 and
            // latestDate 500.
            if (earliestDate == 0) {
                earliestDate = itemC.transactionDate;
            }

            if (latestDate == 0) {
                latestDate = itemC.transactionDate;
            }

            // With no end date chosen, the first statement item seeds the start and end of the
            // period; after that endDate is no longer zero.
            if (endDate == 0) {
                startDate = itemC.transactionDate;
            }

            if (endDate == 0) {
                endDate = itemC.transactionDate;
            }

            // The period is widened to cover every statement transaction: with a period of 200 to
            // 400 and items dated 100 and 500, startDate becomes 100 and endDate becomes 500.
            if (itemC.transactionDate < startDate) {
                startDate = itemC.transactionDate;
            } else if (itemC.transactionDate > endDate) {
                endDate = itemC.transactionDate;
            }

            if (itemC.transactionDate < earliestDate) {
                earliestDate = itemC.transactionDate;
            } else if (itemC.transactionDate > latestDate) {
                latestDate = itemC.transactionDate;
            }
        }
        // An empty statement leaves every bound at zero, so each falls back to the current time.
        if (earliestDate == 0) {
            earliestDate = Calendar.getInstance().getTimeInMillis();
        }
        if (latestDate == 0) {
            latestDate = Calendar.getInstance().getTimeInMillis();
        }
        if (startDate == 0) {
            startDate = Calendar.getInstance().getTimeInMillis();
        }
        if (endDate == 0) {
            endDate = Calendar.getInstance().getTimeInMillis();
        }

        // Rebuilt on each call, so the ledger always reflects the current accountId and period.
        reconciliationLoader = new AccountLedger(getApplicationContext(), accounts, accountId);

        // Without an account, ledgerItems stays empty and neither the date buttons nor the rows
        // are refreshed.
        if (reconciliationLoader.account == null) {
            Toast.makeText(getApplicationContext(), getString(R.string.noAccError), Toast.LENGTH_LONG).show();
        } else {
            reconciliationLoader.filterByPeriod(startDate, endDate, false);

            for (Category catItem : reconciliationLoader.filteredEntries) {
                // Ledger entries of kind 4 or 5 are left out; every other kind uses its budget
                // value as the amount.
                if (catItem.kind != 5 && catItem.kind != 4) {
                    ReconciliationEntry itemC = new ReconciliationEntry();
                    if (catItem.kind != 1 && catItem.kind != 3) {
                        itemC.amount = catItem.budget;
                    } else {
                        itemC.amount = catItem.budget;
                    }
                    // Entries without a name are skipped, so ledgerItems can hold fewer items than
                    // filteredEntries.
                    if (catItem.name != null) {
                        itemC.transactionId = (int) catItem.id;
                        itemC.description = catItem.name;
                        Log.v("DisplayStmt", "N: " + itemC.description);
                        itemC.type = 1;
                        // dueDate is multiplied by 1000, so it is held in seconds while
                        // transactionDate is in milliseconds like the statement dates.
                        itemC.transactionDate = catItem.dueDate * 1000L;
                        ledgerItems.add(itemC);
                    }
                }
            }

            // The buttons are rewritten with the widened period, so the next parse and the next
            // picker open from the range that was actually used.
            DateButtonBinder.bindDate(settings, startDate, startDateButton);
            endDateButton.setText(DateFormatter.format(endDate, settings.getDateFormat()));
            rebuildRows();
        }
    }

    /**
     * Drops all row views and inflates one per entry of the list viewMode selects, so rows and
     * that list always share positions.
     */
    public final void rebuildRows() {
        rowsContainer.removeAllViews();
        rows = new ArrayList<>();
        Context ctx = getApplicationContext();
        AppPreferences prefs = new AppPreferences(ctx);

        if (viewMode == DEFAULT_MODE) {
            for (ReconciliationEntry entries : ledgerItems) {
                LayoutInflater inflater = getLayoutInflater();
                getSupportFragmentManager();
                RowViewHolder row = new RowViewHolder(prefs, inflater, rowsContainer, entries);
                // In ledger mode a row's secondary action opens the statement picker for that
                // row's position.
                row.secondaryCallback = new RowPickerListener(this);
                // Clears the match on this row and on the statement entry it was linked to.
                row.primaryCallback = position -> {
                    // The link is read before customInt is cleared a few steps below, otherwise
                    // the statement side could no longer be found.
                    int pos = ledgerItems.get(position).customInt;

                    ledgerItems.get(position).ticked = 0;
                    ledgerItems.get(position).notes = "";
                    ledgerItems.get(position).balance = 0.00;
                    ledgerItems.get(position).createdAt = Calendar.getInstance().getTimeInMillis();
                    ledgerItems.get(position).customInt = 0;
                    // Works only because rows was filled in the same order as ledgerItems.
                    RowViewHolder currentRow = rows.get(position);
                    currentRow.item = ledgerItems.get(position);
                    currentRow.bind();

                    statementItems.get(pos).ticked = 0;
                    statementItems.get(pos).notes = "";
                    statementItems.get(pos).balance = 0.00;
                    statementItems.get(pos).createdAt = Calendar.getInstance().getTimeInMillis();
                    statementItems.get(pos).customInt = 0;
                };
                rowsContainer.addView(row.rootView);
                rows.add(row);
            }
        } else {
            for (ReconciliationEntry entries : statementItems) {
                LayoutInflater inflater = getLayoutInflater();
                getSupportFragmentManager();
                RowViewHolder row = new RowViewHolder(prefs, inflater, rowsContainer, entries);
                row.secondaryCallback = new StatementRowPickListener(this);
                row.primaryCallback = new StatementRowResetListener(this);
                rowsContainer.addView(row.rootView);
                rows.add(row);
            }
        }
        // rowIndex is zero-based while the visible title is one-based, so the first row shows "#1"
        // and has index 0.
        int counter = 0;

        for (RowViewHolder row : rows) {
            RowViewHolder currentRow = rows.get(counter);
            currentRow.position = counter;
            counter++;
            currentRow.titleView.setText("#" + counter);
        }
        // Totals are refreshed after every rebuild so they match the list now on screen.
        updateTotals();
    }

    /**
     * Counts and sums the displayed list: entries with ticked equal to 1 go to checked and every
     * other value goes to remaining, so amounts 10 (ticked), 5 and 7 give 1 checked worth 10 and 2
     * remaining worth 12.
     */
    public final void updateTotals() {
        checkedCount = 0;
        remainingCount = 0;
        checkedAmount = 0;
        remainingAmount = 0;

        if (viewMode == DEFAULT_MODE) {
            for (ReconciliationEntry item : ledgerItems) {
                if (item.ticked == 1) {
                    checkedCount++;
                    checkedAmount += item.amount;
                } else {
                    remainingCount++;
                    remainingAmount += item.amount;
                }
            }
        } else {
            for (ReconciliationEntry item : statementItems) {
                if (item.ticked == 1) {
                    checkedCount++;
                    checkedAmount += item.amount;
                } else {
                    remainingCount++;
                    remainingAmount += item.amount;
                }
            }
        }

        // The localized string carries a bracketed placeholder token that is replaced by the
        // count; if the string lacks the token, the text shows without a number.
        checkedCountText.setText(getString(R.string.reconciliationCheckedCount).replace("[xxnumberchkxx]", Integer.toString(checkedCount)));
        checkedAmountText.setText(AmountFormatter.format(checkedAmount, locale, settings.isDisplayDecimal()));
        remainingCountText.setText(getString(R.string.reconciliationRemainingCount).replace("[xxrmainingcheckdxx]", Integer.toString(remainingCount)));
        remainingAmountText.setText(AmountFormatter.format(remainingAmount, locale, settings.isDisplayDecimal()));
        if (viewMode == DEFAULT_MODE) {
            // Needs reconciliationLoader and its account to be set; loadStatementItems reaches
            // rebuildRows only when the account exists.
            sourceNameText.setText(getString(R.string.reconciliationLedger).replace("[xxaccnamexx]", reconciliationLoader.account.name));
        } else {
            sourceNameText.setText(getString(R.string.reconciliationStatement).replace("[xxstmtnamexx]", statement.statementNumber));
        }
    }

    /**
     * Builds the header from the name and the three date buttons, stores or updates it, then
     * writes both entry lists under the resulting id.
     */
    private void saveAndClose() {
        hideKeyboard();
        Reconciliation newItem = new Reconciliation();
        newItem.reconciliationNumber = reconciliationName.getText().toString();
        newItem.reconciliationDate = ValueUtils.parseDateMillis(operationDateButton.getText().toString(), settings.getDateFormat());
        newItem.startDate = ValueUtils.parseDateMillis(startDateButton.getText().toString(), settings.getDateFormat());
        newItem.endDate = ValueUtils.parseDateMillis(endDateButton.getText().toString(), settings.getDateFormat());
        newItem.accountId = accountId;
        newItem.statementId = statementId;
        ReconciliationDao dao = new ReconciliationDao(getApplicationContext());
        TransactionDao txnDao = new TransactionDao(getApplicationContext());
        long result;
        // When editing, only the three dates of the stored row are changed; its name and ids stay
        // as stored.
        if (reconciliationId >= 0) {
            SQLiteDatabase readableDatabase = new SaveMoneyDbHelper((Context) dao.context).getReadableDatabase();
            String[] selectionArgs = {Integer.toString(reconciliationId), Integer.toString(1)};
            Cursor cursor = readableDatabase.query("reconciliation", (String[]) dao.columns, "_id = ? AND active = ? ", selectionArgs,
                    null, null, null);
            Reconciliation item;
            if (cursor.moveToFirst()) {
                item = ReconciliationDao.fromCursor(cursor);
            } else {
                item = null;
            }
            item.reconciliationDate = ValueUtils.parseDateMillis(operationDateButton.getText().toString(), settings.getDateFormat());
            item.startDate = ValueUtils.parseDateMillis(startDateButton.getText().toString(), settings.getDateFormat());
            item.endDate = ValueUtils.parseDateMillis(endDateButton.getText().toString(), settings.getDateFormat());
            result = dao.update(item);
            String[] deleteArgs = new String[1];
            SQLiteDatabase transactionDatabase = new SaveMoneyDbHelper(txnDao.context).getReadableDatabase();
            deleteArgs[0] = String.valueOf(reconciliationId);
            // All stored entries of this reconciliation are deleted first, so the loops below
            // replace the saved set instead of adding to it.
            transactionDatabase.delete("reconciliation_transaction", "reconciliation_id = ?", deleteArgs);
            if (transactionDatabase.isOpen()) {
                transactionDatabase.close();
            }
            // Tells the backup service that data changed, because the delete above bypasses the
            // DAO's own insert path.
            txnDao.backupManager.dataChanged();
        } else {
            result = dao.insert(newItem);
        }

        // A result of -1 means the write failed; the screen then stays open and no entries are
        // written.
        if (result != -1) {
            for (ReconciliationEntry item : ledgerItems) {
                Log.v("TransactionX:1", item.description);
                // Only description, amount, date, customInt, ticked and type are copied; notes,
                // balance and createdAt are rebuilt from the linked entry when the reconciliation
                // is loaded again.
                ReconciliationEntry tnx = new ReconciliationEntry();
                tnx.reconciliationId = (int) result;
                tnx.description = item.description;
                tnx.amount = item.amount;
                tnx.transactionDate = item.transactionDate;
                tnx.customInt = item.customInt;
                tnx.ticked = item.ticked;
                tnx.type = item.type;
                txnDao.insert(tnx);
            }

            for (ReconciliationEntry item : statementItems) {
                Log.v("TransactionX:2", item.description);
                ReconciliationEntry tnx = new ReconciliationEntry();
                tnx.reconciliationId = (int) result;
                tnx.description = item.description;
                tnx.amount = item.amount;
                tnx.transactionDate = item.transactionDate;
                tnx.customInt = item.customInt;
                tnx.ticked = item.ticked;
                tnx.type = item.type;
                txnDao.insert(tnx);
            }
            finish();
        }
    }

    /**
     * Needed to satisfy ContextFragment.NoticeListener; dialog results are ignored here.
     */
    @Override
    public final void onDialogAction(Bundle args) {

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.save_close_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button ends the screen as cancelled.
        if (id == android.R.id.home) {
            Intent resultIntent = new Intent();
            setResult(RESULT_CANCELED, resultIntent);
            finish();
        }

        if (id == R.id.action_save) {
            saveAndClose();
            return true;
        }

        if (id == R.id.action_export) {
            performExport(ExportAction.EXPORT_CSV);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void performExport(ExportAction action) {
        switch (action) {
            case EXPORT_CSV:
                // Only space characters are removed from the name, so "BR 1" gives
                // "i_save_money_bank_statement_BR1.csv"; other whitespace is kept.
                String fileName = "i_save_money_bank_statement_" + reconciliationName.getText().toString().replace(" ", "") + ".csv";
                // Opens the document picker with the proposed name; its result goes to the
                // dispatcher registered in onCreate.
                exportLauncher.launch(fileName);
                break;
            default:
                Log.v(CompleteReconciliationActivity.class.getName(), "Can't perform unhandled file action: " + action);
        }
    }

    public enum ExportAction {
        EXPORT_CSV
    }

    @Override
    public final void onStop() {
        super.onStop();
        hideKeyboard();
    }
}
