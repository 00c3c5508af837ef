/*
 * Lets the user build a bank statement from a list of editable rows, then save it to the database
 * or export it as CSV. onCreate fills the rows in one of three ways: from a saved statement when a
 * statementId extra is given, from a serialized transactions list, or as three blank rows. The
 * rows list and the children of statementContainer are kept in the same order, so removeRow and
 * renumberRows can use one shared index for both. Save checks every row, then writes the Statement
 * and its StatementLine records through the DAOs. Share builds a JSON array of CSV rows and posts
 * it from CsvExportTask; the returned file URL is downloaded and passed to ExportFileCallback.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import common.utils.DateUtils;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.shared.view.helper.ViewHelper;
import app.callbacks.DateButtonBinder;
import app.ui.core.PreferenceReader;
import app.modules.data.dao.StatementDao;
import app.modules.data.dao.StatementLineDao;
import app.modules.data.model.Statement;
import app.modules.data.model.StatementLine;
import app.modules.data.model.Transaction;
import app.modules.data.prefs.AppPreferences;
import app.modules.entities.MenuIds;
import app.modules.entities.StringIds;
import app.modules.entities.statement.StatementCsvBuilder;
import app.modules.entities.statement.AddRowClickListener;
import app.modules.entities.statement.StatementLineDateListener;
import app.modules.entities.statement.NewRowRemoveListener;
import app.modules.entities.statement.NewRowAmountListener;
import app.modules.entities.statement.NewRowDateListener;
import app.modules.entities.statement.DateFieldClickListener;
import app.modules.entities.statement.InitialBalanceFocusListener;
import app.modules.entities.statement.InitialBalanceTextWatcher;
import app.modules.entities.statement.TransactionRemoveListener;
import app.modules.entities.statement.TransactionAmountListener;
import app.modules.entities.statement.TransactionDateListener;
import app.modules.entities.statement.StatementLineRemoveListener;
import app.modules.entities.statement.StatementLineAmountListener;
import app.modules.entities.statement.StatementRow;
import app.modules.entities.statement.ExportFileCallback;
import app.modules.entities.DrawableRes;
import app.modules.online.net.FileDownloader;
import app.modules.online.net.HttpPoster;
import app.common.ui.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to create and load model.Statements
 */
public class NewStatementActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener {

    public int rowIndex = -1;
    /**
     * Holds one child view per StatementRow, in the same order as rows, so position i in one
     * matches position i in the other.
     */
    public LinearLayout statementContainer;
    /**
     * Each row's stored index must equal its position here, because removeRow removes the list
     * entry and the container child at that same index.
     */
    public ArrayList<StatementRow> rows;
    public EditText statementNumberInput;
    public EditText statementDateInput;

    public EditText initialBalanceInput, currentBalanceInput;
    public TextView initialCurrencyView;
    public TextView currentCurrencyView;

    public Currency currency;

    public Button addRowButton;

    public AppPreferences preferences;
    /**
     * Holds the sum of the row amounts only; the current balance shown to the user is the initial
     * balance plus this total.
     */
    public Double totalAmount = 0d;
    /**
     * Stays -1 for a new statement; a value of 0 or more switches onCreate to loading and the save
     * action to updating that statement.
     */
    public int statementId = -1;
    /**
     * Comes from the launching intent's extras and is used to seed rows only when no statementId
     * is given.
     */
    public ArrayList<Transaction> transactions;
    public enum ExportPermission {
        EXPORT_CSV(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ExportPermission(String ...strings) {
        }
    }
    public ProgressDialog progressDialog;
    public Drawable dateIcon;
    /**
     * Runs the network post off the UI thread, then handles the JSON reply on the UI thread in
     * onPostExecute.
     */
    public class CsvExportTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... params) {
            // Slot 0 keeps the request payload and slot 1 holds the server's response body, which
            // onPostExecute checks for null.
            String[] resultArray = new String[2];
            resultArray[0] = params[0];
            resultArray[1] = new HttpPoster().post("https://functions.example/statementGenCSV", params[0]);
            DateUtils.logEvent("StatementGenCSV", 103, getApplicationContext());
            return resultArray;
        }

        @Override
        protected void onPostExecute(String[] feed) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null response is treated as a failed request, so the user sees the load-error
            // toast and no file is created.
            if (feed[1] == null) {
                //Server error
                Toast.makeText(getApplicationContext(), getString(StringIds.faqs_loadError), Toast.LENGTH_LONG).show();
            } else
            {
                try {
                    JSONObject json = new JSONObject(feed[1]);
                    String statementUrl = "";
                    Log.v("StatementDetails", feed[1]);

                    // The download target is a fixed file name at the root of external storage, so
                    // each export overwrites the previous file.
                    File wallpaperDirectory = Environment.getExternalStorageDirectory();
                    File downloadedCSV = new File(wallpaperDirectory, "manuel-statement-csv-file.csv");

                    // A missing status counts as false, so a download starts only when status is
                    // true and a non-empty url is present; otherwise it is only logged.
                    if ((json.isNull("status")) ? false : json.getBoolean("status")) {
                        if (!json.isNull("url")) {
                            statementUrl = json.getString("url");
                        }
                        if (statementUrl.length()>0) {
                            // The callback gets this task and the target file so it can act on the
                            // file once the download finishes.
                            new FileDownloader().download(statementUrl, downloadedCSV, new ExportFileCallback(this, downloadedCSV));
                        }
                    }
                    Log.v("StatementDetails", statementUrl);

                } catch (JSONException e) {
                    Log.v("LogException", ": " + e.getMessage());
                    Toast.makeText(getApplicationContext(), getString(StringIds.faqs_loadError), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Share CSV file using share intent
     * @param path
     *         Path of the file
     */
    public static void shareFile(NewStatementActivity activity, String path) {
        Uri contentUri;
        // Below API 24 a plain file: URI is shared directly; from 24 on a FileProvider content URI
        // is built, and its authority, the package name plus ".provider", must match a provider
        // declared in the manifest.
        if (Build.VERSION.SDK_INT < 24) {
            contentUri = Uri.parse("file:"+ path);
        }
        else
        {
            File backupDB = new File(path);

            contentUri = FileProvider.getUriForFile(activity.getApplicationContext(), activity.getApplicationContext().getApplicationContext().getPackageName() + ".provider",
                    backupDB);
        }
        Calendar cal = Calendar.getInstance();
        Intent i1 = new Intent(Intent.ACTION_SEND);
        DateUtils.recordTimestamp(cal.getTimeInMillis(), activity.getApplicationContext());
        // The message/rfc822 type limits the chooser to apps that accept email-style content.
        i1.setType("message/rfc822");

        i1.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getApplicationContext().getString(StringIds.share_statement_title));
        i1.putExtra(android.content.Intent.EXTRA_TEXT, activity.getApplicationContext().getString(StringIds.share_budget_csv));
        i1.putExtra(Intent.EXTRA_STREAM, contentUri);
        try {
            // When no app can handle the chooser intent, the ActivityNotFoundException is caught
            // and the no-email-client toast is shown.
            activity.startActivityForResult(Intent.createChooser(i1, activity.getApplicationContext().getString(StringIds.stmt_app_title)), 20055);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(StringIds.no_client_email_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delete and statement row and update the rows array
     * @param index
     *          index of item to be removed
     */
    public static void removeRow(NewStatementActivity activity, int index) {
        Log.d("IndexSelected", "Index: "+index);
        // The list entry and the container child are removed at the same index, then indexes are
        // rewritten; for example, removing index 1 of three rows turns the old row 2 into row 1.
        // An index outside the list throws from ArrayList.remove before the view is touched.
        activity.rows.remove(index);
        activity.statementContainer.removeViewAt(index);
        activity.renumberRows();
    }
    /**
     * Fill indexes after delete a element
     */
    public void renumberRows() {
        // Assigns consecutive indexes from 0 in list order, so the listeners of each row report
        // its current position.
        int j = 0;
        for (StatementRow item : this.rows) {
            item.setIndex(j);
            j++;
        }
    }
    /**
     * Sum the amounts of all statement rows
     */
    public final void calculateTotal() {
        // Resets the total before summing, so repeated calls never accumulate; for example,
        // amounts 10 and -2.5 give 7.5.
        totalAmount = 0d;
        for (StatementRow item : rows) {
            totalAmount += DateUtils.parseAmount(item.amountInput.getText().toString().trim()).doubleValue();
        }
    }

    /**
     * Static entry point that row listeners can call to recompute the total.
     */
    public static void refreshTotal(NewStatementActivity activity) {
        activity.calculateTotal();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the theme from preferences before setContentView, so the layout inflates with the
        // saved theme.
        super.onCreate(savedInstanceState);

        //Allow read user preferences
        preferences = new AppPreferences(getApplicationContext());
        //Set saved theme
        setTheme(preferences);
        //Set new view
        setContentView(app.modules.entities.LayoutIds.activity_new_bank_statement);

        Toolbar toolbar = (Toolbar) findViewById(app.modules.entities.ViewIds.my_toolbar);
        menuBarSetting(toolbar, getString(StringIds.create_budget_setup));

        //Allow read user preferences
        preferences = new AppPreferences(getApplicationContext());

        //Create shortcuts
        statementContainer = (LinearLayout) findViewById(app.modules.entities.ViewIds.statement_container);
        addRowButton = (Button) findViewById(app.modules.entities.ViewIds.button_new_row);

        statementNumberInput = (EditText) findViewById(app.modules.entities.ViewIds.statementNumber);
        statementDateInput = (EditText) findViewById(app.modules.entities.ViewIds.statementDate);

        initialCurrencyView = (TextView) findViewById(app.modules.entities.ViewIds.initialAmountCurrency);
        currentCurrencyView = (TextView) findViewById(app.modules.entities.ViewIds.currentBalanceCurrency);

        initialBalanceInput = (EditText) findViewById(app.modules.entities.ViewIds.initialBalance);
        currentBalanceInput = (EditText) findViewById(app.modules.entities.ViewIds.currentBalance);

        // API 23 and above use the theme-aware getDrawable overload; older versions fall back to
        // the single-argument form.
        dateIcon = (android.os.Build.VERSION.SDK_INT >= 23) ?
                getResources().getDrawable(DrawableRes.ic_date_range_black_24dp, null) :
                getResources().getDrawable(DrawableRes.ic_date_range_black_24dp);

        // The locale preference must have the form language_COUNTRY; without an underscore
        // locale[1] throws, and Currency.getInstance throws for a locale with no country currency.
        String locale[] = preferences.getLocale().split("_");
        currency = Currency.getInstance(new Locale(locale[0], locale[1]));

        // Starting at "0.0" gives the current-balance sum a number before the user types anything;
        // edit mode overwrites it with the stored balance.
        initialBalanceInput.setText("0.0");

        initialCurrencyView.setText(currency.getSymbol());
        currentCurrencyView.setText(currency.getSymbol());

        //Check if have parameters
        Bundle bundle = getIntent().getExtras();
        // Reads both extras from the same bundle; statementId defaults to -1 when absent, keeping
        // new-statement mode.
        if (bundle != null) {
            transactions = ( ArrayList<Transaction>) bundle.getSerializable("transactions");
        }
        //Check if have parameters to load an statement
        if (bundle != null) {
            statementId = bundle.getInt("statementId", -1);
        }

        // Picks the edit title when an existing statement is being loaded.
        if(statementId>=0) {
            this.getSupportActionBar().setTitle(getString(StringIds.new_bank_statement_title_edit));
        }else{
            this.getSupportActionBar().setTitle(getString(StringIds.new_bank_statement_title));
        }

        this.addRowButton.setOnClickListener(new AddRowClickListener(this));

        DateButtonBinder.bindDate(preferences, Calendar.getInstance().getTimeInMillis(), this.statementDateInput);

        // The default number is "ST-" plus year, month and day, a dash, then the hour of day as 1
        // to 24 (pattern letter k), so two statements started in the same hour get the same
        // default number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-k");

        this.statementNumberInput.setText(new StringBuilder("ST-").append(sdf.format(new Date(Calendar.getInstance().getTimeInMillis()))).toString());

        this.statementDateInput.setOnClickListener(new DateFieldClickListener(this));

        this.initialBalanceInput.setOnFocusChangeListener(new InitialBalanceFocusListener(this));
        this.initialBalanceInput.addTextChangedListener(new InitialBalanceTextWatcher(this));
        // Shared counter that gives each created row its starting index in all three branches
        // below.
        int i = 0;
        //Consult the statement when it's necessary edit and created the result view
        if (statementId >= 0) {
            // Edit branch: loads the statement header and its lines; if the statement is not
            // found, the header fields keep their defaults but the lines are still shown.
            this.rows = new ArrayList<StatementRow>();
            StatementDao statementDao = new StatementDao(getApplicationContext());
            Statement statement = statementDao.findById(this.statementId);
            StatementLineDao lineDao = new StatementLineDao(getApplicationContext());
            ArrayList<StatementLine> lines = lineDao.findByStatementId(this.statementId);

            if (statement != null) {
                this.initialBalanceInput.setText(Double.toString(statement.initialBalance));
                this.statementNumberInput.setText(statement.number);
                DateButtonBinder.bindDate(preferences, statement.date, this.statementDateInput);
            }
            for (StatementLine line : lines) {
                StatementRow row = new StatementRow(getApplicationContext(), this.currency.getSymbol(), dateIcon);
                row.setIndex(i);
                this.statementContainer.addView(row.rowView);
                // Rows loaded from saved lines get the StatementLine listener set, unlike the
                // transaction and blank branches.
                row.removeListener = new StatementLineRemoveListener(this);
                row.amountListener = new StatementLineAmountListener(this);
                row.dateListener = new StatementLineDateListener(this);
                row.amountInput.setText(Double.toString(line.amount));
                row.descriptionInput.setText(line.description);
                DateButtonBinder.bindDate(preferences, line.date, row.dateInput);
                this.rows.add(row);
                i++;
            }
            calculateTotal();
            // Current balance is the initial balance plus the row total; for example, initial 100
            // with rows 10 and -2.5 shows 107.5.
            this.currentBalanceInput.setText(DateUtils.formatAmount(totalAmount+DateUtils.parseAmount(this.initialBalanceInput.getText().toString())));
        } //If there is elements from transactions create the view items
        else if(transactions != null) {
            this.rows = new ArrayList<>();
            for(Transaction item : transactions){
                StatementRow row = new StatementRow(getApplicationContext(), this.currency.getSymbol(), dateIcon);
                row.setIndex(i);
                this.statementContainer.addView(row.rowView);
                row.removeListener = new TransactionRemoveListener(this);
                row.amountListener = new TransactionAmountListener(this);
                row.dateListener = new TransactionDateListener(this);
                row.amountInput.setText(Double.toString(item.amount));
                row.descriptionInput.setText(item.description);
                DateButtonBinder.bindDate(preferences, item.date, row.dateInput);
                this.rows.add(row);
                i++;
            }
            calculateTotal();
            this.currentBalanceInput.setText(DateUtils.formatAmount(totalAmount+DateUtils.parseAmount(this.initialBalanceInput.getText().toString())));
        }
        else
        {
            // Blank branch: the loop runs for i equal to 0, 1 and 2, creating three empty rows
            // wired with the new-row listeners.
            this.rows = new ArrayList<StatementRow>();
            //For to create three items to new statement
            while (i <= 2) {
                StatementRow row = new StatementRow(getApplicationContext(), this.currency.getSymbol(), dateIcon);
                row.setIndex(i);
                this.statementContainer.addView(row.rowView);
                row.removeListener = new NewRowRemoveListener(this);
                row.amountListener = new NewRowAmountListener(this);
                row.dateListener = new NewRowDateListener(this);
                this.rows.add(row);
                i++;
            }
            calculateTotal();
            this.currentBalanceInput.setText(DateUtils.formatAmount(totalAmount+DateUtils.parseAmount(this.initialBalanceInput.getText().toString())));
        }
    }

    @Override
    public void onFragmentInteraction(Bundle data) {
    //Empty function needed by the form listener interface
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Set menu option to view
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.save_share_nemu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        //Close activity action
        if (id == android.R.id.home) {
            // Leaving through the home button returns RESULT_CANCELED with an empty intent, so
            // nothing is saved.
            Intent output = new Intent();
            setResult(RESULT_CANCELED, output);
            finish();
        }
        //Save item changes action
        if (id == app.modules.entities.ViewIds.action_save) {
            closeKeyboard();
            StatementRow row;
            //Validate each item in view before to save into database
            int errorCount = 0;
            for (StatementRow item : rows) {
                int errorOnRow = 0;
                row = item;
                if (row.descriptionInput.getText().toString().length() <= 0) {
                    errorOnRow++;
                    row.descriptionInput.setBackgroundColor(Color.parseColor("#f9f2f4"));
                }
                if (ViewHelper.amountOf(row.amountInput) == 0d || ViewHelper.amountOf(row.amountInput) == 0d) {
                    errorOnRow++;
                    row.amountInput.setBackgroundColor(Color.parseColor("#f9f2f4"));
                }
                if (row.dateInput.getText().toString().length() <= 0) {
                    errorOnRow++;
                    row.dateInput.setBackgroundColor(Color.parseColor("#f9f2f4"));
                }
                errorCount += errorOnRow;
            }
            //If there was errors over validations didn't save the information
            if (errorCount > 0) {
                Toast.makeText(getApplicationContext(), getString(StringIds.statement_item_error), Toast.LENGTH_LONG).show();
            } else {
                // Create a new statement object and save to database
                Statement statement = new Statement();
                statement.number = this.statementNumberInput.getText().toString();

                statement.date = DateUtils.parseDateToMillis(this.statementDateInput.getText().toString(), preferences.getDateFormat());
                statement.initialBalance = DateUtils.parseAmount(this.initialBalanceInput.getText().toString());
                statement.notes = "";
                statement.statementType = 1;
                statement.currencyCode = "";
                statement.status = 0;
                StatementLineDao lineDao;
                //Save new statement if the id isn't specify
                StatementDao dao = new StatementDao(getApplicationContext());
                lineDao = new StatementLineDao(getApplicationContext());
                long id_statement = -1;
                // Edit mode copies the number, date and initial balance from the form into the
                // stored statement, then deletes all its old lines so the current rows fully
                // replace them.
                if (statementId >= 0) {
                    Statement statementTemp = dao.findById(statementId);
                    if (statementTemp != null) {
                        statementTemp.number = this.statementNumberInput.getText().toString();
                        statementTemp.date = DateUtils.parseDateToMillis(this.statementDateInput.getText().toString(), preferences.getDateFormat());
                        statementTemp.initialBalance = DateUtils.parseAmount(this.initialBalanceInput.getText().toString());
                        id_statement = dao.update(statementTemp);
                    } else {
                        id_statement = dao.insert(statement);
                    }
                    lineDao.deleteByStatementId(statementId);
                } else {
                    //Insert a new record in database
                    id_statement = dao.insert(statement);
                }
                //Insert statement transaction if there was not problem saving the statement
                if (id_statement != -1) {
                    for (StatementRow item : rows) {
                        StatementLine line = new StatementLine();
                        // Every line points at the statement id returned by insert or update,
                        // narrowed to int.
                        line.statementId = (int) id_statement;
                        line.description = item.descriptionInput.getText().toString().trim();
                        line.amount = DateUtils.parseAmount(item.amountInput.getText().toString().trim());
                        line.date = DateUtils.parseDateToMillis(item.dateInput.getText().toString(), preferences.getDateFormat());
                        lineDao.insert(line);
                    }
                    //Exit to view
                    finish();
                }
            }
            return true;
        }
        if (id == app.modules.entities.ViewIds.action_share) {
            // Share branch: builds the CSV content from the current form values, including unsaved
            // edits, and sends it for conversion.
            NewStatementActivity.ExportPermission permission = NewStatementActivity.ExportPermission.EXPORT_CSV;

            preferences = new AppPreferences(getApplicationContext());
            Locale locale = DateUtils.parseLocale(preferences.getLocale());

            StatementCsvBuilder csvHelper = new StatementCsvBuilder(getApplicationContext(), rows);

            csvHelper.statementDate = this.statementDateInput.getText().toString();
            csvHelper.statementNumber = this.statementNumberInput.getText().toString();

            // Both balances are formatted with the locale from the locale preference, while row
            // amounts further down use the locale derived from the currency preference.
            csvHelper.initialBalance = DateUtils.formatCurrency(DateUtils.parseAmount(this.initialBalanceInput.getText().toString()), locale);
            csvHelper.currentBalance = DateUtils.formatCurrency(DateUtils.parseAmount(this.currentBalanceInput.getText().toString()), locale);

            String selectedCurrency = PreferenceReader.readLocale(csvHelper.context.getSharedPreferences("iSaveMoney",
                    Context.MODE_PRIVATE), csvHelper.context, "currency");

            // All Indian locales are formatted as en_IN
            final String isoCurrencies = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";
            // Any listed Indian locale is mapped to en_IN, for example "hi_IN" becomes "en_IN",
            // while "fr_FR" passes through unchanged; the test is a case-insensitive match of a
            // whole entry of the list.
            selectedCurrency = (("," + isoCurrencies + ",").toLowerCase().contains("," + selectedCurrency.toLowerCase() + ",")) ? "en_IN" : selectedCurrency;

            locale = DateUtils.parseLocale(selectedCurrency);
            
            // Each entry is a five-column row from buildRow: a title, a blank row, number and
            // date, a blank row, both balances, two blank rows, then column headings.
            JSONArray keys = new JSONArray();
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.csv_title_statement), "", "", "", ""}));
            keys.put(csvHelper.buildRow(new String[]{"", "", "", "", ""}));
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.new_bank_statement_number), "", csvHelper.statementNumber, "", ""}));
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.new_bank_statement_date), "", csvHelper.statementDate, "", ""}));
            keys.put(csvHelper.buildRow(new String[]{"", "", "", "", ""}));
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.new_bank_statement_starting_balance), "", csvHelper.initialBalance, "", ""}));
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.new_bank_statement_current_balance), "", csvHelper.currentBalance, "", ""}));
            keys.put(csvHelper.buildRow(new String[]{"", "", "", "", ""}));
            keys.put(csvHelper.buildRow(new String[]{"", "", "", "", ""}));
            keys.put(csvHelper.buildRow(new String[]{csvHelper.context.getResources().getString(StringIds.csv_title_statement_date),
                    csvHelper.context.getResources().getString(StringIds.csv_title_statement_description),
                    csvHelper.context.getResources().getString(StringIds.csv_title_statement_amount), "", ""}));
            
            // One data row per statement row with date, trimmed description and the formatted
            // amount; the last two columns stay empty.
            for (StatementRow n : csvHelper.rows) {
                keys.put(csvHelper.buildRow(new String[]{n.dateInput.getText().toString(),
                        n.descriptionInput.getText().toString().trim(), DateUtils.formatCurrency(DateUtils.parseAmount(n.amountInput.getText().toString().trim()).doubleValue(), locale), "", ""}));
            }
            // A closing row with "-" in the fifth column ends the table.
            keys.put(csvHelper.buildRow(new String[]{"", "", "", "", "-"}));
            String csvString = keys.toString();

            Log.v("CSVVersion", csvString);
            // The JSON text becomes params[0] in doInBackground; the result is handled later in
            // onPostExecute.
            new CsvExportTask().execute(csvString);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hide the keyboard when the activity is closed
     */
    @Override
    public void onStop() {
        // Closes the keyboard whenever the activity stops, not only when it finishes.
        super.onStop();
        closeKeyboard();
    }
}
