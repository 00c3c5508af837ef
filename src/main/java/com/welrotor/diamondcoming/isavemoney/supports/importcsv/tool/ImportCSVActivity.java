/*
 * Sets up the CSV import options screen: it fills the charset, separator, date-format and
 * number-format spinners from string-array resources and preselects each one from values stored in
 * the "ismfeatures" shared preferences. User actions go to separate listener and callback classes.
 * Each of these is built with this activity, whose public fields hold the views, item lists and
 * prefsHolder. Those fields are assigned only in onCreate, so onCreate has to run before any
 * listener, launcher or openCsvReader is used. openCsvReader gives callers a CSVReader for a
 * picked file, decoded with the charset stored in the preferences.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool;

import recurring.RecurringCheckListener;

import app.navigation.PermissionActivity;

import prefs.PrefsHolder;

import app.importcsv.CharsetResolver;

import importsetup.CharsetSelectedListener;
import importsetup.SeparatorSelectedListener;
import importsetup.DateFormatSelectedListener;
import importsetup.CurrencyFormatSelectedListener;
import importsetup.DateFormat2SelectedListener;
import importsetup.SegmentCheckedListener;
import importsetup.CsvFilePickedCallback;
import importsetup.ColumnsAssignedCallback;
import importsetup.SelectCsvFileClickListener;
import importsetup.SampleFileClickListener;

import au.com.bytecode.opencsv.CSVReader;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

import ui.ToolbarHelper;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class ImportCSVActivity extends PermissionActivity{

    public static final int INITIAL_INDEX = 0;

    public Spinner charsetSpinner;
    public Spinner separatorSpinner;
    public Spinner dateFormatSpinner;
    public Spinner currencyFormatSpinner;
    /**
     * The right-hand date and number spinners reuse dateFormatItems and currencyItems, and they
     * start on the same preference-derived positions as the left-hand pair.
     */
    public Spinner dateFormatSpinner2;
    public Spinner currencyFormatSpinner2;

    public EditText firstEditText;
    public EditText secondEditText;
    public Button confirmButton;
    public Button cancelButton;
    public RadioButton defaultRadioButton;

    public SegmentedGroup segmentedGroup;

    public LinearLayout leftLayout;
    public LinearLayout rightLayout;

    public ProgressDialog progressDialog;

    /**
     * contentLauncher uses the GetContent contract, so it is launched with a MIME-type string and
     * passes the chosen Uri to CsvFilePickedCallback. intentLauncher starts an Intent and passes
     * the returned result to ColumnsAssignedCallback.
     */
    public ActivityResultLauncher<String> contentLauncher;
    public ActivityResultLauncher<Intent> intentLauncher;

    /**
     * Stays null until onCreate builds it, and openCsvReader dereferences it, so openCsvReader
     * must not be called earlier.
     */
    public PrefsHolder prefsHolder;

    /**
     * Charset ids are positions counted from 1. Separator ids come from the resource entries.
     * Every date and currency item gets id 1, so those two lists can only be searched by name, not
     * by id.
     */
    public final ArrayList<SpinnerItem> charsetItems = new ArrayList<>();
    public final ArrayList<SpinnerItem> separatorItems = new ArrayList<>();
    public final ArrayList<SpinnerItem> currencyItems = new ArrayList<>();
    public final ArrayList<SpinnerItem> dateFormatItems = new ArrayList<>();

    public final RecurringCheckListener optionsHelper = new RecurringCheckListener();




    /**
     * Opens a CSV reader on the given file, decoded with the charset stored in the preferences.
     *
     * @param csvFileUri the CSV file uri
     * @param separator the separator
     *
     * @return the csv reader, or null if the file cannot be opened
     */
    public final CSVReader openCsvReader(final Uri csvFileUri,final char separator){
        final ContentResolver contentResolver = getContentResolver();
        try {
            final InputStream inputstream = contentResolver.openInputStream(csvFileUri);
            // The string resource default is used when no charset has been stored under
            // "pref_import_charset".
            final String defaultCharset = prefsHolder.context.getString(R.string.default_import_charset);
            final Charset charset = CharsetResolver.resolveCharset(
                    prefsHolder.preferences.getString("pref_import_charset", defaultCharset));

            final InputStreamReader inputReader = new InputStreamReader(inputstream, charset);
            // The caller owns the returned reader: closing the CSVReader closes the wrapped reader
            // and the input stream under it, and nothing here closes them.
            return new CSVReader(inputReader,separator);
        } catch (final FileNotFoundException fileNotFound) {
            fileNotFound.getMessage();
            return null;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_csv_layout);

        Toolbar toolbar = findViewById(R.id.settings_other_toolbar);
        //Set toolbar color according to theme.
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        actionBar.setTitle(getString(R.string.importcsv_setup_title));

        final Context context = getApplicationContext();
        // Preferences holder backed by the "ismfeatures" shared preferences.
        PrefsHolder holder = new PrefsHolder();
        holder.context = context;
        // The editor comes from the same SharedPreferences object that is stored in
        // holder.preferences. Edits made through holder.editor are therefore the ones later read
        // through holder.preferences once they are applied or committed.
        holder.editor = (holder.preferences = context.getSharedPreferences("ismfeatures", Context.MODE_PRIVATE)).edit();
        context.getSharedPreferences("ismfeatures", Context.MODE_PRIVATE).edit();
        holder.backupManager = new BackupManager(context);
        prefsHolder = holder;



        charsetSpinner = findViewById(R.id.charset_other_spinner);
        separatorSpinner = findViewById(R.id.separator_spinner);
        dateFormatSpinner = findViewById(R.id.date_format_left_spinner);
        currencyFormatSpinner = findViewById(R.id.currency_format_left_spinner);

        firstEditText = findViewById(R.id.lines_edit_text);
        secondEditText = findViewById(R.id.lines_end_text);

        confirmButton = findViewById(R.id.confirm_import_button);
        cancelButton = findViewById(R.id.cancel_import_button);
        segmentedGroup = findViewById(R.id.segemented_grounp);
        defaultRadioButton = findViewById(R.id.default_radio_button);
        RadioButton secondRadioButton = findViewById(R.id.from_radio_button);

        leftLayout = findViewById(R.id.left_layout);
        rightLayout = findViewById(R.id.right_layout);

        dateFormatSpinner2 = findViewById(R.id.date_format_right_spinner);
        currencyFormatSpinner2 = findViewById(R.id.currency_format_right_spinner);

        final String[] defaultCharsets = getResources().getStringArray(R.array.default_import_charsets_array);

        final String[] defaultSeparators = getResources().getStringArray(R.array.default_import_separators_array);

        final String[] defaultDates =  getResources().getStringArray(R.array.default_dates_array);

        final String[] defaultCurrencyFormats =  getResources().getStringArray(R.array.default_number_formats_array);

        // Ids count up from 1 in array order, so the third charset entry gets id 3.
        int id = 1;
        for(String string : defaultCharsets){
            charsetItems.add(new SpinnerItem(id,string));
            id++;
        }

        // Each separator entry has the form "<id>-<label>".
        for(String string : defaultSeparators){
            // The text before the first "-" is parsed as the id and the text after it is the
            // label. For example, an entry "3-abc" becomes id 3 with label "abc". An entry without
            // "-" makes parts[1] throw, and a non-numeric prefix makes parseInt throw, so both
            // crash onCreate.
            String [] parts = string.split("-");

            separatorItems.add(new SpinnerItem(Integer.parseInt(parts[0]),parts[1]));

        }

        for(String string : defaultDates){

            dateFormatItems.add(new SpinnerItem(1,string));

        }

        for(String string : defaultCurrencyFormats){

            currencyItems.add(new SpinnerItem(1,string));

        }


        charsetSpinner.setAdapter(new AccountItemAdapter(context,charsetItems));
        String defaultCharset = prefsHolder.context.getString(R.string.default_import_charset);
        // Turns the stored charset name, or the resource default, into a spinner position within
        // charsetItems.
        int charsetInitialIndex = SpinnerItem.Lookup.indexOfName(
                prefsHolder.preferences.getString("pref_import_charset", defaultCharset), charsetItems);
        charsetSpinner.setSelection(charsetInitialIndex);
        charsetSpinner.setOnItemSelectedListener(new CharsetSelectedListener(this));

        separatorSpinner.setAdapter(new AccountItemAdapter(context,separatorItems));
        // The preference holds a separator id, defaulting to 1, not a position. indexOfId maps it
        // back to a position because the ids come from the resource text and need not match list
        // order.
        int separatorInitialIndex = SpinnerItem.Lookup.indexOfId(
                prefsHolder.preferences.getInt("pref_import_separator_index", 1), separatorItems);
        separatorSpinner.setSelection(separatorInitialIndex);
        separatorSpinner.setOnItemSelectedListener(new SeparatorSelectedListener(this));

        dateFormatSpinner.setAdapter(new AccountItemAdapter(context,dateFormatItems));
        String defaultDateFormat = prefsHolder.context.getString(R.string.default_import_date_format);
        int dateFormatInitialIndex = SpinnerItem.Lookup.indexOfName(
                prefsHolder.preferences.getString("pref_import_date_format", defaultDateFormat), dateFormatItems);
        dateFormatSpinner.setSelection(dateFormatInitialIndex);
        dateFormatSpinner.setOnItemSelectedListener(new DateFormatSelectedListener(this));

        currencyFormatSpinner.setAdapter(new AccountItemAdapter(context,currencyItems));
        int currencyFormatInitialIndex = SpinnerItem.Lookup.indexOfName(
                prefsHolder.preferences.getString("pref_import_currency_format", "0,000.00"), currencyItems);
        currencyFormatSpinner.setSelection(currencyFormatInitialIndex);
        currencyFormatSpinner.setOnItemSelectedListener(new CurrencyFormatSelectedListener(this));

        dateFormatSpinner2.setAdapter(new AccountItemAdapter(context,dateFormatItems));
        dateFormatSpinner2.setSelection(dateFormatInitialIndex);
        dateFormatSpinner2.setOnItemSelectedListener(new DateFormat2SelectedListener(this));

        currencyFormatSpinner2.setAdapter(new AccountItemAdapter(context,currencyItems));
        currencyFormatSpinner2.setSelection(currencyFormatInitialIndex);
        // The right-hand number spinner gets the same listener class as the left-hand one, while
        // the two date spinners get different classes.
        currencyFormatSpinner2.setOnItemSelectedListener(new CurrencyFormatSelectedListener(this));


        confirmButton.setOnClickListener(new SelectCsvFileClickListener(this));
        cancelButton.setOnClickListener(new SampleFileClickListener(this));
        // The default segment is checked before the change listener is attached, so this initial
        // check is not passed to SegmentCheckedListener.
        defaultRadioButton.setChecked(true);
        segmentedGroup.setOnCheckedChangeListener(new SegmentCheckedListener(this));

        // Both launchers are registered here because AndroidX requires registerForActivityResult
        // to be called before the activity reaches STARTED; registering later throws.
        contentLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(),new CsvFilePickedCallback(this));

        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ColumnsAssignedCallback(this));

        ToolbarHelper.setup(this, toolbar, null);

    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The event is still passed to the superclass
        // afterwards.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
