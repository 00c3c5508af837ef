/*
 * Reconciles a bank account against one statement: it loads the statement's items and the
 * account's transactions for a date period, shows one list at a time as tappable rows, and lets
 * the user pair each entry with an entry from the other list. onCreate either reloads a saved
 * reconciliation by id or calls loadTransactions for a fresh one. loadTransactions fills
 * accountEntries and statementEntries, then rebuildRows draws the selected list and updateTotals
 * recounts matched and unmatched entries. Picking or clearing a match edits both lists in place.
 * The save action writes a reconciliation record plus a copy of every entry from both lists.
 */
package com.pelrivel.entitiesmodule.accounts.extenders;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import core.base.accounts.statements.AccountStatement;
import core.base.accounts.views.reconcile.ReconciliationRow;
import core.base.accounts.views.reconcile.ReportTabSelectedListener;
import core.base.accounts.views.reconcile.RowClearListener;
import core.base.accounts.views.reconcile.RowPickListener;
import core.base.data.loaders.ConsolidationLoader;
import core.base.data.loaders.ReconciliationTransactionLoader;
import core.base.data.loaders.StatementItemLoader;
import core.base.data.loaders.StatementLoader;
import core.base.data.models.AccountType;
import core.base.data.models.ChartTransaction;
import core.base.data.models.ConsolidationRecord;
import core.base.data.models.ReconciliationTransaction;
import core.base.data.models.Statement;
import core.base.data.models.StatementItem;
import core.base.data.prefs.AppPreferences;
import core.base.parsers.StringArrayParser;
import app.common.ui.BaseActivity;
import core.base.tools.locale.AmountParser;
import logging.AppLogger;
import core.base.utils.FormatUtils;

import v.b.c.j;

/**
 * Bank reconciliation screen: matches account transactions against the
 * items of a statement and saves the result as a reconciliation.
 */
public class CompleteReconciliationActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    /**
     * Tag string kept on the instance; the methods below log through logger or fixed tags instead.
     */
    public String logTag = "CompleteReconciliationActivity";

    // Display results
    public Button startDateButton, endDateButton, operationDateButton;
    /**
     * Summary views rewritten by updateTotals after every rebuild or new match.
     */
    public TextView numberReconciledView, totalReconciledView, numberRemainingView, totalRemainingView, titleEntityView;
    public TabLayout reportTabs;
    public EditText operationNumberEdit;
    /**
     * transactionContainer holds one inflated view per ReconciliationRow. operationLayout is made
     * visible only when an existing reconciliation is reopened.
     */
    public LinearLayout transactionContainer, operationLayout;

    // Logic variables
    public int reconciliationId = -1, accountId = -1, statementId = -1;
    /**
     * Count and sum of entries flagged checked == 1 in the list on screen, reset and recomputed on
     * each updateTotals call.
     */
    public int checkedCount = 0;
    public double checkedTotal = 0;
    /**
     * Count and sum of entries in the list on screen whose checked flag is anything other than 1.
     */
    public int remainingCount = 0;
    public double remainingTotal = 0;
    /**
     * Earliest and latest statement item dates in milliseconds, or the current time when the
     * statement has no items. The start and end date pickers refuse any period that would leave
     * these dates out.
     */
    public long   minDate = 0, maxDate = 0;
    /**
     * 0 shows accountEntries; any other value shows statementEntries. rebuildRows and updateTotals
     * both branch on it, so they must agree.
     */
    public int    viewMode = 0;
    /**
     * Supplies the date format that every date button is formatted with and parsed by, so text
     * written to a button can be read back as a timestamp.
     */
    public AppPreferences settings;
    public Locale locale;
    /**
     * Account query for the chosen period; its account field is null when accountId matches no
     * account.
     */
    public AccountStatement reconciler;
    public Statement statement;
    public ArrayList<AccountType> entityTypes;
    /**
     * Rows in the same order as the entry list they display, so a row's position is also the index
     * of its entry.
     */
    public ArrayList<ReconciliationRow> rows;
    /**
     * Entries built by loadTransactions carry source 1 for account transactions and source 2 for
     * statement items.
     */
    public ArrayList<ReconciliationTransaction> accountEntries, statementEntries;
    public AppLogger logger = new AppLogger("CompleteReconciliationActivity");

    /**
     * Rebuilds both entry lists from the database, widening the period on the date buttons so it
     * covers every statement item. It then reloads the account transactions for that period and
     * redraws the rows. Any matches made before the call are lost, because both lists start empty.
     */
    public void loadTransactions() {
        accountEntries = new ArrayList<>();
        statementEntries = new ArrayList<>();
        // The period currently shown on the buttons is the starting point; the statement items
        // below may widen it.
        long myStartDate = FormatUtils.parseDate(
                startDateButton.getText().toString(), settings.getDateFormat());
        long myEndDate = FormatUtils.parseDate(
                endDateButton.getText().toString(), settings.getDateFormat());
        StatementLoader statementLoader = new StatementLoader(getApplicationContext());
        statement = statementLoader.load(statementId);
        StatementItemLoader statementItemLoader = new StatementItemLoader(getApplicationContext());
        ArrayList<StatementItem> statementItems = statementItemLoader.loadItems(statementId);
        // The statement balance and reconciler.balance (further down) are read into locals but do
        // not feed the lists.
        double statementBalance = statement.balance;
        // Reset so the first statement item seeds the bounds instead of dates left over from an
        // earlier load.
        minDate = 0;
        maxDate = 0;
        // Each statement item becomes a source 2 entry, and its date extends three ranges:
        // minDate/maxDate and the working start and end dates.
        for (StatementItem item : statementItems) {
            ReconciliationTransaction transaction = new ReconciliationTransaction();
            transaction.id = item.id;
            transaction.description = item.description;
            transaction.amount = item.amount;
            transaction.source = 2;
            transaction.date = item.date;
            statementEntries.add(transaction);
            // A zero bound means "not yet seeded", so the first item sets it. Example: items dated
            // 10, 5, 20 give min 10 then 5 and max 10 then 20.
            if (minDate == 0) minDate = transaction.date;
            if (maxDate == 0) maxDate = transaction.date;
            // When the end date is 0, both ends are seeded from the first item. After that the end
            // is non-zero, so this only ever applies to the first item.
            if (myEndDate == 0) myStartDate = transaction.date;
            if (myEndDate == 0) myEndDate = transaction.date;
            // The period only grows. Example: buttons set from the 1st to the 31st plus an item on
            // the previous month's 28th move the start to that 28th, and the end stays the 31st.
            if (transaction.date < myStartDate) myStartDate = transaction.date;
            else if (transaction.date > myEndDate) myEndDate = transaction.date;
            if (transaction.date < minDate) minDate = transaction.date;
            else if (transaction.date > maxDate) maxDate = transaction.date;
        }
        // With no statement items the bounds stay 0 and fall back to the current time, so the
        // date-picker checks compare against now.
        if (minDate == 0) minDate = Calendar.getInstance().getTimeInMillis();
        if (maxDate == 0) maxDate = Calendar.getInstance().getTimeInMillis();
        // A zero start or end still left after the loop also falls back to now, so setPeriod never
        // gets a 0 bound.
        if (myStartDate == 0) myStartDate = Calendar.getInstance().getTimeInMillis();
        if (myEndDate == 0) myEndDate = Calendar.getInstance().getTimeInMillis();
        // Built after the period is settled, because setPeriod below needs the final start and end
        // dates.
        reconciler = new AccountStatement(getApplicationContext(), entityTypes, accountId);
        // Without an account there is nothing to reconcile. The method stops before the buttons or
        // rows are updated, so accountEntries stays empty and the earlier rows stay on screen.
        if (reconciler.account == null) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.bank_reconciliation_account_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        reconciler.setPeriod(myStartDate, myEndDate);
        ArrayList<ChartTransaction> list = reconciler.transactions;
        double balance = reconciler.balance;
        // Account transactions become source 1 entries. Entries without a description are skipped,
        // as are types 4 and 5.
        for (ChartTransaction tx : list) {
            // types 4 and 5 are left out of the reconciliation
            if (tx.type != 5 && tx.type != 4) {
                ReconciliationTransaction transaction = new ReconciliationTransaction();
                // Both branches copy the amount unchanged, so the sign stored on the transaction
                // is kept whatever its type.
                if (tx.type == 1 || tx.type == 3) {
                    transaction.amount = tx.amount;
                } else transaction.amount = tx.amount;
                if (tx.description != null) {
                    transaction.id = (int) tx.id;
                    transaction.description = tx.description;
                    Log.e("DisplayStmt", "N: " + transaction.description);
                    transaction.source = 1;
                    // The timestamp is multiplied by 1000 to give milliseconds, the same unit as
                    // the statement item dates and the date buttons.
                    transaction.date = tx.timestamp * 1000L;
                    accountEntries.add(transaction);
                }
            }
        }
        // Writes the widened period back to the buttons, so the next reload and the date-picker
        // checks start from it.
        startDateButton.setText(FormatUtils.formatDate(myStartDate, settings.getDateFormat()));
        endDateButton.setText(FormatUtils.formatDate(myEndDate, settings.getDateFormat()));
        rebuildRows();
    }

    /**
     * Discards all row views and rebuilds one ReconciliationRow per entry of the list chosen by
     * viewMode. Each row gets a pick listener and a clear listener, both indexed by the row's
     * position. It ends with updateTotals so the summary matches the new list.
     */
    public final void rebuildRows() {
        transactionContainer.removeAllViews();
        rows = new ArrayList<>();
        AppPreferences appSettings = new AppPreferences(getApplicationContext());
        int i = 0;
        // Account view: each account entry's picker offers the statement entries as match
        // candidates.
        if (viewMode == 0) {
            for (ReconciliationTransaction item : accountEntries) {
                LayoutInflater layoutInflater = getLayoutInflater();
                M();
                ReconciliationRow row = new ReconciliationRow(appSettings, layoutInflater,
                        transactionContainer, item);
                row.pickListener = new RowPickListener() {
                    @Override
                    public void onPick(int position) {
                        // The dialog receives the statement list itself, so onRowSelected is
                        // passed one of its elements and indexOfMatch can locate it there.
                        ReconcilePickerDialog dialog = new ReconcilePickerDialog(statementEntries);
                        ReconcilePickerDialog.OnRowSelectedListener listener = new ReconcilePickerDialog.OnRowSelectedListener() {
                            @Override
                            public void onRowSelected(ReconciliationTransaction row) {
                                Log.e("SELECTION", "DEsc: " + row.description);
                                accountEntries.get(position).checked = 1;
                                accountEntries.get(position).matchedDescription = row.description;
                                accountEntries.get(position).matchedAmount = row.amount;
                                accountEntries.get(position).matchedDate = row.date;
                                ReconciliationRow rowRow = rows.get(position);
                                rowRow.transaction = accountEntries.get(position);
                                rowRow.refresh();
                                // Looks up the chosen entry in statementEntries to link both sides
                                // by id. If it is not found (-1), only the account side records
                                // the match.
                                int indexOfMatching = ReconciliationTransaction.indexOfMatch(row, statementEntries);
                                if (indexOfMatching > -1) {
                                    accountEntries.get(position).matchedId = statementEntries.get(indexOfMatching).id;
                                    // Mirror image of the account side: the statement entry stores
                                    // the account entry's id, description, amount and date and is
                                    // flagged checked.
                                    statementEntries.get(indexOfMatching).matchedId = accountEntries.get(position).id;
                                    statementEntries.get(indexOfMatching).checked = 1;
                                    statementEntries.get(indexOfMatching).matchedDescription = accountEntries.get(position).description;
                                    statementEntries.get(indexOfMatching).matchedAmount = accountEntries.get(position).amount;
                                    statementEntries.get(indexOfMatching).matchedDate = accountEntries.get(position).date;
                                }
                                // Recounts after a pick so the totals include the new match.
                                // Clearing a match does not recount here.
                                updateTotals();
                            }
                        };
                        dialog.setRowSelectedListener(listener);
                        dialog.Q0(M(), "TnxPicker");
                    }
                };
                row.clearListener = new RowClearListener() {
                    @Override
                    public void onClear(int position) {
                        int statementId = accountEntries.get(position).matchedId;
                        accountEntries.get(position).checked = 0;
                        accountEntries.get(position).matchedDescription = "";
                        accountEntries.get(position).matchedAmount = 0.0;
                        accountEntries.get(position).matchedDate = Calendar.getInstance().getTimeInMillis();
                        accountEntries.get(position).matchedId = 0;
                        ReconciliationRow rowRow = rows.get(position);
                        rowRow.transaction = accountEntries.get(position);
                        rowRow.refresh();
                        statementEntries.get(statementId).checked = 0;
                        statementEntries.get(statementId).matchedDescription = "";
                        statementEntries.get(statementId).matchedAmount = 0.0;
                        statementEntries.get(statementId).matchedDate = Calendar.getInstance().getTimeInMillis();
                        statementEntries.get(statementId).matchedId = 0;
                    }
                };
                // The row view is added and the row is appended in the same order as the entries,
                // which keeps rows.get(position) and the entry list index-aligned.
                transactionContainer.addView(row.rowView);
                rows.add(row);
            }
        } else {
            // Statement view: the same wiring with the two lists swapped, so each statement
            // entry's picker offers the account entries.
            for (ReconciliationTransaction item : statementEntries) {
                LayoutInflater layoutInflater = getLayoutInflater();
                M();
                ReconciliationRow row = new ReconciliationRow(appSettings, layoutInflater,
                        transactionContainer, item);
                row.pickListener = new RowPickListener() {
                    @Override
                    public void onPick(int position) {
                        ReconcilePickerDialog dialog = new ReconcilePickerDialog(accountEntries);
                        ReconcilePickerDialog.OnRowSelectedListener listener = new ReconcilePickerDialog.OnRowSelectedListener() {
                            @Override
                            public void onRowSelected(ReconciliationTransaction row) {
                                Log.e("SELECTION", "DEsc: " + row.description);
                                // Flags the statement entry as checked and copies the chosen
                                // account entry's details into its matched fields.
                                statementEntries.get(position).checked = 1;
                                statementEntries.get(position).matchedDescription = row.description;
                                statementEntries.get(position).matchedAmount = row.amount;
                                statementEntries.get(position).matchedDate = row.date;
                                ReconciliationRow rowRow = rows.get(position);
                                rowRow.transaction = statementEntries.get(position);
                                rowRow.refresh();
                                // Finds the chosen entry in accountEntries so both sides can store
                                // each other's id and details. If it is not found (-1), only the
                                // statement side changes.
                                int indexOfMatching = ReconciliationTransaction.indexOfMatch(row, accountEntries);
                                if (indexOfMatching > -1) {
                                    statementEntries.get(position).matchedId = accountEntries.get(indexOfMatching).id;
                                    accountEntries.get(indexOfMatching).matchedId = statementEntries.get(position).id;
                                    accountEntries.get(indexOfMatching).checked = 1;
                                    accountEntries.get(indexOfMatching).matchedDescription = statementEntries.get(position).description;
                                    accountEntries.get(indexOfMatching).matchedAmount = statementEntries.get(position).amount;
                                    accountEntries.get(indexOfMatching).matchedDate = statementEntries.get(position).date;
                                }
                                updateTotals();
                            }
                        };
                        dialog.setRowSelectedListener(listener);
                        dialog.Q0(M(), "TnxPicker");
                    }
                };
                row.clearListener = new RowClearListener() {
                    @Override
                    public void onClear(int position) {
                        // Clears this statement entry's match in the same way as the account-side
                        // clear, including the current-time matched date.
                        int accountId = statementEntries.get(position).matchedId;
                        statementEntries.get(position).checked = 0;
                        statementEntries.get(position).matchedDescription = "";
                        statementEntries.get(position).matchedAmount = 0.0;
                        statementEntries.get(position).matchedDate = Calendar.getInstance().getTimeInMillis();
                        statementEntries.get(position).matchedId = 0;
                        ReconciliationRow rowRow = rows.get(position);
                        rowRow.transaction = statementEntries.get(position);
                        rowRow.refresh();
                        accountEntries.get(accountId).checked = 0;
                        accountEntries.get(accountId).matchedDescription = "";
                        accountEntries.get(accountId).matchedAmount = 0.0;
                        accountEntries.get(accountId).matchedDate = Calendar.getInstance().getTimeInMillis();
                        accountEntries.get(accountId).matchedId = 0;
                    }
                };
                transactionContainer.addView(row.rowView);
                rows.add(row);
            }
        }
        // Positions are assigned only after all rows exist. The pick and clear listeners index
        // accountEntries, statementEntries and rows with this number, and the label shows it
        // counting from 1.
        for (ReconciliationRow item : rows) {
            rows.get(i).position = i;
            rows.get(i).numberView.setText("#" + (i + 1));
            i += 1;
        }
        updateTotals();
    }

    /**
     * Splits the displayed list into checked and remaining entries, counts and sums each part, and
     * writes the results and a title into the summary views. Example: amounts 50 (checked), 20
     * (unchecked) and 30 (checked) give 2 reconciled totalling 80 and 1 remaining totalling 20.
     */
    public void updateTotals() {
        checkedCount = 0;
        remainingCount = 0;
        checkedTotal = 0.0;
        remainingTotal = 0.0;
        if (viewMode == 0) {
            for (ReconciliationTransaction entry : accountEntries) {
                if (entry.checked == 1) { checkedCount += 1; checkedTotal += entry.amount; }
                else { remainingCount += 1; remainingTotal += entry.amount; }
            }
        } else {
            for (ReconciliationTransaction entry : statementEntries) {
                if (entry.checked == 1) { checkedCount += 1; checkedTotal += entry.amount; }
                else { remainingCount += 1; remainingTotal += entry.amount; }
            }
        }
        // The count is placed into the localized template by replacing its [number_checked]
        // placeholder.
        numberReconciledView.setText(getString(R.string.reconcile_number).replace("[number_checked]", Integer.toString(checkedCount)));
        totalReconciledView.setText(FormatUtils.formatAmount(checkedTotal, locale));
        numberRemainingView.setText(getString(R.string.reconcile_remaining).replace("[remaining_checked]", Integer.toString(remainingCount)));
        totalRemainingView.setText(FormatUtils.formatAmount(remainingTotal, locale));
        if (viewMode == 0) {
            // The title needs reconciler.account in account view and statement in statement view,
            // so both must be loaded before any rebuild.
            titleEntityView.setText(getString(R.string.reconcile_account).replace("[acc_name]", reconciler.account.name));
        } else {
            titleEntityView.setText(getString(R.string.reconcile_statment).replace("[stmt_name]", statement.name));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // A successful result without data is only logged as an error.
            if (resultData != null) {
                Uri result = resultData.getData();
                logger.debug("Url selected: " + result);
                Context context = getApplicationContext();
                String[] arrayMonths = context.getResources().getStringArray(R.array.months_array);
                SharedPreferences.Editor editor = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
                BackupManager backupManager = new BackupManager(context);
                String numberString = operationNumberEdit.getText().toString();
                String fromDate = operationDateButton.getText().toString();
                String beginBalance = startDateButton.getText().toString();
                String endBalance = endDateButton.getText().toString();
                String accountTitle = getString(R.string.reconcile_account).replace("[acc_name]", reconciler.account.name);
                String statementTitle = getString(R.string.reconcile_statment).replace("[stmt_name]", statement.name);
                String reconciledNumber = numberReconciledView.getText().toString();
                String reconciledTotal = totalReconciledView.getText().toString();
                String remainingNumber = numberRemainingView.getText().toString();
                String remainingAmount = totalRemainingView.getText().toString();
                // The saved-file notice is shown once a URI has been returned.
                Toast.makeText(getApplicationContext(), getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
            } else {
                logger.error("Something when wrong while selecting the Uri");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());
        // The theme is chosen before setContentView, because a theme only affects views inflated
        // after it is set.
        if (settings.getThemeId() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        } else if (settings.getThemeId() == 2) {
            setTheme(R.style.AppThemePurple);
        } else if (settings.getThemeId() == 3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }
        setContentView(R.layout.activity_complete_reconciliation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(getToolbarColor());
        Q().A(toolbar);
        v.b.c.a actionBar = R();
        actionBar.o(true);
        actionBar.m(true);
        actionBar.q(R.drawable.ic_arrow_back_white_24dp);
        // Parsed once here and passed to every AccountStatement this screen builds.
        entityTypes = StringArrayParser.parse(getResources().getStringArray(R.array.entities_types));
        settings = new AppPreferences(getApplicationContext());
        operationNumberEdit = findViewById(R.id.operationNumber);
        operationDateButton = findViewById(R.id.operationDate);
        startDateButton = findViewById(R.id.startDate);
        endDateButton = findViewById(R.id.endDate);
        numberReconciledView = findViewById(R.id.numberReconciled);
        totalReconciledView = findViewById(R.id.totalReconciled);
        numberRemainingView = findViewById(R.id.numberRemaining);
        totalRemainingView = findViewById(R.id.totalRemaining);
        titleEntityView = (TextView) findViewById(R.id.titleEntity);
        reportTabs = (TabLayout) findViewById(R.id.reportTabs);
        transactionContainer = (LinearLayout) findViewById(R.id.transactionContainer);
        LinearLayout pickStatementAndAccount = (LinearLayout) findViewById(R.id.pickStatementAndAccount);
        operationLayout = (LinearLayout) findViewById(R.id.reconciliationOperation);
        TabLayout tabLayout = (TabLayout) reportTabs;
        // addTab selects the new tab only when the layout is empty, so the account tab starts
        // selected and the statement tab is added unselected.
        TabLayout.Tab newTab = tabLayout.newTab();
        newTab.setText(getString(R.string.bank_reconciliation_account_report_account));
        boolean bl = tabLayout.getTabCount() == 0;
        tabLayout.addTab(newTab, bl);
        TabLayout tabLayout2 = (TabLayout) reportTabs;
        TabLayout.Tab newTab2 = tabLayout2.newTab();
        newTab2.setText(getString(R.string.bank_reconciliation_account_report_statement));
        boolean bl2 = tabLayout2.getTabCount() == 0;
        tabLayout2.addTab(newTab2, bl2);
        // Default operation number: "BR-", the day as yyyyMMdd, a dash and the hour of day.
        // Pattern letter k counts hours 1 to 24, so midnight shows as 24.
        operationNumberEdit.setText("BR-" + new SimpleDateFormat("yyyyMMdd-k").format(new Date(Calendar.getInstance().getTimeInMillis())));
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        operationDateButton.setText(FormatUtils.formatDate(timeInMillis, settings.getDateFormat()));
        // Opens a date picker starting at the date on the button and writes the chosen date back.
        // Changing the operation date does not reload anything.
        operationDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("position", -1);
                args.putLong("current_date",
                        FormatUtils.parseDate(operationDateButton.getText().toString(), settings.getDateFormat()));
                DatePickerFragment fragment = DatePickerFragment.newInstance(args);
                fragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        operationDateButton.setText(FormatUtils.formatDate(date.getTimeInMillis(), settings.getDateFormat()));
                    }
                };
                fragment.Q0(M(), "operationDate");
            }
        });
        // The start date may not be later than minDate, because that would leave statement items
        // outside the period. A later date only shows a message naming minDate; an accepted date
        // triggers a full reload.
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("position", -2);
                args.putLong("current_date",
                        FormatUtils.parseDate(startDateButton.getText().toString(), settings.getDateFormat()));
                DatePickerFragment fragment = DatePickerFragment.newInstance(args);
                fragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        Log.v("DatePicker", date.getTimeInMillis() + "--" + minDate);
                        // Equal to minDate is accepted. Example: with the earliest item on the
                        // 5th, picking the 5th reloads, while picking the 6th shows the message.
                        if (date.getTimeInMillis() > minDate) {
                            j.a alertDialogBuilder = new j.a(CompleteReconciliationActivity.this);
                            String message = getString(R.string.bank_reconciliation_max_of_minimum)
                                    .replace("[date]", FormatUtils.formatDate(minDate, settings.getDateFormat()));
                            alertDialogBuilder.a.f = message;
                            alertDialogBuilder.c(getString(R.string.bank_reconciliation_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // no-op
                                        }
                                    });
                            alertDialogBuilder.a().show();
                        } else {
                            startDateButton.setText(FormatUtils.formatDate(date.getTimeInMillis(), settings.getDateFormat()));
                            loadTransactions();
                        }
                    }
                };
                fragment.Q0(M(), "start_date");
            }
        });
        // Mirror of the start-date rule: an end date earlier than maxDate is rejected with a
        // message naming maxDate, and otherwise the transactions are reloaded.
        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putInt("position", -3);
                args.putLong("current_date",
                        FormatUtils.parseDate(endDateButton.getText().toString(), settings.getDateFormat()));
                DatePickerFragment fragment = DatePickerFragment.newInstance(args);
                fragment.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        Log.v("DatePicker", date.getTimeInMillis() + "-" + maxDate);
                        if (date.getTimeInMillis() < maxDate) {
                            j.a alertDialogBuilder = new j.a(CompleteReconciliationActivity.this);
                            String message = getString(R.string.bank_reconciliation_min_of_maximum)
                                    .replace("[date]", FormatUtils.formatDate(maxDate, settings.getDateFormat()));
                            alertDialogBuilder.a.f = message;
                            alertDialogBuilder.c(getString(R.string.bank_reconciliation_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // no-op
                                        }
                                    });
                            alertDialogBuilder.a().show();
                        } else {
                            endDateButton.setText(FormatUtils.formatDate(date.getTimeInMillis(), settings.getDateFormat()));
                            loadTransactions();
                        }
                    }
                };
                fragment.Q0(M(), "end_date");
            }
        });
        locale = AmountParser.toLocale(settings.getLocale());
        // Missing extras keep all three ids at -1, which leads to the fresh-reconciliation path
        // with statement id -1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            reconciliationId = bundle.getInt("reconciliationId", -1);
            accountId = bundle.getInt("account_id", -1);
            statementId = bundle.getInt("statement_id", -1);
        }
        Log.e("EditReconciliation", "ReceiveID: " + reconciliationId);
        // A non-negative reconciliationId means an existing reconciliation is being edited, which
        // decides both the title and the loading path below.
        if (reconciliationId >= 0) {
            R().u(getString(R.string.bank_consolidation_title_edit));
        } else {
            R().u(getString(R.string.bank_consolidation_title));
        }
        TabLayout report_tabs = reportTabs;
        report_tabs.addOnTabSelectedListener(new ReportTabSelectedListener(CompleteReconciliationActivity.this));
        String localeFull = settings.getLocale();
        // The locale setting must hold a language and a country separated by an underscore; with
        // no underscore, loc[1] throws ArrayIndexOutOfBoundsException.
        String[] loc = localeFull.split("_");
        Currency currency = Currency.getInstance(new Locale(loc[0], loc[1]));
        // Edit path: the saved record replaces the account and statement ids from the intent and
        // sets the period buttons. The entry lists are then rebuilt from stored reconciliation
        // transactions rather than recomputed.
        if (reconciliationId >= 0) {
            // Starting from existing Reconciliation
            operationLayout.setVisibility(View.VISIBLE);
            accountEntries = new ArrayList<>();
            statementEntries = new ArrayList<>();
            ConsolidationLoader consolidationRecordLoader = new ConsolidationLoader(getApplicationContext());
            ConsolidationRecord consolidationRecord = consolidationRecordLoader.load(reconciliationId);
            // A missing record closes the screen at once.
            if (consolidationRecord == null) {
                finish();
                Toast.makeText(getApplicationContext(), "Not found", Toast.LENGTH_SHORT).show();
                return;
            }
            accountId = consolidationRecord.accountId;
            statementId = consolidationRecord.statementId;
            startDateButton.setText(FormatUtils.formatDate(consolidationRecord.startDate, settings.getDateFormat()));
            endDateButton.setText(FormatUtils.formatDate(consolidationRecord.endDate, settings.getDateFormat()));
            reconciler = new AccountStatement(getApplicationContext(), entityTypes, accountId);
            long myStartDate = FormatUtils.parseDate(startDateButton.getText().toString(), settings.getDateFormat());
            long myEndDate = FormatUtils.parseDate(endDateButton.getText().toString(), settings.getDateFormat());
            StatementLoader statementLoader = new StatementLoader(getApplicationContext());
            statement = statementLoader.load(statementId);
            // A saved reconciliation whose statement no longer exists closes the screen after a
            // notice, before any rows are built.
            if (statement == null) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.bank_reconciliation_statement_not_found), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Bounds reset to 0 because stored entries are not scanned for dates. The date
                // pickers then compare against 0, so any later start date is refused and any end
                // date is accepted.
                minDate = 0;
                maxDate = 0;
                ReconciliationTransactionLoader rtLoader = new ReconciliationTransactionLoader(getApplicationContext());
                ArrayList<ReconciliationTransaction> ruleItemList = rtLoader.loadByReconciliation(reconciliationId);
                // Each stored entry is copied with its checked flag and matchedId. Which list it
                // joins depends on its stored source value.
                for (ReconciliationTransaction entry : ruleItemList) {
                    Log.e("ReconcilItem", entry.description + " tick: " + entry.checked + " ID:" + entry.matchedId);
                    if (entry.source == 1) {
                        ReconciliationTransaction item = new ReconciliationTransaction();
                        item.id = entry.id;
                        item.description = entry.description;
                        item.amount = entry.amount;
                        item.source = 1;
                        item.checked = entry.checked;
                        item.matchedId = entry.matchedId;
                        if (item.checked == 1) {
                            // For a checked entry, indexOfPair searches the same stored list for
                            // its partner and copies that partner's description, amount and date
                            // into the matched fields. If no partner is found (-1), those fields
                            // are left unset.
                            int indexOfMatching = ReconciliationTransaction.indexOfPair(entry, ruleItemList);
                            if (indexOfMatching > -1) {
                                item.matchedDescription = ruleItemList.get(indexOfMatching).description;
                                item.matchedAmount = ruleItemList.get(indexOfMatching).amount;
                                item.matchedDate = ruleItemList.get(indexOfMatching).date;
                            }
                        }
                        item.date = entry.date;
                        statementEntries.add(item);
                    } else {
                        ReconciliationTransaction item = new ReconciliationTransaction();
                        item.id = entry.id;
                        item.description = entry.description;
                        item.amount = entry.amount;
                        item.source = 2;
                        item.checked = entry.checked;
                        item.matchedId = entry.matchedId;
                        if (item.checked == 1) {
                            int indexOfMatching = ReconciliationTransaction.indexOfPair(entry, ruleItemList);
                            if (indexOfMatching > -1) {
                                item.matchedDescription = ruleItemList.get(indexOfMatching).description;
                                item.matchedAmount = ruleItemList.get(indexOfMatching).amount;
                                item.matchedDate = ruleItemList.get(indexOfMatching).date;
                            }
                        }
                        item.date = entry.date;
                        accountEntries.add(item);
                    }
                }
                // Draws rows for the restored lists, which also sets the totals and the title.
                rebuildRows();
            }
        } else {
            loadTransactions();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_share_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // No return after finish(), so the home item falls through the checks below and ends in
        // super.onOptionsItemSelected.
        if (id == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        // The record is built from the button texts, so each date is parsed back using the same
        // format the buttons were written with.
        if (id == R.id.action_save) {
            saveData();
            ConsolidationRecord consolidation = new ConsolidationRecord();
            consolidation.number = operationNumberEdit.getText().toString();
            consolidation.date = FormatUtils.parseDate(operationDateButton.getText().toString(), settings.getDateFormat());
            consolidation.startDate = FormatUtils.parseDate(startDateButton.getText().toString(), settings.getDateFormat());
            consolidation.endDate = FormatUtils.parseDate(endDateButton.getText().toString(), settings.getDateFormat());
            consolidation.accountId = accountId;
            consolidation.statementId = statementId;
            ConsolidationLoader consolidationRecordLoader = new ConsolidationLoader(getApplicationContext());
            long result = 0;
            ReconciliationTransactionLoader rtLoader = new ReconciliationTransactionLoader(getApplicationContext());
            // Editing updates only the existing record's three dates; its number, account and
            // statement stay as stored. All of its stored transactions are then deleted so the
            // full lists can be inserted again.
            if (reconciliationId >= 0) {
                ConsolidationRecord existing = consolidationRecordLoader.load(reconciliationId);
                existing.date = FormatUtils.parseDate(operationDateButton.getText().toString(), settings.getDateFormat());
                existing.startDate = FormatUtils.parseDate(startDateButton.getText().toString(), settings.getDateFormat());
                existing.endDate = FormatUtils.parseDate(endDateButton.getText().toString(), settings.getDateFormat());
                result = consolidationRecordLoader.update(existing);
                rtLoader.deleteByReconciliation(reconciliationId);
            } else {
                result = consolidationRecordLoader.insert(consolidation);
            }
            // -1 from the loader leaves the screen open with nothing written. Otherwise both lists
            // are inserted under the result value, and the screen closes.
            if (result != -1) {
                // Fresh objects are inserted without copying id, so only the description, amount,
                // date, match id, checked flag and source are kept.
                for (ReconciliationTransaction entry : accountEntries) {
                    Log.v("TransactionX:1", entry.description);
                    ReconciliationTransaction transaction = new ReconciliationTransaction();
                    transaction.reconciliationId = (int) result;
                    transaction.description = entry.description;
                    transaction.amount = entry.amount;
                    transaction.date = entry.date;
                    transaction.matchedId = entry.matchedId;
                    transaction.checked = entry.checked;
                    transaction.source = entry.source;
                    rtLoader.insert(transaction);
                }
                // Statement-side entries follow the account-side ones with the same fields.
                for (ReconciliationTransaction entry : statementEntries) {
                    Log.v("TransactionX:2", entry.description);
                    ReconciliationTransaction transaction = new ReconciliationTransaction();
                    transaction.reconciliationId = (int) result;
                    transaction.description = entry.description;
                    transaction.amount = entry.amount;
                    transaction.date = entry.date;
                    transaction.matchedId = entry.matchedId;
                    transaction.checked = entry.checked;
                    transaction.source = entry.source;
                    rtLoader.insert(transaction);
                }
                finish();
            }
            return true;
        }
        if (id == R.id.action_share) {
            // The user picks where the CSV goes. The suggested file name is built from the
            // operation number with its spaces removed, and the chosen URI comes back through
            // onActivityResult under request code 3.
            ExportFormat selectedFormat = ExportFormat.EXPORT_CSV;
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            String numberString = operationNumberEdit.getText().toString();
            String statementName = "i_save_money_bank_statement_" + numberString.replace(" ", "") + ".csv";
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_TITLE, statementName);
            startActivityForResult(intent, 3);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        saveData();
    }

    @Override
    public void onNotice(Bundle params) {
        // no-op
    }

    /**
     * Export formats, each declared with the storage permission names passed to its constructor.
     */
    public enum ExportFormat {
        EXPORT_CSV("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        ExportFormat(String... permissions) {}
    }
}
