/*
 * Collects CSV import settings (character set, column separator, date format, currency format and
 * starting row), lets the user pick a file, checks it and hands it on for column mapping and then
 * import. onCreate fills four spinner item lists from string arrays and preselects each spinner
 * from AppPreferences, with listener classes that receive this activity. onActivityResult runs in
 * two stages: request codes 31 and 32 bring back a picked file, which is checked by MIME type and
 * line count. Request code 43 brings back column indexes from AsignColunmsToCSVActivity and starts
 * ImportCsvTask behind a progress dialog.
 */
package com.pelrivel.featuresmodule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.featuresmodule.colunmsselect.AsignColunmsToCSVActivity;

import compat.CompatActionBar;
import compat.CompatActivity;

import csv.CsvLineReader;

import csvimport.CharsetSelectedListener;
import csvimport.CurrencyFormatSelectedListener;
import csvimport.DateFormatSelectedListener;
import csvimport.DialogOkListener;
import csvimport.ImportDoneListener;
import csvimport.SampleFileClickListener;
import csvimport.SeparatorSelectedListener;

import helpers.AppUtils;

import importer.CharsetUtil;
import importer.DebugLogger;
import importer.ImportCsvTask;

import prefs.AppPreferences;

import spinner.SpinnerItem;
import spinners.SpinnerItemAdapter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class ImportCSVActivity extends CompatActivity {
    /**
     * Created only when the column-mapping result arrives, so it is null until then.
     */
    public ProgressDialog progressDialog;

    /**
     * Backing lists for the four spinners; items are matched by label or by id when restoring
     * saved choices.
     */
    public final ArrayList<SpinnerItem> characterSetItems = new ArrayList();
    public final ArrayList<SpinnerItem> separatorItems = new ArrayList();
    public final ArrayList<SpinnerItem> currencyFormatItems = new ArrayList();
    public final ArrayList<SpinnerItem> dateFormatItems = new ArrayList();

    public final DebugLogger logger = new DebugLogger();
    public static final int DEFAULT_VALUE = 0;
    public Spinner characterSetSpinner;
    public Spinner separatorSpinner;
    public Spinner currencyFormatSpinner;
    public Spinner dateFormatSpinner;
    public EditText fromRowField;
    public Button selectFileButton;
    public Button sampleFileButton;
    public AppPreferences settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_csv_file);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        CompatActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        Context context = getApplicationContext();
        this.settings = new AppPreferences(context);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_baseline_clear_24);
        supportActionBar.show();
        this.characterSetSpinner = (Spinner) findViewById(R.id.character_set);
        this.separatorSpinner = (Spinner) findViewById(R.id.columns_separator);
        this.dateFormatSpinner = (Spinner) findViewById(R.id.date_format);
        this.currencyFormatSpinner = (Spinner) findViewById(R.id.currency_format);
        this.fromRowField = (EditText) findViewById(R.id.from_row);
        this.selectFileButton = (Button) findViewById(R.id.select_file);
        this.sampleFileButton = (Button) findViewById(R.id.sample_file);
        String[] characterSet = getResources().getStringArray(R.array.feat_character_set);
        String[] separators = getResources().getStringArray(R.array.feat_columns_separator);
        String[] dateFormats = getResources().getStringArray(R.array.feat_date_format);
        String[] currencyFormats = getResources().getStringArray(R.array.feat_currency_form);

        // Character set ids start at 1 and follow array order, so the third entry gets id 3.
        int i = 1;
        for (String str : characterSet) {
            this.characterSetItems.add(new SpinnerItem(i, str));
            i++;
        }
        for (String str : separators) {
            // Each separator entry has the form "id-label", e.g. "2-X" gives id 2 and label "X";
            // the part before the first dash must parse as an int or parseInt throws
            // NumberFormatException.
            String[] parts = str.split("-");
            int id = Integer.parseInt(parts[0]);
            String label = parts[1];
            this.separatorItems.add(new SpinnerItem(id, label));
        }
        // Date and currency items all share id 1, so only their labels tell them apart and lookups
        // go by name.
        for (String str : dateFormats) {
            this.dateFormatItems.add(new SpinnerItem(1, str));
        }
        for (String str : currencyFormats) {
            this.currencyFormatItems.add(new SpinnerItem(1, str));
        }
        ArrayList<SpinnerItem> arrayList = this.characterSetItems;
        this.characterSetSpinner.setAdapter(new SpinnerItemAdapter(getApplicationContext(), this.characterSetItems));
        // The saved charset is matched by label; Objects.equals copes with a null saved value.
        String charset = this.settings.getImportCharset();
        int n = 0;
        // Linear search for the position of the saved label, giving -1 when nothing matches; e.g.
        // a match on the third item gives 2.
        Iterator<SpinnerItem> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                n = -1;
                break;
            }
            if (Objects.equals(it.next().label, charset)) {
                break;
            }
            n++;
        }
        this.characterSetSpinner.setSelection(n);
        this.characterSetSpinner.setOnItemSelectedListener(new CharsetSelectedListener(this));
        this.separatorSpinner.setAdapter(new SpinnerItemAdapter(getApplicationContext(), this.separatorItems));
        // The separator is saved by item id, not by list position, with id 1 as the default.
        int separatorId = this.settings.preferences.getInt("pref_import_separator_index", 1);
        int separatorIndex = 0;
        // Maps the saved id back to a position, e.g. ids 1, 2, 3 with saved id 3 give index 2, and
        // no match gives -1.
        Iterator<SpinnerItem> it2 = this.separatorItems.iterator();
        while (true) {
            if (!it2.hasNext()) {
                separatorIndex = -1;
                break;
            } else if (it2.next().id == separatorId) {
                break;
            } else {
                separatorIndex++;
            }
        }
        this.separatorSpinner.setSelection(separatorIndex);
        this.separatorSpinner.setOnItemSelectedListener(new SeparatorSelectedListener(this));
        this.dateFormatSpinner.setAdapter(new SpinnerItemAdapter(getApplicationContext(), this.dateFormatItems));
        int selecteditem = SpinnerItem.Lookup.indexOfName(this.settings.getImportDateFormat(), this.dateFormatItems);
        this.dateFormatSpinner.setSelection(selecteditem);
        this.dateFormatSpinner.setOnItemSelectedListener(new DateFormatSelectedListener(this));
        this.currencyFormatSpinner.setAdapter(new SpinnerItemAdapter(getApplicationContext(), this.currencyFormatItems));
        // "0,000.00" is used when no currency format has been saved.
        int selecteditem2 = SpinnerItem.Lookup.indexOfName(this.settings.preferences.getString("pref_import_currency_format", "0,000.00"), this.currencyFormatItems);
        this.currencyFormatSpinner.setSelection(selecteditem2);
        this.currencyFormatSpinner.setOnItemSelectedListener(new CurrencyFormatSelectedListener(this));
        this.selectFileButton.setOnClickListener(new SelectFileClickListener(this));
        this.sampleFileButton.setOnClickListener(new SampleFileClickListener(this));
    }

    /**
     * Groups the storage permissions requested together for CSV import; each constant carries its
     * permission strings.
     */
    public enum ImportPermission {
        IMPORT_CSV(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        
        public final String[] permissions;

        ImportPermission(String... requested) {
            this.permissions = requested;
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // -1 is Activity.RESULT_OK; request codes 31 and 32 are both treated as a file-pick
        // result.
        if ((reqCode == 32 || reqCode == 31) && resultCode == -1) {
            if (data != null) {
                Uri uri = data.getData();
                // The content resolver may return a null type for an unknown file, and the check
                // below rejects null.
                String mime = getContentResolver().getType(uri);
                String str = "Url selected extension: " + mime;
                DebugLogger debugLogger = this.logger;
                // Each message is logged only when the logger is enabled and the text is not
                // empty.
                if (!str.equals("") && debugLogger.enabled) {
                    Log.d((String) debugLogger.tag, str);
                }
                String str3 = "Url selected: " + uri;
                if (!str3.equals("") && debugLogger.enabled) {
                    Log.d((String) debugLogger.tag, str3);
                }
                // Only the text/csv, text/plain and text/comma-separated-values MIME types get
                // past this point.
                if (mime == null || (!mime.equals("text/csv") && !mime.equals("text/plain") && !mime.equals("text/comma-separated-values"))) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_valid_csv), Toast.LENGTH_LONG).show();
                    return;
                }
                // Turns the saved separator id into the actual delimiter character.
                char separator = AppUtils.separatorChar(this.settings.preferences.getInt("pref_import_separator_index", 1));

                // This reader only counts lines; it is read to the end, so a new reader is opened
                // after mapping.
                CsvLineReader readerTemp = createCsvReader(uri, separator);
                if (readerTemp == null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_valid_csv), Toast.LENGTH_LONG).show();
                    return;
                }
                // Counting starts from the reader's linesRead value and adds one for each record
                // until readNext returns null.
                long lines = readerTemp.linesRead;
                try {
                    while (readerTemp.readNext() != null) {
                        lines++;
                    }
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Error " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // A read error forces the count to 1000, above the limit, so the too-big
                    // dialog appears instead of the mapping screen.
                    lines = 1000;
                }

                Log.v("ImportCSVActivity", "FileImport " + lines + " " + uri);

                // Files over 500 lines are refused: 501 shows the dialog while 500 goes on to
                // mapping. The message has its placeholder replaced by the counted number.
                if (lines > 500) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ImportCSVActivity.this);
                    String msg = getString(R.string.import_file_too_big).replace("[xxnumlinesxx]", "" + lines);
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.request_read_write_access_ok, new DialogOkListener());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // The URI travels as a string, together with the separator id and the charset
                    // name; the mapping screen's answer comes back under request code 43.
                    Intent intentCols = new Intent(this, AsignColunmsToCSVActivity.class);
                    intentCols.putExtra("fileName", uri.toString());
                    intentCols.putExtra("separatorSelected", this.settings.preferences.getInt("pref_import_separator_index", 1));
                    intentCols.putExtra("charset", this.settings.getImportCharset());
                    startActivityForResult(intentCols, 43);

                }
            }
        } else if (reqCode == 43 && resultCode == -1) {
            // Do the mapping of columns
            int mDateColunm = data.getIntExtra("mDateColunm", 10000);
            // 10000 is the fallback when an extra is missing. The accounts, payees, payers and
            // labels keys are spelled "Column" while the others use "Colunm", and each must match
            // what the mapping screen puts in.
            int mDescriptionColunm = data.getIntExtra("mDescriptionColunm", 10000);
            int mWithdrawalsColunm = data.getIntExtra("mWithdrawalsColunm", 10000);
            int mDepositsColunm = data.getIntExtra("mDepositsColunm", 10000);
            int mCategoriesColunm = data.getIntExtra("mCategoriesColunm", 10000);
            int mWithdrawalsDepositsColunm = data.getIntExtra("mWithdrawalsDepositsColunm", 10000);
            int mAccountsColunm = data.getIntExtra("mAccountsColumn", 10000);
            int mPayeesColunm = data.getIntExtra("mPayeesColumn", 10000);
            int mPayersColunm = data.getIntExtra("mPayersColumn", 10000);
            int mLabelsColunm = data.getIntExtra("mLabelsColumn", 10000);

            // Restores the file URI from the string passed through the mapping screen.
            Uri urlString = Uri.parse(data.getStringExtra("fileName"));

            String message = getString(R.string.please_wait);
            // A non-cancelable spinner dialog is shown before the task starts, so the user cannot
            // leave it while the import runs.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

            ArrayList<Integer> importSelected = new ArrayList<>();
            char separator = AppUtils.separatorChar(this.settings.preferences.getInt("pref_import_separator_index", 1));
            // A fresh reader starts from the top of the file with the separator and charset as
            // currently saved.
            CsvLineReader reader = createCsvReader(urlString, separator);

            // The starting row is passed as the raw text of the field. ImportDoneListener gets
            // this activity so the task can report back to it when done.
            new ImportCsvTask(mDateColunm, mDescriptionColunm, mWithdrawalsColunm, mDepositsColunm, mCategoriesColunm, mWithdrawalsDepositsColunm, mAccountsColunm, mPayeesColunm, mPayersColunm, mLabelsColunm, urlString, this.fromRowField.getText().toString(), reader, this.settings, new ImportDoneListener(this)).execute();
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Returning true lets the options menu be shown.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up button, shown with a clear icon, closes the screen; the item is still passed to
        // super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the URI through the content resolver and decodes it with the saved import charset.
     * Returns null if opening fails: FileNotFoundException and IOException are logged, not thrown,
     * so callers must check for null.
     */
    public final CsvLineReader createCsvReader(Uri uri, char separator) {
        CsvLineReader reader = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            InputStreamReader isReader = new InputStreamReader(input, CharsetUtil.forName(settings.getImportCharset()));
            reader = new CsvLineReader(isReader, separator);
        } catch (FileNotFoundException e) {
            AppUtils.log("FileNotFoundException::: " + e.getMessage());
        } catch (IOException e) {
            AppUtils.log("IOException::: " + e.getMessage());
        }

        return reader;
    }
}
