/*
 * Builds a bank statement entry screen: a header (number, date, starting balance), a list of
 * StatementRow entries inside rowContainer, and a computed current balance. onCreate fills the
 * rows from one of three sources: a saved statement being edited, transactions passed in the
 * intent, or three blank rows. Save validates the descriptions, then writes the statement and
 * re-inserts every row as a TransactionItem. Share builds a JSON grid of the statement, posts it
 * from CsvExportTask, asks the user where to create the file, and onActivityResult downloads it
 * there. The rows list and the child views of rowContainer must stay index-aligned, because rows
 * are removed by position from both.
 */
package com.pelrivel.entitiesmodule.accounts.extenders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.core.data.dao.StatementLoader;
import shared.core.data.model.Statement;
import shared.core.data.model.TransactionItem;
import shared.core.data.model.ImportedTransaction;
import shared.core.data.dao.TransactionStore;
import shared.core.ui.accounts.statement.AddRowListener;
import shared.core.ui.accounts.statement.AmountChangeListener;
import shared.core.ui.accounts.statement.BalanceFocusListener;
import shared.core.ui.accounts.statement.BalanceWatcher;
import shared.core.ui.accounts.statement.CsvExporter;
import shared.core.ui.accounts.statement.DatePickListener;
import shared.core.ui.accounts.statement.DownloadListener;
import shared.core.ui.accounts.statement.EmptyRowAmountListener;
import shared.core.ui.accounts.statement.EmptyRowRemoveListener;
import shared.core.ui.accounts.statement.RemoveRowListener;
import shared.core.ui.accounts.statement.StatementRow;
import shared.core.ui.accounts.statement.TransactionAmountListener;
import shared.core.ui.accounts.statement.TransactionRemoveListener;
import shared.core.tools.io.FileDownloader;
import shared.core.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;
import shared.core.util.FormatUtils;
import logging.AppLogger;
import shared.core.tools.io.AmountParser;
import shared.core.tools.io.HttpClient;
import shared.support.generated.outline.StringUtils;

/**
 * Also serves as the shared state for the row and header listeners, which receive this instance in
 * their constructors and reach its public fields directly.
 */
public class NewStatementActivity extends BaseActivity implements BaseForm.OnResultListener {

    public EditText statementNumberInput;
    public Button dateButton, addRowButton;
    public EditText initialBalanceInput, currentBalanceInput;
    public LinearLayout rowContainer;
    /**
     * Position i in this list must match child view i of rowContainer; removeRow and
     * updateRowIndices rely on that pairing.
     */
    public ArrayList<StatementRow> rows;
    /**
     * Filled only from the "transactions" intent extra; null when no extra was passed, which
     * selects the blank-row layout in onCreate.
     */
    public ArrayList<ImportedTransaction> transactions;
    public AppPreferences settings;
    public String tag = "NewStatementActivity";
    public AppLogger logger;
    /**
     * Sum of the row amounts only; the starting balance is added separately wherever the current
     * balance is shown.
     */
    public Double total = 0.0;
    public static final int DEFAULT_VALUE = 0;
    /**
     * -1 means a new statement; any value of zero or more switches onCreate and save into edit
     * mode.
     */
    public int statementId = -1;
    /**
     * Set by CsvExportTask from the server reply and read later in onActivityResult, so the file
     * can only be downloaded after a successful export.
     */
    public String downloadUrl = null;

    /**
     * The logger is built in the constructor so it exists before onCreate and any callback runs.
     */
    public NewStatementActivity() {
        logger = new AppLogger(tag);
    }

    /**
     * Removes the entry from the list and the view at the same position, then renumbers the rows.
     * For example, removing index 1 of 3 leaves two rows whose indices are rewritten from 0 to 1,
     * so later removals still address the right child view.
     */
    public static void removeRow(NewStatementActivity activity, int indexSelected) {
        Log.d("IndexSelected", "Index: " + indexSelected);
        activity.rows.remove(indexSelected);
        activity.rowContainer.removeViewAt(indexSelected);
        activity.updateRowIndices();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3 is the request code of the CSV file creation
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri targetUri = data.getData();
                    logger.info("Url selected: " + targetUri);
                    // Both the URL from the export reply and the document URI chosen by the user
                    // are needed; without either, nothing is downloaded and only an error is
                    // logged.
                    if(downloadUrl != null && targetUri != null ){
                        FileDownloader downloader = new FileDownloader();
                        // The application context is passed instead of the activity;
                        // DownloadListener gets the activity so it can report the outcome.
                        downloader.download(downloadUrl, targetUri, getApplicationContext(), new DownloadListener(NewStatementActivity.this));
                    } else {
                        logger.error("Error While downloading");
                    }

                } else {
                    logger.error("Something when wrong while selecting the Uri");
                }
            }
        }
    }

    /**
     * Recomputes the total from scratch on every call by parsing the text of each amount input, so
     * unsaved edits count. For example, inputs "10", "-2.5" and "" add up to 7.5 if
     * FormatUtils.parseAmount reads an empty field as zero.
     */
    public final void calculateTotal() {
        total = 0.0;
        for (StatementRow row : rows) {
            String amountUI = row.amountInput.getText().toString().trim();
            double amount = FormatUtils.parseAmount(amountUI);
            total = total + amount;
        }
    }

    /**
     * Rewrites each row's index to its current position after removals.
     */
    public void updateRowIndices() {
        int i = 0;
        for (StatementRow row : rows) {
            rows.get(i).setIndex(i);
            i++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are created before setContentView because the base class receives them
        // through setSettings and they are needed for date formatting below.
        settings = new AppPreferences(getApplicationContext());
        this.setSettings(settings);

        setContentView(R.layout.activity_new_bank_statement);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setupToolbar(myToolbar, getString(R.string.create_budget_setup));

        settings = new AppPreferences(getApplicationContext());
        rowContainer = findViewById(R.id.statement_container);
        addRowButton = findViewById(R.id.button_new_row);
        statementNumberInput = findViewById(R.id.statementNumber);
        dateButton = findViewById(R.id.statementDate);
        initialBalanceInput = findViewById(R.id.initialBalance);
        currentBalanceInput = findViewById(R.id.currentBalance);

        String locale = settings.getCountryCode();
        String[] parts = locale.split("_");
        Currency currency = Currency.getInstance(new Locale(parts[0], parts[1]));

        // Seeded with zero so the balance parsing in each onCreate branch reads a number even when
        // no statement is loaded; the edit branch overwrites it.
        initialBalanceInput.setText("0.0");

        // Get the transactions passed to this activity, if any
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The cast is unchecked; the extra must hold a serialized ArrayList of
            // ImportedTransaction or this line throws ClassCastException.
            transactions = (ArrayList<ImportedTransaction>) extras.getSerializable("transactions");
        }
        // Get the id of the statement to edit, if any
        if (extras != null) {
            // Defaults to -1 when the key is absent, keeping the screen in create mode.
            statementId = extras.getInt("statementId", -1);
        }


        // Set the title depending on whether a statement is edited
        if (statementId >= 0) {
            getActionBarHelper().setTitle(getString(R.string.new_bank_statement_title_edit));
        } else {
            getActionBarHelper().setTitle(getString(R.string.new_bank_statement_title));
        }

        // The row and header listeners below all receive this activity so they can change rows,
        // total and the balance fields.
        addRowButton.setOnClickListener(new AddRowListener(this));

        StringUtils.setButtonDate(settings, Calendar.getInstance().getTimeInMillis(), dateButton);
        // Pattern is year, month, day, a dash, then the hour in the range 1 to 24, so two
        // statements created within the same hour get the same default number.
        SimpleDateFormat ISO_8601_FORMAT = new SimpleDateFormat("yyyyMMdd-k");
        Date statementTime = new Date(Calendar.getInstance().getTimeInMillis());
        String statementNumber = ISO_8601_FORMAT.format(statementTime);
        // The number is only a default; the user can edit it, and save stores whatever text the
        // field holds.
        statementNumberInput.setText(StringUtils.newBuilder("ST-").append(statementNumber).toString());

        dateButton.setOnClickListener(new DatePickListener(NewStatementActivity.this));

        // Both a focus listener and a text watcher are attached to the starting balance so the
        // current balance can follow edits to it.
        initialBalanceInput.setOnFocusChangeListener(new BalanceFocusListener(NewStatementActivity.this));
        initialBalanceInput.addTextChangedListener(new BalanceWatcher(NewStatementActivity.this));

        // Edit mode: the header comes from the stored statement and one row is built for each
        // stored transaction of that statement.
        if (statementId >= 0) {
            rows = new ArrayList<>();
            Statement statement = new StatementLoader(getApplicationContext()).loadStatement(statementId);
            ArrayList<TransactionItem> transactions = new TransactionStore(getApplicationContext()).loadTransactions(statementId);
            // If the statement is missing, the header keeps its defaults but the stored
            // transactions are still shown.
            if (statement != null) {
                initialBalanceInput.setText(Double.toString(statement.amount));
                statementNumberInput.setText(statement.number);
                StringUtils.setButtonDate(settings, statement.date, dateButton);
            }
            int i = 0;
            for (TransactionItem transaction : transactions) {
                // Each row inflates its own view into rowContainer's layout; the view is added
                // before the list entry, so both grow in the same order.
                StatementRow row = new StatementRow(getApplicationContext(), getLayoutInflater(), rowContainer, loadSettings());
                row.setIndex(i);
                rowContainer.addView(row.rowView);
                // Edited rows get the amount and remove listeners meant for existing entries,
                // unlike the empty-row and imported-row variants used in the other branches.
                row.onAmountChange = new AmountChangeListener(NewStatementActivity.this);
                row.onRemove = new RemoveRowListener(NewStatementActivity.this);
                row.amountInput.setText(Double.toString(transaction.amount));
                row.descriptionInput.setText(transaction.description);
                StringUtils.setButtonDate(settings, transaction.date, row.rowDateButton);
                rows.add(row);
                i++;
            }
            calculateTotal();

            // Current balance = starting balance + sum of rows; for example, a balance of 100.0
            // with rows 20 and -5 shows 115.
            double total1 = total + FormatUtils.parseAmount(initialBalanceInput.getText().toString());
            currentBalanceInput.setText(FormatUtils.formatAmount(total1));


        } else {
            if (transactions == null) {
                rows = new ArrayList<>();
                // i runs 0, 1, 2, so a new statement without imported data always starts with
                // three empty rows.
                for (int i = 0; i <= 2; i++) {
                    StatementRow row = new StatementRow(getApplicationContext(), getLayoutInflater(), rowContainer, loadSettings());
                    row.setIndex(i);
                    rowContainer.addView(row.rowView);
                    row.onAmountChange = new EmptyRowAmountListener(NewStatementActivity.this);
                    row.onRemove = new EmptyRowRemoveListener(NewStatementActivity.this);
                    rows.add(row);
                }
                // All three rows are empty here, so the current balance starts out equal to the
                // starting balance.
                calculateTotal();

                double total1 = total + FormatUtils.parseAmount(initialBalanceInput.getText().toString());
                currentBalanceInput.setText(FormatUtils.formatAmount(total1));

            } else {
                // Import mode: one row per imported transaction, with the row's own fields filled
                // as well as its inputs, since save reads those fields.
                rows = new ArrayList<>();
                int i = 0;
                for (ImportedTransaction transaction : transactions) {
                    StatementRow row = new StatementRow(getApplicationContext(), getLayoutInflater(), rowContainer, loadSettings());
                    row.setIndex(i);
                    rowContainer.addView(row.rowView);
                    row.onAmountChange = new TransactionAmountListener(NewStatementActivity.this);
                    row.onRemove = new TransactionRemoveListener(NewStatementActivity.this);
                    row.amount = transaction.amount;
                    row.amountInput.setText(Double.toString(row.amount));
                    row.description = transaction.description;
                    row.descriptionInput.setText(row.description);
                    // The posted date is a timestamp in milliseconds; it is wrapped in a Calendar
                    // because save later reads row.date through getTimeInMillis.
                    Calendar time = Calendar.getInstance();
                    time.setTimeInMillis(transaction.postedDate);
                    row.date = time;
                    StringUtils.setButtonDate(row.settings, time.getTimeInMillis(), row.rowDateButton);
                    rows.add(row);
                    i++;
                }
                // The current balance starts as the sum of the imported amounts plus the zero
                // starting balance.
                calculateTotal();

                double total1 = total + FormatUtils.parseAmount(initialBalanceInput.getText().toString());
                currentBalanceInput.setText(FormatUtils.formatAmount(total1));
            }
        }
    }

    // enum containing the possible formats to export to
    public enum ExportFormat {
        EXPORT_CSV("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        ExportFormat(String... permissions) {
        }

    }

    /**
     * Runs the export request off the main thread and returns a two-element array: the JSON query
     * that was sent and the raw server reply, or null in the reply slot if nothing came back.
     */
    public class CsvExportTask extends AsyncTask<String, Void, String[]> {
        @Override
        public String[] doInBackground(String[] params) {
            String[] resp = new String[2];
            resp[0] = params[0];
            HttpClient httpClient = new HttpClient();
            // Posts the JSON grid built in onOptionsItemSelected and expects a JSON object back.
            resp[1] = httpClient.post("https://statements.example/statementGenCSV", params[0]);
            // An analytics event is logged whether or not the post succeeded.
            FormatUtils.logEvent("StatementGenCSV", 103, getApplicationContext());
            return resp;
        }

        @Override
        public void onPostExecute(String[] resp) {
            // A null reply means the request gave nothing back, and the user only sees a load
            // error toast.
            if (resp[1] == null) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.faqs_loadError), 1);
                toast.show();
            } else {
                try {
                    JSONObject returnedObject = new JSONObject(resp[1]);
                    // Only a reply with a true "status" starts the file picker; a false or missing
                    // status is ignored without telling the user.
                    if (!returnedObject.isNull("status")) {
                        boolean status = returnedObject.getBoolean("status");
                        if(status){
                            downloadUrl = returnedObject.getString("url");
                            // The file name starts with the current time so each export suggests a
                            // unique name.
                            String strDate = FormatUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "MM_dd_yyyy_HH_mm_ss");
                            String fileName = strDate + "_" + "manuel-statement-csv-file.csv";

                            // let the user choose where to create the CSV file
                            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("text/csv");
                            intent.putExtra(Intent.EXTRA_TITLE, fileName);
                            // Request code 3 is the one onActivityResult checks before downloading
                            // into the chosen document.
                            startActivityForResult(intent, 3);
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and shows the same error as no reply; no download
                    // URL is stored.
                    Log.v("LogException", StringUtils.newBuilder(": ").append(e.getMessage()).toString());
                    Toast.makeText(getApplicationContext(), getString(R.string.faqs_loadError), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onNotice(Bundle args) {


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu supplies the save and share actions handled in onOptionsItemSelected.
        inflater.inflate(R.menu.save_share_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up navigation discards the form and returns RESULT_CANCELED to the caller.
        if (id == android.R.id.home) {
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        }

        // Save runs only when every row has a non-empty description; each empty one gets an inline
        // error and the screen stays open.
        if (id == R.id.action_save) {
            hideKeyboard();
            int errorCount = 0;
            for (StatementRow row : rows) {
                Context context = getApplicationContext();

                int rowErrors = 0;
                if (row.descriptionInput.getText().toString().length() <= 0) {
                    rowErrors = 1;
                    row.descriptionInput.setError(context.getString(R.string.required));
                }
                errorCount = errorCount + rowErrors;
            }

            if (errorCount > 0) {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.statement_item_error), Toast.LENGTH_LONG);
                toast.show();
            } else {
                // Fills a new statement from the header fields; memo, note and version start empty
                // or zero and are used only for inserts.
                Statement statement = new Statement();
                statement.number = statementNumberInput.getText().toString();
                // The date is read back from the button text using the same date format preference
                // that setButtonDate used to display it.
                statement.date = FormatUtils.parseDate(dateButton.getText().toString(), settings.getDateFormat());
                statement.amount = FormatUtils.parseAmount(initialBalanceInput.getText().toString());
                statement.memo = "";
                statement.status = 1;
                statement.note = "";
                statement.version = 0;

                Statement statementUI = statement;
                StatementLoader loader = new StatementLoader(getApplicationContext());
                TransactionStore transactionStore = new TransactionStore(getApplicationContext());

                long insertedId = -1;
                // When editing, the stored statement is reloaded and its number, date and amount
                // are taken from the header fields.
                if (statementId >= 0) {
                    Statement statement1 = loader.loadStatement(this.statementId);
                    if (statement1 != null) {
                        statement1.number = statementNumberInput.getText().toString();
                        statement1.date = FormatUtils.parseDate(dateButton.getText().toString(), settings.getDateFormat());
                        statement1.amount = FormatUtils.parseAmount(initialBalanceInput.getText().toString());
                        insertedId = loader.updateStatement(statement1);
                        // Existing transactions are deleted and all current rows inserted again below,
                        // so removed rows vanish and reordered rows are rewritten.
                        transactionStore.deleteTransactions(this.statementId);
                    }
                } else {
                    insertedId = loader.insertStatement(statementUI);
                }

                // A result of -1 means the write failed; no transactions are written and the
                // activity stays open with no message.
                if (insertedId != -1) {
                    for (StatementRow row : rows) {
                        TransactionItem transaction = new TransactionItem();
                        // Each row is stored from its own description, amount and date fields
                        // rather than the inputs, so row.date must be set or this loop throws.
                        transaction.statementId = (int) insertedId;
                        transaction.description = row.description;
                        transaction.amount = row.amount;
                        transaction.date = row.date.getTimeInMillis();
                        transactionStore.insertTransaction(transaction);
                    }
                    Intent data = new Intent();
                    setResult(RESULT_OK, data);
                    // RESULT_OK tells the caller that the statement and its rows were written.
                    finish();
                }
            }
            return true;
        }

        // Share exports the current on-screen state, saved or not, as a grid of five-column rows.
        if (id == R.id.action_share) {
            final ExportFormat format = ExportFormat.EXPORT_CSV;
            settings = new AppPreferences(getApplicationContext());
            String countryCode = settings.getCountryCode();
            Locale defaultLocale = AmountParser.toLocale(countryCode);
            CsvExporter exporter = new CsvExporter(getApplicationContext(), rows);
            exporter.statementDate = dateButton.getText().toString();
            exporter.statementNumber = statementNumberInput.getText().toString();
            // The balance texts are parsed and re-formatted with the locale of the country code
            // preference.
            exporter.initialBalance = FormatUtils.formatAmountLocale(FormatUtils.parseAmount(initialBalanceInput.getText().toString()), defaultLocale);
            exporter.currentBalance = FormatUtils.formatAmountLocale(FormatUtils.parseAmount(currentBalanceInput.getText().toString()), defaultLocale);

            // set the locale to get the same format as the app
            Context exporterContext = exporter.context;
            // Row amounts use a second locale, taken from the stored currency preference rather
            // than the country code.
            String currencyCode = StringUtils.getStringPref(exporterContext.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE), exporterContext, "currency");
            String indianLocales = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";
            // The match is a case-insensitive test against whole entries of the list, so any
            // listed code, for example "hi_IN", is mapped to "en_IN".
            if (("," + indianLocales + ",").toLowerCase().contains("," + currencyCode.toLowerCase() + ",")) {
                currencyCode = "en_IN";
            }
            Locale locale = AmountParser.toLocale(currencyCode);


            // creates the json array
            JSONArray jsonArray = new JSONArray();
            // Header block: a title line, blank separator lines, then number, date, starting and
            // current balance, each value in the third column.
            jsonArray.put(exporter.toJsonRow(new String[]{exporter.context.getResources().getString(R.string.csv_title_statement), "", "", "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{"", "", "", "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{exporter.context.getResources().getString(R.string.new_bank_statement_number), "", exporter.statementNumber, "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{exporter.context.getResources().getString(R.string.new_bank_statement_date), "", exporter.statementDate, "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{"", "", "", "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{exporter.context.getResources().getString(R.string.new_bank_statement_starting_balance), "", exporter.initialBalance, "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{exporter.context.getResources().getString(R.string.new_bank_statement_current_balance), "", exporter.currentBalance, "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{"", "", "", "", ""}));
            jsonArray.put(exporter.toJsonRow(new String[]{"", "", "", "", ""}));
            // Column headings for the item lines: date, description, amount, then two empty
            // columns.
            jsonArray.put(exporter.toJsonRow(new String[]{
                    exporter.context.getResources().getString(R.string.csv_title_statement_date),
                    exporter.context.getResources().getString(R.string.csv_title_statement_description),
                    exporter.context.getResources().getString(R.string.csv_title_statement_amount), "", "",}));
            // adds the statement item
            for (StatementRow row : exporter.rows) {
                // Each item line uses the displayed date text, the trimmed description and the
                // amount re-formatted in the currency locale.
                jsonArray.put(exporter.toJsonRow(new String[]{
                        row.rowDateButton.getText().toString(),
                        row.descriptionInput.getText().toString().trim(),
                        FormatUtils.formatAmountLocale(FormatUtils.parseAmount(row.amountInput.getText().toString().trim()), locale),
                        "", "",
                }));
            }
            // Closing line with a dash in the last column.
            jsonArray.put(exporter.toJsonRow(new String[]{"", "", "", "", "-"}));
            String query = jsonArray.toString();
            Log.v("CSVVersion", query);

            // The request runs in the background; the file picker opens later from onPostExecute.
            CsvExportTask task = new CsvExportTask();
            task.execute(new String[]{query});
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the screen stops, for example when the file picker
        // opens or after finish.
        hideKeyboard();
    }

}
