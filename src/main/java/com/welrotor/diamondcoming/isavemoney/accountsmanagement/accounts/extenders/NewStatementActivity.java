/*
 * Creates or edits a bank statement: its number, date, opening balance and a list of transaction
 * rows. Each row is a TransactionFormHolder, and its view sits in rowContainer at the same index
 * it has in transactionRows. onCreate picks one of three modes. A statementId extra of 0 or more
 * loads a stored statement and its entries, a "transactions" extra prefills rows from an import,
 * and otherwise three blank rows are added. The closing balance is the opening balance plus the
 * sum that updateTotal takes over the rows. Save checks notes, writes the statement and then its
 * entries, and export posts CSV rows from CsvExportTask before opening a file picker.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import app.accounts.ui.StatementAmountFocusListener;
import app.accounts.ui.TransactionFormHolder;
import app.backup2.Statement;
import app.backup2.StatementEntry;
import app.backup2.TransactionRow;
import app.callbacks.DateButtonBinder;
import app.database.DatabaseProvider;
import app.db.SaveMoneyDbHelper;
import app.db.StatementTransactionDao;
import app.debug.DebugLogger;
import app.dialogs.ContextFragment;
import app.export.CsvRowBuilder;
import app.format.AmountFormatter;
import app.statements.StatementDao;
import app.navigation.PermissionActivity;
import app.net.HttpClient;
import app.settings.AppPreferences;
import app.ui.core.PreferenceReader;
import ui.ToolbarHelper;
import app.util.CurrencyUtils;
import app.util.ValueUtils;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStatementActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    /**
     * Sum of all row amounts, rebuilt from scratch by each updateTotal call.
     */
    public Double total = 0.0;

    // View references

    public EditText statementNumberField;
    public Button dateButton;
    public EditText openingBalanceField;
    public EditText closingBalanceField;

    public LinearLayout rowContainer;
    public Button addRowButton;

    /**
     * -1 means a new statement; set from the "statementId" extra.
     */
    public int statementId = -1;

    /**
     * Must stay in the same order as rowContainer's children, because removeRow removes both by
     * the same index.
     */
    public ArrayList<TransactionFormHolder> transactionRows;

    /**
     * Stays null unless the launching intent carries a "transactions" extra.
     */
    public ArrayList<TransactionRow> importedTransactions;

    /**
     * Filled from the export response's "url" field when the server reports success.
     */
    public String exportUrl = null;

    public ActivityResultLauncher<String> csvExportLauncher;

    public AppPreferences settings;

    /**
     * Only one constant exists, so the export switch always takes the EXPORT_CSV branch.
     */
    public enum ExportAction {
        EXPORT_CSV
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        applyTheme(settings);
        setContentView(R.layout.statements_new_statements);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = getString(R.string.add_statement); // Default
        setupToolbar(toolbar, title);

        settings = new AppPreferences(getApplicationContext());

        rowContainer = findViewById(R.id.transactions);
        addRowButton = findViewById(R.id.addTransactionBtn);

        statementNumberField = findViewById(R.id.statementNumber);
        dateButton = findViewById(R.id.statementDateBtn);

        openingBalanceField = findViewById(R.id.openingBalance);
        closingBalanceField = findViewById(R.id.closingBalance);

        String[] locale_split = settings.getCurrency().split("_");
        String ct = "0.0";
        // The opening balance starts at "0.0", so the closing balance equals the row total unless
        // a stored statement overwrites it.
        openingBalanceField.setText(ct);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Unchecked cast of the serialized list; if the key is missing, the value stays null
            // and the import branch is skipped.
            importedTransactions = (ArrayList<TransactionRow>) extras.getSerializable("transactions");
        }


        Bundle extras2 = getIntent().getExtras();
        if(extras2 != null) {
            statementId = extras2.getInt("statementId", -1);
        }

        // Registered in onCreate because activity result launchers must exist before the activity
        // starts; the picker suggests a CSV file name.
        csvExportLauncher = registerForActivityResult(
                new ActivityResultContracts.CreateDocument(),
                new StatementExportCallback(this)
        );


        if(statementId >= 0){
            getSupportActionBar().setTitle(getString(R.string.edit_statement));
        } else {
            getSupportActionBar().setTitle(getString(R.string.new_statement));
        }

        addRowButton.setOnClickListener(new StatementAddRowClickListener(this));

        long dateInMillis = Calendar.getInstance().getTimeInMillis();
        // The date button defaults to the current time; edit mode later binds the stored statement
        // date over it.
        DateButtonBinder.bindDate(settings, dateInMillis, dateButton);

        // Pattern k is the hour of day from 1 to 24, so a statement made during the 14th hour gets
        // a number ending in "-14".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-k");
        String date = format.format(new Date(Calendar.getInstance().getTimeInMillis()));
        statementNumberField.setText("ST-" + date);

        dateButton.setOnClickListener(new StatementDateClickListener(this));
        openingBalanceField.setOnFocusChangeListener(new StatementAmountFocusListener(this));
        openingBalanceField.addTextChangedListener(new ClosingBalanceListener(this));

        // Edit mode is driven by the extra, even if imported transactions were also passed.
        if(statementId >= 0) {
            transactionRows = new ArrayList<>();
            //Data Management

            String[] columns = new String[]{
                    "_id",
                    "statement_number",
                    "statement_date",
                    "stating_balance",
                    "note",
                    "custom_string",
                    "custom_int",
                    "active",
                    "insert_date",
                    "last_update",
                    "token",
            };

            Statement statement = null;
            Context context = getApplicationContext();
            BackupManager bm = new BackupManager(context);

            SQLiteDatabase db = DatabaseProvider.openDatabase(getApplicationContext());

            // Only an active statement with this id matches; if none does, statement stays null
            // and the fields keep their defaults, but the entries are still loaded.
            String where = "_id = ? AND active = ? ";
            String[] args = new String[]{Integer.toString(statementId), Integer.toString(1)};

            Cursor cursor = db.query("statement", columns, where, args, null, null, null);
            if (cursor.moveToFirst()) {
                statement = StatementDao.cursorToStatement(cursor);
            }
            cursor.close();
            db.close();

            // Entries are read by statement id, separately from the statement row.
            ArrayList<StatementEntry> entries = new StatementTransactionDao(getApplicationContext()).getByStatement(statementId);
            int index = 0;

            if(statement != null){
                double ct2 = statement.statingBalance;
                openingBalanceField.setText(Double.toString(ct2));
                statementNumberField.setText(statement.statementNumber);
                DateButtonBinder.bindDate(settings, statement.statementDate, dateButton);
            }

            // One row view per stored entry, indexed in load order so list index and view index
            // match.
            for (StatementEntry entry:entries) {
                TransactionFormHolder holder = new TransactionFormHolder(getApplicationContext(), getLayoutInflater(), rowContainer, getSupportFragmentManager());
                holder.setIndex(index);
                rowContainer.addView(holder.root);
                holder.positionListener = new StatementRowRemoveListener(this);
                holder.amountChangeListener = new ClosingBalanceListener(this);
                holder.amountField.setText(Double.toString(entry.amount));
                holder.noteField.setText(entry.description);
                DateButtonBinder.bindDate(settings, entry.transactionDate, holder.dateButton);
                holder.calendar.setTimeInMillis(entry.transactionDate);
                transactionRows.add(holder);
                index++;
            }

            updateTotal();
            // Closing balance = row total + opening balance; for example, an opening of 100.0 and
            // rows of 20 and -5 give 15 + 100 = 115.
            closingBalanceField.setText(ValueUtils.formatDouble(total + ValueUtils.toDoubleOrZero(openingBalanceField.getText().toString())));

        } else {
            if (importedTransactions == null) {
                transactionRows = new ArrayList<>();
                //Adding Rows
                for (int index = 0; index <= 2; index++) {
                    TransactionFormHolder holder = new TransactionFormHolder(getApplicationContext(), getLayoutInflater(), rowContainer, getSupportFragmentManager());
                    holder.setIndex(index);
                    rowContainer.addView(holder.root);
                    holder.positionListener = new StatementRowRemoveListener(this);
                    holder.amountChangeListener = new ClosingBalanceListener(this);
                    transactionRows.add(holder);
                }

                updateTotal();
                closingBalanceField.setText(ValueUtils.formatDouble(total + ValueUtils.toDoubleOrZero(openingBalanceField.getText().toString())));
            } else {
                transactionRows = new ArrayList<>();
                int index = 0;
                for (TransactionRow transactionRow : importedTransactions) {
                    TransactionFormHolder holder = new TransactionFormHolder(getApplicationContext(), getLayoutInflater(), rowContainer, getSupportFragmentManager());
                    holder.setIndex(index);
                    rowContainer.addView(holder.root);
                    holder.positionListener = new StatementRowRemoveListener(this);
                    holder.amountChangeListener = new ClosingBalanceListener(this);
                    // The holder's amount and noteText are set as well as the visible fields,
                    // because save reads these holder values rather than the EditText text.
                    holder.amount = transactionRow.amount;
                    holder.amountField.setText(Double.toString(transactionRow.amount));

                    holder.noteText = transactionRow.title;
                    holder.noteField.setText(transactionRow.title);
                    //Setting Date
                    Calendar calendarImport = Calendar.getInstance();
                    // The holder's calendar carries the imported timestamp; save later reads the
                    // date from it.
                    calendarImport.setTimeInMillis(transactionRow.transactionDate);
                    holder.calendar = calendarImport;

                    // The button text uses the holder's own settings date format, so save can
                    // parse it back the same way.
                    String checkDateValue2 = DateFormatter.format(calendarImport.getTimeInMillis(), holder.settings.getDateFormat());
                    holder.dateButton.setText(checkDateValue2);

                    transactionRows.add(holder);
                    index ++;
                }

                updateTotal();
                closingBalanceField.setText(ValueUtils.formatDouble(total + ValueUtils.toDoubleOrZero(openingBalanceField.getText().toString())));
            }
        }
        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final void onDialogAction(Bundle data) {

    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.statements_new_statements, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        if (id == R.id.action_save) {

            // The keyboard is hidden before the checks so any error toast stays visible.
            hideKeyboard();
            int errors = 0;

            // Every row needs a non-empty note; errors are counted across all rows so every empty
            // note is flagged in one pass.
            for (TransactionFormHolder holder:transactionRows) {
                Context context = getApplicationContext();

                EditText nf = holder.noteField;
                String notes = nf.getText().toString();
                if (notes.length() <= 0){
                    nf.setError(context.getString(R.string.value_required));
                    errors += 1;
                }
            }

            if(errors > 0){
                Toast.makeText(getApplicationContext(), getString(R.string.error_fix_errors), Toast.LENGTH_LONG).show();
            } else {

                // This object is only written on the insert path; editing updates the stored
                // statement instead.
                Statement statement = new Statement();
                statement.statementNumber = statementNumberField.getText().toString();
                // The date is parsed back from the button's display text using the same preference
                // format that rendered it.
                statement.statementDate = ValueUtils.parseDateMillis(dateButton.getText().toString(), settings.getDateFormat());
                statement.statingBalance = ValueUtils.toDoubleOrZero(openingBalanceField.getText().toString());
                statement.note = "";
                statement.active = 1;
                statement.customText = "";
                statement.customInt = 0;

                StatementDao statementDao = new StatementDao(getApplicationContext());
                StatementTransactionDao transactionDao = new StatementTransactionDao(getApplicationContext());
                long statementId = -1;
                // On the edit path, the number, date and opening balance are copied onto the stored
                // statement before it is updated; a statement no longer stored is not written.
                if(this.statementId >= 0){
                    Statement existingStatement = statementDao.findById(this.statementId);
                    if (existingStatement != null) {
                        existingStatement.statementNumber = statementNumberField.getText().toString();
                        existingStatement.statementDate = ValueUtils.parseDateMillis(dateButton.getText().toString(), settings.getDateFormat());
                        existingStatement.statingBalance = ValueUtils.toDoubleOrZero(openingBalanceField.getText().toString());

                        // upsert (by the stored token) gives the statement's row id, used below; -1 skips
                        // writing rows and keeps the screen open.
                        statementId = statementDao.upsert(existingStatement);
                    }

                    // Drop the statement's old transactions before the rows are saved again
                    SQLiteDatabase db = new SaveMoneyDbHelper(transactionDao.context).getReadableDatabase();
                    // Deleting every entry of this statement first means re-inserting the current
                    // rows below does not duplicate the old ones; when nothing was written they stay.
                    if (statementId != -1) db.delete("Statement_transaction", "statement_id = ?", new String[]{String.valueOf(this.statementId)});
                    if (db.isOpen()) {
                        db.close();
                    }
                    // Tells the backup manager that stored data changed.
                    transactionDao.backupManager.dataChanged();
                } else {
                    statementId = statementDao.insert(statement);
                }

                // Entries are written only after a statement id was obtained, then the screen
                // closes with RESULT_OK.
                if(statementId != -1){
                    for (TransactionFormHolder holder:transactionRows) {
                        StatementEntry entry = new StatementEntry();
                        // The long id from the DAO is narrowed to the int field of StatementEntry.
                        entry.statementId = (int)statementId;
                        entry.description = holder.noteText;
                        entry.amount = holder.amount;
                        // The date comes from each holder's calendar, not from the text on its
                        // date button.
                        entry.transactionDate = holder.calendar.getTimeInMillis();

                        transactionDao.insert(entry);
                    }

                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();

                }

            }
            // Returning true marks the save action as handled even when validation failed.
            return true;
        }

        if (id == R.id.action_export) {
            ExportAction action = ExportAction.EXPORT_CSV;
            switch(action) {
                case EXPORT_CSV:
                    settings = new AppPreferences(getApplicationContext());
                    // This locale, from the currency setting, formats the opening and closing
                    // balances.
                    Locale locale = CurrencyUtils.toLocale(settings.getCurrency());
                    Context context = getApplicationContext();

                    ArrayList<TransactionFormHolder> transactionRows = this.transactionRows;
                    String[] eols = context.getResources().getStringArray(R.array.eols);
                    String statementDate = this.dateButton.getText().toString();
                    String statementNumber = this.statementNumberField.getText().toString();
                    String openingBalance = this.formatter.format(ValueUtils.toDoubleOrZero(this.openingBalanceField.getText().toString()), locale, true);
                    String closingBalance = this.formatter.format(ValueUtils.toDoubleOrZero(this.closingBalanceField.getText().toString()), locale, true);

                    SharedPreferences settings = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
                    // A separate locale is read from shared preferences under "currency" and is
                    // used for the row amounts.
                    String localeStr = PreferenceReader.readLocale(settings, context, "currency");

                    // Indian locales are all formatted with en_IN
                    String indianScripts = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,".toLowerCase();
                    // The match is against whole entries of the comma-joined list, so for example
                    // "hi_IN" becomes "en_IN".
                    if(indianScripts.contains("," + localeStr.toLowerCase() + ",")){
                        localeStr = "en_IN";
                    }

                    Locale loc =  CurrencyUtils.toLocale(localeStr);


                    // Every CSV line has five cells and is built by CsvRowBuilder into one
                    // JSONArray: app name, blank, statement number, date, blank, both balances,
                    // two blanks, headers, one line per row, then a closing line.
                    final JSONArray result = new JSONArray();
                    String[] s = new String[]{
                            context.getResources().getString(R.string.app_name), "", "", "", ""
                    };

                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            "", "", "", "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            context.getResources().getString(R.string.statement_number), "", this.statementNumberField.getText().toString(), "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            context.getResources().getString(R.string.date), "", this.dateButton.getText().toString(), "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            "", "", "", "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            context.getResources().getString(R.string.opening_balance), "", openingBalance, "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            context.getResources().getString(R.string.closing_balance), "", closingBalance, "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            "", "", "", "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    s = new String[]{
                            "", "", "", "", ""
                    };
                    result.put(CsvRowBuilder.build(s));

                    // Column headers
                    s = new String[]{
                            context.getResources().getString(R.string.export_column_date), context.getResources().getString(R.string.export_column_title), context.getResources().getString(R.string.export_column_amount), "", ""
                    };
                    result.put(CsvRowBuilder.build(s));
                    // Row amounts use loc and the "pref_display_decimal" preference, which
                    // defaults to true.
                    for (TransactionFormHolder holder : this.transactionRows) {
                        s = new String[]{
                                holder.dateButton.getText().toString(),
                                holder.noteField.getText().toString().trim(),
                                formatter.format(ValueUtils.toDoubleOrZero(holder.amountField.getText().toString().trim()), loc, settings.getBoolean("pref_display_decimal", true)),
                                "", ""
                        };
                        result.put(CsvRowBuilder.build(s));
                    }

                    // The last line marks the end of the data with "-" in its fifth cell.
                    s = new String[]{
                            "", "", "", "", "-"
                    };
                    result.put(CsvRowBuilder.build(s));

                    // The whole array is sent as one JSON string to the background task.
                    final String data = result.toString();

                    Log.v("CSVVersion",data);
                    CsvExportTask task = new CsvExportTask();
                    // The network call runs in doInBackground, off the UI thread.
                    task.execute(data);

                    break;
                default:
                    Log.v(NewStatementActivity.class.getName(),"Can't perform unhandled file action: " + action);
                    break;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public final void updateTotal() {
        total = 0.0;
        // display total
        for (TransactionFormHolder holder:transactionRows) {
            total += ValueUtils.toDoubleOrZero(holder.amountField.getText().toString().trim());
        }
    }

    /**
     * Removes the holder and its view at the same index, then renumbers the rows; for example,
     * removing index 1 of three rows turns the old index 2 into 1.
     */
    public final void removeRow(int index){
        DebugLogger.log(index, "Index: ", "IndexSelected");
        transactionRows.remove(index);
        rowContainer.removeViewAt(index);
        reindexRows();
    }

    /**
     * Gives each holder its current list position as its index.
     */
    public final void reindexRows() {
        int index = 0;
        for (TransactionFormHolder holder:transactionRows) {
            TransactionFormHolder tfh = transactionRows.get(index);
            tfh.setIndex(index);
            index++;
        }
    }

    /**
     * Built when the activity is constructed and used by export to format balances and amounts.
     */
    public final AmountFormatter formatter = new AmountFormatter();

    @Override
    public final void onStop() {
        // Hides the keyboard whenever the screen stops.
        super.onStop();
        hideKeyboard();
    }

    /**
     * Posts the CSV JSON in the background and, on a success reply, opens the file picker on the
     * UI thread.
     */
    public final class CsvExportTask extends AsyncTask<String, Void, String[]> {
        @Override
        public final String[] doInBackground(String... values) {

            // Slot 0 echoes the sent data and slot 1 holds the server reply, which stays null if
            // HttpClient.post returns null.
            String[] resultArray = new String[]{values[0], null};
            String url = "https://export.example/statementGenCSV";
            String result = HttpClient.post(url, values[0]);

            resultArray[1] = result;
            return resultArray;
        }

        @Override
        public final void onPostExecute(String[] result) {
            // A null reply shows a generic error toast.
            if (result[1] == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            } else {

                try {
                    JSONObject object = new JSONObject(result[1]);

                    // The picker opens only when the reply has a non-null "status" that is true;
                    // any other reply does nothing.
                    if (!object.isNull("status")) {
                        Boolean status = object.getBoolean("status");
                        if (status) {
                            exportUrl = object.getString("url");
                            Calendar calendar = Calendar.getInstance();
                            long dateInMillis = calendar.getTimeInMillis();
                            // The timestamp forms the prefix of the suggested file name.
                            String date = DateFormatter.format(dateInMillis, "MM_dd_yyyy_HH_mm_ss");
                            final String fileName = date + "_manuel-statement-csv-file.csv";
                            // Opens the create-document picker; StatementExportCallback handles the
                            // chosen location.
                            csvExportLauncher.launch(fileName);
                        }
                    }
                } catch (JSONException je) {
                    // Malformed JSON replies are logged and show the same error as no reply.
                    Log.v("LogException", ": " + je.getMessage());
                    Toast.makeText(getApplicationContext(), getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
