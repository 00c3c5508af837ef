/*
 * Builds or edits a bank reconciliation by comparing an account's transactions with the lines of a
 * saved statement over a date range. onCreate wires the views, pickers and share dialog, reads the
 * account, statement and reconciliation ids from the intent, and, when editing, restores the
 * stored items; otherwise it calls loadStatement. loadStatement fills accountItems from
 * ReconciliationCalculator and statementItems from StatementLineDao, matchEntries flags entries
 * found on both sides, and refreshRows draws whichever list mode selects and updates the four
 * balance labels. Tapping a row moves or drops an item and re-runs matching and drawing, and the
 * save action writes only the items moved across lists. loadStatement must run before refreshRows,
 * which reads both lists and the calculator.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import common.util.DateUtils;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.ismbasescreens.base.dialogs.ConfirmFragment;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;
import com.google.android.material.tabs.TabLayout;

import app.core.data.dao.ReconciliationDao;
import app.core.data.dao.ReconciliationItemDao;
import app.core.data.dao.StatementDao;
import app.core.data.dao.StatementLineDao;
import app.core.data.model.AccountItem;
import app.core.data.model.Reconciliation;
import app.core.data.model.ReconciliationItem;
import app.core.data.model.ResearchTransaction;
import app.core.data.model.Statement;
import app.core.data.model.StatementLine;
import app.core.data.prefs.AppPreferences;
import app.core.entities.ArrayIds;
import app.core.entities.DrawableRes;
import app.core.entities.LayoutIds;
import app.core.entities.MenuIds;
import app.core.entities.StringIds;
import app.core.entities.ThemeRes;
import app.core.entities.ViewIds;
import app.core.entities.widgets.CancelClickListener;
import app.core.entities.widgets.ConfirmClickListener;
import app.core.entities.widgets.NewRowClickListener;
import app.core.entities.widgets.ReconciliationRow;
import app.core.entities.widgets.RowDateListener;
import app.core.entities.widgets.RowTapListener;
import app.core.entities.widgets.TabSelectedListener;
import app.core.entities.reports.ReconciliationCalculator;
import app.common.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Hosts the reconciliation screen; it implements the fragment listener with an empty callback, so
 * events from BaseForm dialogs are accepted and ignored.
 */
public class CompleteReconciliationActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener {

    public EditText operationNumberInput;
    public EditText operationDateInput;
    public EditText startDateInput;
    public EditText endDateInput;
    public TextView accountBalanceView;
    public TextView statementBalanceView;
    public TextView accountInitialBalanceView;
    public TextView statementInitialBalanceView;
    public TabLayout reportTabs;
    public LinearLayout transactionContainer;
    /**
     * One row per item of the list shown in the current mode, in the same order, so an index into
     * rows is also an index into accountItems (mode 0) or statementItems (mode 1); onRowTapped
     * relies on this.
     */
    public ArrayList<ReconciliationRow> rows;

    public Drawable dateRangeIcon;
    public LinearLayout operationLayout;
    public TextView warningView;
    public Button newRowButton;

    /**
     * Tells which field a date picker is serving: -1 operation date, -2 start date, -3 end date,
     * and 0 or more a row index that the row date callback reads back when a date is picked.
     */
    public int pickerPosition = -1;
    /**
     * -1 means no stored reconciliation; any value of 0 or more switches onCreate to edit mode and
     * the save action to update.
     */
    public int reconciliationId = -1;
    public int accountId = -1;
    public int statementId = -1;
    public Currency currency;

    public AppPreferences settings;

    /**
     * Holds type 2 items built from statement lines plus any type 1 items moved here from the
     * account list by a tap.
     */
    public ArrayList<ReconciliationItem> statementItems;
    /**
     * Holds type 1 items built from account transactions plus any type 2 items moved here from the
     * statement list.
     */
    public ArrayList<ReconciliationItem> accountItems;

    /**
     * Both opening balances are added to the sums of their lists in refreshRows to give the
     * closing figures.
     */
    public double statementOpeningBalance = 0;
    public double accountOpeningBalance = 0;

    /**
     * Earliest and latest statement line dates in milliseconds, or the current time when the
     * statement has no lines; the start picker refuses dates after minDate and the end picker
     * refuses dates before maxDate.
     */
    public long minDate = 0;
    public long maxDate = 0;

    /**
     * Has a single constant, referenced only when the share menu item is chosen.
     */
    public  enum  ExportOption {
        EXPORT_CSV ("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        ExportOption(String... permissions) {
        }
    }


    // Dialog to share the reconciliation
    public AlertDialog shareDialog;
    /**
     * Built from a string array resource and handed to each new ReconciliationCalculator.
     */
    public ArrayList<AccountItem> entityTypes;

    /**
     * Builder of the share dialog
     */
    public AlertDialog.Builder alertBuilder;

    /**
     * Replaced on every load; refreshRows reads its accountName for the statement-view warning.
     */
    public ReconciliationCalculator calculator;



    /**
     * refreshRows draws accountItems only for 0 and statementItems for any other value, while
     * onRowTapped acts only on 0 and 1.
     */
    public int mode = 0; // 0: show the account items, 1: show the statement items

    //Buttons to allow the dialog buttons work
    public Button positiveButton;
    /**
     * Buttons inside the custom share view; their listeners receive this activity.
     */
    public Button negativeButton;

    //CSV encoding
    public RadioGroup encodingGroup;
    public RadioButton utf8Button;
    /**
     * Only one of the two encoding buttons is checked at start, chosen from the stored CSV
     * encoding.
     */
    public RadioButton latinButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme is applied after super.onCreate but before setContentView, because a theme set
        // after the layout is inflated does not restyle it.
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        // Index 1, 2 and 3 pick blue-grey, purple and blue; 0 or any other value falls through to
        // orange.
        if (settings.getThemeIndex() == 1)  setTheme(ThemeRes.AppThemeBlueGrey);
        else if (settings.getThemeIndex() == 2)  setTheme(ThemeRes.AppThemePurple);
        else if (settings.getThemeIndex() == 3)  setTheme(ThemeRes.AppThemeBlue);
        else setTheme(ThemeRes.AppThemeOrange);
        setContentView(LayoutIds.activity_complete_reconciliation);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.my_toolbar);
        // The toolbar colour comes from the chosen theme through the base activity rather than
        // from the layout.
        toolbar.setBackgroundColor(getPrimaryColor());
        setSupportActionBar(toolbar);

        // Show back button
        ActionBar actionBar = getSupportActionBar();
        actionBar.n(true);
        actionBar.m(true);
        actionBar.p(DrawableRes.ic_arrow_back_white_24dp);

        // Entity types come from a resource array; the calculator needs them to load the account's
        // transactions.
        entityTypes = DateUtils.toEntityTypes(getResources().getStringArray(ArrayIds.entities_types));

        settings = new AppPreferences(getApplicationContext());
        operationNumberInput = (EditText) findViewById(ViewIds.operationNumber);
        operationDateInput = (EditText) findViewById(ViewIds.operationDate);
        startDateInput = (EditText) findViewById(ViewIds.startDate);
        endDateInput = (EditText) findViewById(ViewIds.endDate);
        accountBalanceView = (TextView) findViewById(ViewIds.textAccountBalance);
        statementBalanceView = (TextView) findViewById(ViewIds.textStatementBalance);
        accountInitialBalanceView = (TextView) findViewById(ViewIds.textAccountInitialBalance);
        statementInitialBalanceView = (TextView) findViewById(ViewIds.textStatementInitialBalance);
        reportTabs = (TabLayout) findViewById(ViewIds.reportTabs);
        transactionContainer = (LinearLayout) findViewById(ViewIds.transactionContainer);
        // The two-argument getDrawable with a theme exists from API 23; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dateRangeIcon = getResources().getDrawable(DrawableRes.ic_date_range_black_24dp, null);
        } else {
            dateRangeIcon = getResources().getDrawable(DrawableRes.ic_date_range_black_24dp);
        }
        LinearLayout container =  (LinearLayout) findViewById(ViewIds.pickStatementAndAccount);
        operationLayout =  (LinearLayout) findViewById(ViewIds.reconciliationOperation);
        warningView = (TextView) findViewById(ViewIds.warning_message);

        newRowButton = (Button) findViewById(ViewIds.button_new_row);

        TabLayout.Tab accountTab = reportTabs.i();
        accountTab.b(getString(StringIds.bank_reconciliation_account_report_account));
        reportTabs.a(accountTab, reportTabs.c_4.isEmpty());
        TabLayout.Tab statementTab = reportTabs.i();
        statementTab.b(getString(StringIds.bank_reconciliation_account_report_statement));
        reportTabs.a(statementTab, reportTabs.c_4.isEmpty());

        // Default operation number is "BR-" followed by the date as yyyyMMdd and the hour of day
        // in pattern k (1 to 24), so an operation started at 2 pm gets a suffix of -14.
        operationNumberInput.setText("BR-" + new SimpleDateFormat("yyyyMMdd-k").format(new Date(Calendar.getInstance().getTimeInMillis())));
        // Operation date defaults to today, formatted with the user's date format.
        operationDateInput.setText(DateUtils.formatDate(Calendar.getInstance().getTimeInMillis(), settings.getDateFormat()));

        operationDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pick the operation date
                Bundle bundle = new Bundle();
                // -1 marks the operation date; the position and the parsed field value are passed
                // so the picker opens on the date already shown.
                pickerPosition = -1;
                bundle.putInt("position", -1);
                bundle.putLong("current_date", DateUtils.parseDate(operationDateInput.getText().toString(), settings.getDateFormat()));
                DatePickerFragment datePicker;

                datePicker = DatePickerFragment.newInstance(bundle);
                datePicker.dateListener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar pickedDate) {
                        // Only the field text changes; the value is parsed again when saving.
                        operationDateInput.setText(DateUtils.formatDate(pickedDate.getTimeInMillis(), settings.getDateFormat()));
                    }
                };
                datePicker.show(getSupportFragmentManager(), "operationDate");
            }
        });

        startDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pick a Date (as filter for the transactions)
                Bundle bundle = new Bundle();
                // -2 marks the start date picker.
                pickerPosition = -2;
                bundle.putInt("position", -2);
                bundle.putLong("current_date", DateUtils.parseDate(startDateInput.getText().toString(), settings.getDateFormat()));
                DatePickerFragment datePicker;

                datePicker = DatePickerFragment.newInstance(bundle);
                datePicker.dateListener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar pickedDate) {
                        Log.v("DatePicker", pickedDate.getTimeInMillis() + "--" + minDate);
                        // A start later than the earliest statement line would hide some lines, so
                        // the pick is refused with a message naming that earliest date; for
                        // example, with the first line on the 10th, choosing the 12th shows the
                        // message while choosing the 5th is accepted.
                        if (pickedDate.getTimeInMillis() > minDate) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CompleteReconciliationActivity.this);
                            String message = getString(StringIds.bank_reconciliation_max_of_minimum);
                            message = message.replace("[date]", DateUtils.formatDate(minDate, settings.getDateFormat()));
                            builder.a.h = message;
                            builder.d(getString(StringIds.bank_reconciliation_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            AlertDialog dialog = builder.a();
                            dialog.show();
                        } else {
                            // An accepted start date immediately reloads both lists for the new
                            // range.
                            startDateInput.setText(DateUtils.formatDate(pickedDate.getTimeInMillis(), settings.getDateFormat()));
                            loadStatement();
                        }
                    }

                };
                datePicker.show(getSupportFragmentManager(), "start_date");
            }
        });

        endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pick a Date (as filter for the transactions)
                Bundle bundle = new Bundle();
                // -3 marks the end date picker.
                pickerPosition = -3;
                bundle.putInt("position", -3);
                bundle.putLong("current_date", DateUtils.parseDate(endDateInput.getText().toString(), settings.getDateFormat()));
                DatePickerFragment datePicker;

                datePicker = DatePickerFragment.newInstance(bundle);
                datePicker.dateListener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar pickedDate) {
                        Log.v("DatePicker", pickedDate.getTimeInMillis() +"-" + maxDate);
                        // Mirrors the start check: an end earlier than the latest statement line
                        // is refused and the message shows that latest date.
                        if (pickedDate.getTimeInMillis() < maxDate) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CompleteReconciliationActivity.this);
                            String message = getString(StringIds.bank_reconciliation_min_of_maximum);
                            message = message.replace("[date]", DateUtils.formatDate(maxDate, settings.getDateFormat()));
                            builder.a.h = message;
                            builder.d(getString(StringIds.bank_reconciliation_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                            AlertDialog dialog = builder.a();
                            dialog.show();
                        } else {
                            // An accepted end date reloads both lists for the new range.
                            endDateInput.setText(DateUtils.formatDate(pickedDate.getTimeInMillis(), settings.getDateFormat()));
                            loadStatement();
                        }

                    }

                };
                datePicker.show(getSupportFragmentManager(), "end_date");
            }
        });

        // This locale is used only by formatMoney in refreshRows.
        locale = DateUtils.toLocale(settings.getLocaleCode());

        // Get the reconciliation, account and statement ids from the previous activity
        Bundle extras = getIntent().getExtras();
        // Missing extras, or missing keys, leave all three ids at -1.
        if (extras != null) {
            reconciliationId = extras.getInt("reconciliationId", -1);
            accountId = extras.getInt("account_id", -1);
            statementId = extras.getInt("statement_id", -1);
        }

        // Debug log of the received reconciliation id.
        Log.v("EditReconciliation", "ReceiveID: " + reconciliationId);


        // Share dialog
        alertBuilder = new AlertDialog.Builder(this);
        FrameLayout shareView = (FrameLayout) getLayoutInflater().inflate(LayoutIds.share_csv_dialog, null);

        // The two buttons
        negativeButton = (Button) shareView.findViewById(ViewIds.btn_negative);
        positiveButton = (Button) shareView.findViewById(ViewIds.btn_positive);

        // The CSV encoding
        encodingGroup = (RadioGroup) shareView.findViewById(ViewIds.enCodingGroup);
        utf8Button = (RadioButton) shareView.findViewById(ViewIds.encoding_uft8);
        latinButton = (RadioButton) shareView.findViewById(ViewIds.encoding_latin);

        // Any stored encoding other than "ISO-8859-15" selects UTF-8.
        if (settings.getCsvEncoding().equals("ISO-8859-15")) {
            latinButton.setChecked(true);
            utf8Button.setChecked(false);
        } else {
            latinButton.setChecked(false);
            utf8Button.setChecked(true);
        }

        // Both dialog buttons get listener objects that hold this activity, so they can read the
        // encoding buttons and dismiss shareDialog.
        negativeButton.setOnClickListener(new CancelClickListener(this));

        positiveButton.setOnClickListener(new ConfirmClickListener(this));

        alertBuilder.a.t = shareView;
        alertBuilder.a.s = 0;
        alertBuilder.a.u = false;
        shareDialog = alertBuilder.a();

        // A non-negative reconciliationId selects the edit title; otherwise the new-reconciliation
        // title is used.
        if (reconciliationId>=0) getSupportActionBar().t(getString(StringIds.bank_consolidation_title_edit));
        else getSupportActionBar().t(getString(StringIds.bank_consolidation_title));

        TabSelectedListener tabListener = new TabSelectedListener(this);
        if (!reportTabs.G.contains(tabListener)) {
            reportTabs.G.add(tabListener);
        }

        // The new-row button delegates to a listener object that receives this activity.
        newRowButton.setOnClickListener(new NewRowClickListener(this));

        // The locale code is split on "_" into language and country, so a code such as "en_US"
        // gives Locale("en", "US") and its currency symbol; a code without "_" has no second part
        // and the index access throws.
        String[] localeCode = settings.getLocaleCode().split("_");
        currency = Currency.getInstance(new Locale(localeCode[0], localeCode[1]));

        // Edit mode: the stored reconciliation supplies account, statement and date range, and its
        // saved items are merged in.
        if (reconciliationId >=0) {

            // The operation block is made visible only when an existing reconciliation is being
            // edited.
            operationLayout.setVisibility(View.VISIBLE);
            accountItems = new ArrayList<>();
            statementItems = new ArrayList<>();

            Reconciliation op = new ReconciliationDao(getApplicationContext()).getById(reconciliationId);

            // Stored ids replace the ones from the intent.
            accountId = op.accountId;
            statementId = op.statementId;

            // Get dates to filter transactions
            startDateInput.setText(DateUtils.formatDate(op.startDate, settings.getDateFormat()));
            endDateInput.setText(DateUtils.formatDate(op.endDate, settings.getDateFormat()));

            long initialDate = DateUtils.parseDate(startDateInput.getText().toString(), settings.getDateFormat());
            long finalDate = DateUtils.parseDate(endDateInput.getText().toString(), settings.getDateFormat());

            // Get the statement
            Statement statement = new StatementDao(getApplicationContext()).getById(statementId);
            // Without its statement the reconciliation cannot be shown, so the screen closes; the
            // return also skips loadStatement, which would read the missing statement.
            if (statement==null) {
                Toast.makeText(getApplicationContext(), getString(StringIds.bank_reconciliation_statement_not_found),
                        Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            else {
                // Load the statement
                ArrayList<StatementLine> lines = new StatementLineDao(getApplicationContext()).getLinesByStatement(statementId);
                statementOpeningBalance = statement.balance;

                minDate = 0;
                maxDate = 0;

                // Each statement line becomes a type 2 item, and the loop widens both the working
                // range and minDate/maxDate to cover every line; for a field range of the 5th to
                // the 20th with lines on the 3rd and the 25th, the range becomes the 3rd to the
                // 25th.
                for (StatementLine line : lines) {
                    ReconciliationItem item = new ReconciliationItem();
                    item.id = line.id;
                    item.description = line.description;
                    item.amount = line.amount;
                    item.type = 2;
                    item.date = line.date;
                    statementItems.add(item);

                    // The first line seeds minDate and maxDate, because 0 means nothing has been
                    // seen yet.
                    if (minDate == 0) minDate = item.date;
                    if (maxDate == 0) maxDate = item.date;

                    if (finalDate == 0) initialDate = item.date;
                    if (finalDate == 0) finalDate = item.date;
                    if (item.date < initialDate) initialDate = item.date;
                    else if (item.date > finalDate) finalDate = item.date;
                    if (item.date < minDate) minDate = item.date;
                    else if (item.date > maxDate) maxDate = item.date;
                }

                // With no statement lines, the bounds fall back to the current time, so the
                // pickers still have a reference date.
                if (minDate == 0) minDate = Calendar.getInstance().getTimeInMillis();
                if (maxDate == 0) maxDate = Calendar.getInstance().getTimeInMillis();

                if (initialDate == 0) initialDate = Calendar.getInstance().getTimeInMillis();
                if (finalDate == 0) finalDate = Calendar.getInstance().getTimeInMillis();

                // Load the account
                calculator = new ReconciliationCalculator(getApplicationContext(), entityTypes, accountId);

                if (calculator.account == null) {
                    Toast.makeText(getApplicationContext(), getString(StringIds.bank_reconciliation_account_not_found),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    // loadTransactions fills transactions and openingBalance for the working
                    // range, and both are read right after.
                    calculator.loadTransactions(initialDate, finalDate);
                    ArrayList<ResearchTransaction> accountTransactions = calculator.transactions;

                    this.accountOpeningBalance = calculator.openingBalance;

                    for (ResearchTransaction transaction : accountTransactions) {
                        // Transactions of type 4 and 5 are left out of the account list.
                        if (transaction.type == 5 || transaction.type == 4) continue;

                        ReconciliationItem item = new ReconciliationItem();
                        if (transaction.type != 1 && transaction.type != 3)
                            item.amount = transaction.amount;
                        else item.amount = transaction.amount;
                        // Transactions without a description are skipped before any field is
                        // copied.
                        if (transaction.description == null) continue;
                        item.id = (int) transaction.id;
                        item.description = transaction.description;

                        item.type = 1;
                        // Transaction dates are stored in seconds and converted to milliseconds,
                        // so they compare directly with statement line dates.
                        item.date = transaction.dateSeconds * 1000L;

                        Log.v("FillStmt" , "N: "+item.description);

                        accountItems.add(item);

                    }

                    // Fill the header texts
                    startDateInput.setText(DateUtils.formatDate(initialDate, settings.getDateFormat()));
                    endDateInput.setText(DateUtils.formatDate( finalDate, settings.getDateFormat()));

                    // Saved items are placed crosswise: a stored type 1 (account) item goes into
                    // statementItems and a stored type 2 (statement) item goes into accountItems,
                    // which mirrors what the save action writes.
                    ArrayList<ReconciliationItem> items = new ReconciliationItemDao(getApplicationContext()).
                            getItemsByReconciliation(reconciliationId);
                    for (ReconciliationItem item : items) {
                        Log.v("ReconcilItem", item.description);
                        if (item.type == 1) {
                            ReconciliationItem ri = new ReconciliationItem();
                            ri.id = item.id;
                            ri.description = item.description;
                            ri.amount= item.amount;
                            ri.type = 1;
                            ri.date = item.date;
                            statementItems.add(ri);
                        } else {
                            ReconciliationItem ri = new ReconciliationItem();
                            ri.id = item.id;
                            ri.description = item.description;
                            ri.amount= item.amount;
                            ri.type = 2;
                            ri.date = item.date;
                            accountItems.add(ri);
                        }

                    }
                    // Matching and drawing here show the merged lists.
                    matchEntries();
                    refreshRows();
                }
            }
        }

        // Runs in new mode only; it builds both lists from scratch from the dates now
        // in the fields, so edit mode keeps the stored items merged above.
        if (reconciliationId < 0) loadStatement();
    }

    /**
     * Sets matched to 1 on entries that have a counterpart in the other list, first resetting
     * every flag to 0; null descriptions are replaced with "" in place.
     */
    public final void matchEntries() {

        // For-each loops give no index, so a separate counter tracks each position for the
        // get(...) calls.
        int matches = 0;

        for (ReconciliationItem item : accountItems) {
            accountItems.get(matches).matched = 0;
            matches++;
        }

        matches = 0;

        for (ReconciliationItem item : statementItems) {
            statementItems.get(matches).matched = 0;
            matches++;
        }

        // First pass, from the account side: each account item takes the first statement item that
        // passes either test below, and both are marked.
        int matches1 = 0;
        for (ReconciliationItem item : accountItems) {
            int itemMatchAt = 0;
            boolean itemMatched = false;
            for (ReconciliationItem item2 : statementItems) {
                if (item2.description == null) item2.description = "";
                if (item.description == null) item.description = "";

                // First test: the statement item is not yet matched, the millisecond dates and the
                // amounts are exactly equal, and the statement description contains the account
                // description, ignoring case and outer spaces. For example, an account item "Rent"
                // of 50.0 and a statement line "RENT PAYMENT" of 50.0 on the same date match
                // because "rent payment" contains "rent".
                if (item2.matched != 1 && item2.date == item.date && item2.amount == item.amount && (item2.description.toLowerCase().trim().contains(item.description.toLowerCase().trim())) ) {
                    statementItems.get(itemMatchAt).matched = 1;
                    itemMatched = true;
                    break;
                }
                else if (item2.matched != 1 && item2.date == item.date && item2.amount == item.amount && item.description.toLowerCase().trim().contains(item2.description.toLowerCase().trim())) {
                    statementItems.get(itemMatchAt).matched = 1;
                    itemMatched = true;
                    break;
                }

                itemMatchAt++;
            }
            if (itemMatched) {
                accountItems.get(matches1).matched = 1;
            }
            matches1++;
        }

        // Second pass, from the statement side, uses the same two tests with the roles swapped on
        // the statement items still unmatched, so one missed by the first pass can still be paired.
        int matches2 = 0;
        for (ReconciliationItem item : statementItems) {
            int itemMatchAt = 0;
            boolean itemMatched = false;
            for (ReconciliationItem item2 : accountItems) {
                if (item2.description == null) item2.description = "";
                if (item.description == null) item.description = "";
                if (item.matched != 1 && item2.matched != 1 && item2.date == item.date && item2.amount == item.amount && (item2.description.toLowerCase().trim().contains(item.description.toLowerCase().trim())) ) {
                    accountItems.get(itemMatchAt).matched = 1;
                    itemMatched = true;
                    break;
                }
                else if (item.matched != 1 && item2.matched != 1 && item2.date == item.date && item2.amount == item.amount && item.description.toLowerCase().trim().contains(item2.description.toLowerCase().trim())) {
                    accountItems.get(itemMatchAt).matched = 1;
                    itemMatched = true;
                    break;
                }
                itemMatchAt++;
            }
            if (itemMatched) {
                statementItems.get(matches2).matched = 1;
            }
            matches2++;
        }
    }


    /**
     * Rebuilds both lists for the date range in the start and end fields, widens that range to
     * cover every statement line, writes the range back to the fields, and then matches and
     * redraws; stored reconciliation items are not read here.
     */
    public void loadStatement() {

        // Fill the statement and account transactions lists
        accountItems = new ArrayList<>();
        statementItems = new ArrayList<>();

        long initialDate = DateUtils.parseDate(startDateInput.getText().toString(), settings.getDateFormat());
        long finalDate = DateUtils.parseDate(endDateInput.getText().toString(), settings.getDateFormat());

        // Get the statement
        Statement statement = new StatementDao(getApplicationContext()).getById(statementId);
        ArrayList<StatementLine> lines = new StatementLineDao(getApplicationContext()).getLinesByStatement(statementId);
        // The statement is used without a null check here; onCreate's edit path checks it before
        // this runs.
        statementOpeningBalance = statement.balance;

        minDate = 0;
        maxDate = 0;

        for (StatementLine line : lines) {
            ReconciliationItem item = new ReconciliationItem();
            item.id = line.id;
            item.description = line.description;
            item.amount = line.amount;
            item.type = 2;
            item.date = line.date;
            statementItems.add(item);

            // Same bound tracking as in onCreate: the first line seeds minDate and maxDate, and
            // later lines widen them and the working range.
            if (minDate == 0) minDate = item.date;
            if (maxDate == 0) maxDate = item.date;

            if (finalDate == 0) initialDate = item.date;
            if (finalDate == 0) finalDate = item.date;
            if (item.date < initialDate) initialDate = item.date;
            else if (item.date > finalDate) finalDate = item.date;
            if (item.date < minDate) minDate = item.date;
            else if (item.date > maxDate) maxDate = item.date;
        }

        // No statement lines means both the picker bounds and the working range fall back to the
        // current time.
        if (minDate == 0) minDate = Calendar.getInstance().getTimeInMillis();
        if (maxDate == 0) maxDate = Calendar.getInstance().getTimeInMillis();

        if (initialDate == 0) initialDate = Calendar.getInstance().getTimeInMillis();
        if (finalDate == 0) finalDate = Calendar.getInstance().getTimeInMillis();

        // Load the account
        calculator = new ReconciliationCalculator(getApplicationContext(), entityTypes, accountId);

        // With no account, the method returns before matching, drawing or rewriting the date
        // fields, so the rows drawn earlier stay on screen while both lists have already been
        // replaced.
        if (calculator.account == null) {
            Toast.makeText(getApplicationContext(), getString(StringIds.bank_reconciliation_account_not_found),
                    Toast.LENGTH_LONG).show();
            return;
        }
        else {
            calculator.loadTransactions(initialDate, finalDate);
            ArrayList<ResearchTransaction> accountTransactions = calculator.transactions;

            this.accountOpeningBalance = calculator.openingBalance;

            for (ResearchTransaction transaction : accountTransactions) {
                // Types 4 and 5 and description-less transactions are excluded, as in onCreate.
                if (transaction.type == 5 || transaction.type == 4) continue;

                ReconciliationItem item = new ReconciliationItem();
                if (transaction.type != 1 && transaction.type != 3)
                    item.amount = transaction.amount;
                else item.amount = transaction.amount;
                if (transaction.description == null) continue;
                item.id = (int) transaction.id;
                item.description = transaction.description;

                item.type = 1;
                item.date = transaction.dateSeconds * 1000L;

                Log.v("DisplayStmt" , "N: "+item.description);

                accountItems.add(item);

            }

        }

        // Fill the header texts
        startDateInput.setText(DateUtils.formatDate(initialDate, settings.getDateFormat()));
        endDateInput.setText(DateUtils.formatDate( finalDate, settings.getDateFormat()));

        matchEntries();
        refreshRows();
    }

    /**
     * Handles a tap on the row at position in the current view. A matched row removes its item
     * from the shown list. An unmatched item is added, as the same object, to the other list; the
     * following matchEntries then finds it equal to itself on date, amount and description and
     * marks it matched on both sides.
     */
    public static void onRowTapped(CompleteReconciliationActivity activity, int position) {

        if (activity.mode==0) {
            ReconciliationItem item = activity.accountItems.get(position);
            // The row's flag is the one set at the last refreshRows, while item.matched is the
            // current flag; the info dialog appears only when these two disagree.
            if (activity.rows.get(position).matched) {
                activity.accountItems.remove(position);
                activity.matchEntries();
                activity.refreshRows();
                return;
            } else {
                if (item.matched==0) {
                    // The item stays in accountItems as well, so the two lists share one object
                    // until the row is removed.
                    activity.statementItems.add(item);
                }
                else {
                    Bundle args = new Bundle();
                    // The info dialog shows a message and an OK label read from string resources
                    // passed in the bundle.
                    args.putInt("message", StringIds.bank_reconciliation_item_account);
                    args.putInt("ok", StringIds.bank_reconciliation_item_ok);
                    ConfirmFragment info = ConfirmFragment.newInstance(args);
                    info.show(activity.getSupportFragmentManager(), "info");
                }
            }
        }
        else if (activity.mode==1) {
            ReconciliationItem item = activity.statementItems.get(position);
            if (activity.rows.get(position).matched) {
                activity.statementItems.remove(position);
                activity.matchEntries();
                activity.refreshRows();
                return;
            } else {
                if (item.matched==0) {
                    activity.accountItems.add(item);
                }
                else {
                    Bundle args = new Bundle();
                    args.putInt("message", StringIds.bank_reconciliation_item);
                    args.putInt("ok", StringIds.bank_reconciliation_item_ok);
                    ConfirmFragment info = ConfirmFragment.newInstance(args);
                    info.show(activity.getSupportFragmentManager(), "info");
                }
            }
        }
        // Reached only when nothing was removed; it re-runs matching after an item was added, or
        // after the info dialog, and redraws.
        activity.matchEntries();
        activity.refreshRows();
    }

    /**
     * Set in onCreate from the stored locale code and used only for money formatting.
     */
    public Locale locale;

    /**
     * Rebuilds the transaction list view from scratch for the current mode, then numbers the rows
     * and recomputes the balances; it needs accountItems, statementItems, currency and calculator
     * to be set.
     */
    public final void refreshRows(){

        transactionContainer.removeAllViews();
        rows = new ArrayList<>();
        // The warning is hidden first and turned on again only if some shown item is unmatched.
        warningView.setVisibility(View.GONE);

        if (mode==0) {
            for (ReconciliationItem item : accountItems) {

                boolean matched = item.matched==1;
                // signal is 0 for items that belong to the account list (type 1) and 1 for
                // statement items moved into it.
                int signal = 1;
                if (item.type==1) signal = 0;

                ReconciliationRow row = new ReconciliationRow(getApplicationContext(),
                        currency.getSymbol(),
                        dateRangeIcon, item.type, matched, signal);

                row.descriptionView.setText(item.description);
                row.amountView.setText(Double.toString(item.amount));
                row.dateView.setText(DateUtils.formatDate(item.date, settings.getDateFormat()));

                row.dateListener = new RowDateListener() {
                    @Override
                    public void onDateClick(int position) {
                        Bundle bundle = new Bundle();
                        // The row index is stored before the picker opens because the date
                        // callback reads pickerPosition, not its own argument, to find the row.
                        pickerPosition = position;
                        bundle.putInt("position", position);
                        bundle.putLong("current_date", DateUtils.parseDate(rows.get(position).dateView.getText().toString(), settings.getDateFormat()));
                        DatePickerFragment datePicker;

                        datePicker = DatePickerFragment.newInstance(bundle);
                        datePicker.dateListener = new DatePickerFragment.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Calendar pickedDate) {
                                // A picked date changes only the row's text, not item.date, so it
                                // has no effect on matching or on what is saved.
                                rows.get(pickerPosition).dateView.setText(DateUtils.formatDate(pickedDate.getTimeInMillis(), settings.getDateFormat()));
                            }
                        };
                        datePicker.show(getSupportFragmentManager(), "row_reconsiliation");
                    }
                };

                row.tapListener = new RowTapListener() {
                    @Override
                    public void onRowTap(int position, View rowView) {

                            // Taps go through the static handler with the position given by the
                            // row.
                            onRowTapped(CompleteReconciliationActivity.this, position);

                    }
                };

                transactionContainer.addView(row.rowView);
                rows.add(row);

                // A single unmatched item is enough to show the account-side instruction.
                if (item.matched==0) {
                    warningView.setVisibility(View.VISIBLE);
                    warningView.setText(getString(StringIds.bank_reconciliation_instruction_1));
                }
            }

        }
        else {
            for (ReconciliationItem item : statementItems) {

                boolean matched = item.matched==1;
                int signal = 1;
                // In the statement view, statement items (type 2) get signal 0 and account items
                // moved in get 1.
                if (item.type==2) signal = 0;

                ReconciliationRow row = new ReconciliationRow(getApplicationContext(),
                        currency.getSymbol(),
                        dateRangeIcon, item.type, matched, signal);

                row.dateListener = new RowDateListener() {
                    @Override
                    public void onDateClick(int position) {
                        Bundle bundle = new Bundle();
                        pickerPosition = position;
                        bundle.putInt("position", position);
                        bundle.putLong("current_date", DateUtils.parseDate(rows.get(position).dateView.getText().toString(), settings.getDateFormat()));
                        DatePickerFragment datePicker;

                        datePicker = DatePickerFragment.newInstance(bundle);
                        datePicker.dateListener = new DatePickerFragment.OnDateSelectedListener() {
                            @Override
                            public void onDateSelected(Calendar pickedDate) {
                                rows.get(pickerPosition).dateView.setText(DateUtils.formatDate(pickedDate.getTimeInMillis(), settings.getDateFormat()));
                            }
                        };
                        datePicker.show(getSupportFragmentManager(), "row_reconsiliation");
                    }
                };

                row.tapListener = new RowTapListener() {
                    @Override
                    public void onRowTap(int position, View rowView) {

                        onRowTapped(CompleteReconciliationActivity.this, position);

                    }
                };

                row.descriptionView.setText(item.description);
                row.amountView.setText(Double.toString(item.amount));
                row.dateView.setText(DateUtils.formatDate(item.date, settings.getDateFormat()));
                transactionContainer.addView(row.rowView);
                rows.add(row);

                if (item.matched==0) {
                    warningView.setVisibility(View.VISIBLE);
                    // The statement-side instruction has its [account] placeholder replaced with
                    // the calculator's account name.
                    warningView.setText(getString(StringIds.bank_reconciliation_instruction_2).replace("[account]",calculator.accountName));
                }
            }
        }


        // Numbering runs after every row exists, so each row's position equals its index in rows
        // and in the shown list, counting from #0.
        int counter = 0;
        for (ReconciliationRow row : rows) {
            row = rows.get((counter));
            row.position = counter;
            row.numberView.setText(new StringBuilder().append("#").append(Integer.toString(counter)).toString());
            counter++;
        }

        double accountRest = 0;
        double statementRest = 0;

        // Both sums are taken over the full lists, whatever the mode: accountRest adds
        // statementItems and statementRest adds accountItems.
        for (ReconciliationItem item : statementItems) accountRest +=item.amount;
        for (ReconciliationItem item : accountItems) statementRest  +=item.amount;

        // The account closing figure is the account opening balance plus the accountItems total;
        // with an opening of 100 and items of 20 and -5 it shows 115. The statement figure is
        // built the same way from statementItems.
        accountBalanceView.setText(DateUtils.formatMoney(accountOpeningBalance + statementRest, locale));
        statementBalanceView.setText(DateUtils.formatMoney(statementOpeningBalance  + accountRest, locale));
        accountInitialBalanceView.setText(DateUtils.formatMoney(accountOpeningBalance,locale));
        statementInitialBalanceView.setText(DateUtils.formatMoney(statementOpeningBalance,locale));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.save_share_nemu, menu);
        // The save and share items come from the inflated menu; clicks arrive in
        // onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Back in the toolbar returns RESULT_CANCELED and finishes; there is no return, so the id
        // is then checked against the other items and finally passed to super.
        if (id == android.R.id.home) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

        // Save writes the reconciliation header and then only the items that crossed lists, which
        // onCreate reloads crosswise when the reconciliation is opened again.
        if (id == ViewIds.action_save) {
            closeKeyboard();
            // Create new Reconciliation
            Reconciliation reconciliation = new Reconciliation();
            reconciliation.name = operationNumberInput.getText().toString();
            reconciliation.date = DateUtils.parseDate(operationDateInput.getText().toString(), settings.getDateFormat());
            reconciliation.startDate = DateUtils.parseDate(startDateInput.getText().toString(), settings.getDateFormat());
            reconciliation.endDate = DateUtils.parseDate(endDateInput.getText().toString(), settings.getDateFormat());
            reconciliation.accountId = accountId;
            reconciliation.statementId = statementId;

            ReconciliationDao dao = new ReconciliationDao(getApplicationContext());
            ReconciliationItemDao dao2 = new ReconciliationItemDao(getApplicationContext());

            long result;
            // When editing, the stored record is reloaded so its name, account and statement stay
            // as they were, only the three dates are updated, and all of its old items are deleted
            // before the current ones are written.
            if ( reconciliationId >=0) {
                reconciliation = dao.getById(reconciliationId);
                reconciliation.date = DateUtils.parseDate(operationDateInput.getText().toString(), settings.getDateFormat());
                reconciliation.startDate = DateUtils.parseDate(startDateInput.getText().toString(), settings.getDateFormat());
                reconciliation.endDate = DateUtils.parseDate(endDateInput.getText().toString(), settings.getDateFormat());
                result = dao.update(reconciliation);
                dao2.deleteByReconciliation(reconciliationId);
            }
            else result = dao.insert(reconciliation);

            // -1 means the write failed, so nothing else is written and the screen stays open;
            // otherwise result cast to int becomes each item's reconciliationId.
            if (result != -1) {
                for (ReconciliationItem item : accountItems) {
                    Log.v("TransactionX:1", item.description);
                    ReconciliationItem newItem = new ReconciliationItem();

                    // Only statement items (type 2) sitting in the account list are written from
                    // this loop.
                    if (item.type==2) {
                        Log.v("TransactionX:4", item.description);
                        newItem.reconciliationId = (int) result;
                        newItem.description = item.description;
                        newItem.amount = item.amount;
                        newItem.date = item.date;
                        newItem.type = item.type;
                        dao2.insert(newItem);
                    }
                }
                for (ReconciliationItem item : statementItems) {
                    Log.v("TransactionX:2", item.description);
                    ReconciliationItem newItem = new ReconciliationItem();
                    // Only account items (type 1) sitting in the statement list are written from
                    // this loop.
                    if (item.type==1) {
                        Log.v("TransactionX:3", item.description);
                        newItem.reconciliationId = (int) result;
                        newItem.description = item.description;
                        newItem.amount = item.amount;
                        newItem.date = item.date;
                        newItem.type = item.type;
                        dao2.insert(newItem);
                    }
                }
                finish();
            }
            // Save is reported as handled whether or not the write succeeded.
            return true;
        }

        if (id == ViewIds.action_share) {

            final ExportOption option = ExportOption.EXPORT_CSV;

            // Call the share dialog
            if (shareDialog != null) shareDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is closed whenever the screen stops, so it does not stay open over the next
        // screen.
        closeKeyboard();
    }

    @Override
    public void onFragmentInteraction(Bundle bundle) {

    }
}
