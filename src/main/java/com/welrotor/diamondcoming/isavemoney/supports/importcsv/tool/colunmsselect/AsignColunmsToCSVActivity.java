/*
 * Column-assignment step of the CSV import. onStart reads the file Uri, a separator code and a
 * charset name from the launching intent, scans the whole file once to find the widest row, and
 * gives the ViewPager one page per column. Each page gets its rows from getColumnValues, which
 * reopens and rereads the file for the requested column index. The *Colunm fields hold the column
 * index picked for each role and are -1 until set. The confirm menu action returns them with the
 * file Uri as RESULT_OK, but only once both the date and the description column are set.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.navigation.PermissionActivity;

import app.importcsv.CharsetResolver;
import app.util.AppUtils;

import au.com.bytecode.opencsv.CSVReader;

import model.ColumnItem;

import spinner.AccountItemAdapter;
import spinner.SpinnerItem;

import ui.ToolbarHelper;

import columnassign.NextClickListener;
import columnassign.PreviousClickListener;
import columnassign.PageChangeListener;
import columnassign.ColumnSpinnerListener;
import columnassign.ColumnsPagerAdapter;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Lets the user assign a role to each column of the chosen CSV file and
 * returns the selected column indexes to the caller.
 */
public class AsignColunmsToCSVActivity extends PermissionActivity implements  ColumnsFragment.ColumnDataProvider{

    public Button nextButton;
    public Button previousButton;
    public ViewPager viewPager;
    public TextView hintTextView;
    public Spinner columnSpinner;

    /**
     * Null until onStart parses the "fileName" extra. getColumnValues and the confirm action both
     * rely on it having been set.
     */
    public Uri fileUri = null;
    /**
     * Only a default; onStart replaces it with the character derived from the intent's separator
     * code.
     */
    public char separator = '\t';
    /**
     * Only ever raised, never lowered: the scan in onStart sets it to the longest row length,
     * which becomes the pager's page count.
     */
    public int columnCount = 0;
    /**
     * A charset name taken from the intent. It is null if the intent lacks the "charset" extra.
     */
    public String charset;

    /**
     * -1 means no column has the role. Confirming requires dateColunm and descriptionColunm to be
     * set; the other roles may stay -1 and are returned as -1.
     */
    public int dateColunm = -1;
    public int descriptionColunm = -1;
    public int withdrawalsColunm = -1;
    public int depositsColunm = -1;
    public int categoriesColunm = -1;
    public int withdrawalsDepositsColunm = -1;
    public int accountsColumn = -1;
    public int payersColunm = -1;
    public int payeesColunm = -1;
    public int labelsColunm = -1;
    public int subCategoriesColunm = -1;

    /**
     * Rebuilt on every onStart with ids 0 to 11, one for each role that can be picked for the
     * current column.
     */
    public ArrayList<SpinnerItem> spinnerItems = new ArrayList<>();


    /**
     * Opens a CSV reader on the given file, decoded with the selected charset.
     *
     * @param csvFileUri the CSV file uri
     * @param separator the separator
     *
     * @return the csv reader, or null if the file cannot be opened
     */
    public final CSVReader openCsvReader(final Uri csvFileUri, final char separator){
        final ContentResolver contentResolver = getContentResolver();
        try {
            final InputStream inputstream = contentResolver.openInputStream(csvFileUri);
            // Unlike the options screen, the charset here comes from the intent extra rather than
            // from shared preferences.
            final Charset charset = CharsetResolver.resolveCharset(this.charset);
            final InputStreamReader inputReader = new InputStreamReader(inputstream, charset);

            return new CSVReader(inputReader,separator);
        } catch (final FileNotFoundException fileNotFound) {
            fileNotFound.getMessage();
        } catch (IOException e) {
            e.getMessage();
        }

        // Reached only when opening fails, so callers must treat null as "file unavailable".
        return null;

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asign_colunms_layout);

        Toolbar toolbar = findViewById(R.id.settings_other_toolbar);
        setupToolbar(toolbar,getString(R.string.importcsv_setup_title));

        nextButton = findViewById(R.id.next_button);
        previousButton = findViewById(R.id.previous_button);
        hintTextView = findViewById(R.id.hint_text_view);
        columnSpinner = findViewById(R.id.column_spinner);

        // The pager gets its adapter only in onStart, after the file has been scanned for its
        // column count.
        viewPager = findViewById(R.id.container);


        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.asignedcolunm_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }else if(id == R.id.confirm_import_action_menu){
            // Both date and description must be assigned; otherwise a toast is shown and the
            // screen stays open.
            if(dateColunm != -1 && descriptionColunm != -1){

                Log.v("AsignedColumns"," DateColunm: "+dateColunm
                        +", DescriptionColunm: "+descriptionColunm
                        +", WithdrawalsColunm: "+withdrawalsColunm
                        +", DepositsColunm: "+depositsColunm
                        +", CategoriesColunm: "+categoriesColunm
                        +", WithdrawalsDepositsColunm: "+withdrawalsDepositsColunm
                        +", AccountsColunm: "+accountsColumn
                        +", PayeesColunm: "+payeesColunm
                        +", PayersColunm: "+payersColunm
                        +", LabelsColunm: "+labelsColunm
                        +", SubCategoriesColunm: "+subCategoriesColunm);


                Intent intent = new Intent();
                // The extra keys mix the spellings "Colunm" and "Column", so the receiver has to
                // read each key exactly as written here.
                intent.putExtra("mDateColunm",dateColunm);
                intent.putExtra("mDescriptionColunm",descriptionColunm);
                intent.putExtra("mWithdrawalsColunm",withdrawalsColunm);
                intent.putExtra("mDepositsColunm",depositsColunm);
                intent.putExtra("mCategoriesColunm",categoriesColunm);
                intent.putExtra("mSubCategoriesColunm",subCategoriesColunm);
                intent.putExtra("mAccountsColumn",accountsColumn);
                intent.putExtra("mPayeesColumn",payeesColunm);
                intent.putExtra("mPayersColumn",payersColunm);
                intent.putExtra("mLabelsColumn",labelsColunm);
                intent.putExtra("mWithdrawalsDepositsColunm",withdrawalsDepositsColunm);

                // The Uri travels back as a string, mirroring how onStart reads it with Uri.parse.
                intent.putExtra("fileName",fileUri.toString());

                setResult(RESULT_OK, intent);

                finish();
            }else{
                Toast.makeText(getApplicationContext(),getString(R.string.date_description_must_be_select_error_toast_message),Toast.LENGTH_LONG).show();
            }

        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Listeners and the role list are set up in onStart rather than onCreate, so they are rebuilt
     * each time the activity becomes visible again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        nextButton.setOnClickListener(new NextClickListener(this));

        previousButton.setOnClickListener(new PreviousClickListener(this));

        // The hint starts at column 1 by replacing the placeholder token in the string resource.
        String hintMessage = getString(R.string.there_are_column_hint_message).replace("[xxnmberxx]","1");
        hintTextView.setText(hintMessage);

        // Clearing first keeps repeated onStart calls from stacking several PageChangeListener
        // instances on the pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        spinnerItems = new ArrayList<>();
        spinnerItems.add(new SpinnerItem(0,getString(R.string.date_string)));
        spinnerItems.add(new SpinnerItem(1,getString(R.string.description_string)));
        spinnerItems.add(new SpinnerItem(2,getString(R.string.withdrawals_column_string)));
        spinnerItems.add(new SpinnerItem(3,
                getString(R.string.withdrawals_deposits_combined_choice_string)));
        spinnerItems.add(new SpinnerItem(4,getString(R.string.deposits_column_string)));
        spinnerItems.add(new SpinnerItem(5,getString(R.string.categories_string)));
        spinnerItems.add(new SpinnerItem(6,getString(R.string.sub_categories_string)));
        spinnerItems.add(new SpinnerItem(7,getString(R.string.accounts_string)));
        spinnerItems.add(new SpinnerItem(8,getString(R.string.import_from_string)));
        spinnerItems.add(new SpinnerItem(9,getString(R.string.import_to_string)));
        spinnerItems.add(new SpinnerItem(10,getString(R.string.labels_string)));
        spinnerItems.add(new SpinnerItem(11,getString(R.string.blank_column_string)));
        AccountItemAdapter adapter = new AccountItemAdapter(getApplicationContext(),spinnerItems);
        columnSpinner.setAdapter(adapter);
        columnSpinner.setOnItemSelectedListener(new ColumnSpinnerListener(this));


        if(getIntent() != null){
            fileUri = Uri.parse(getIntent().getStringExtra("fileName"));
            // The separator arrives as an int code, 0 when missing, and AppUtils.separatorChar
            // turns it into the character used for parsing.
            separator = AppUtils.separatorChar(getIntent().getIntExtra("separatorSelected",0));
            charset = getIntent().getStringExtra("charset");
            Log.v("Charset" ,"Select charset: " + charset + "-" + separator);
        }else{
            Toast.makeText(getApplicationContext(),"Asign Colunms: Expecting same values",Toast.LENGTH_LONG).show();

            finish();
        }


        // Without a Uri, only a toast is shown and the pager gets no adapter.
        if(fileUri == null){
            Toast.makeText(getApplicationContext(),"Asign Colunms: Empty file name not expected",Toast.LENGTH_LONG).show();
        }else{

            Objects.toString(fileUri);
            final CSVReader csvReader = openCsvReader(fileUri,separator);
            try {
                if(csvReader != null){
                    // Find the widest row to know how many column pages are needed.
                    String[] colunms;
                    // readNext returns null at end of file. For example, rows of 3, 5 and 4 fields
                    // give a columnCount of 5, and so five pages.
                    while((colunms = csvReader.readNext()) != null){
                        if(colunms.length > columnCount){
                            columnCount  = colunms.length;
                        }

                    }

                    ColumnsPagerAdapter adapter2 = new ColumnsPagerAdapter(getSupportFragmentManager(),1);
                    // The page count is set before the adapter is attached to the pager.
                    adapter2.pageCount = columnCount;
                    viewPager.setAdapter(adapter2);
                }

            } catch (FileNotFoundException e) {
                Log.e("AsignColunms", "Could not read the file", e);
                Toast.makeText(getApplicationContext(),"Asign Colunms: "+e.getMessage(),Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Log.e("AsignColunms", "Could not read the file", e);
                Toast.makeText(getApplicationContext(),"Asign Colunms: "+e.getMessage(),Toast.LENGTH_LONG).show();
            } finally {
                if(csvReader != null){
                    try {
                        csvReader.close();
                    } catch (IOException e) {
                        Log.e("AsignColunms", "Could not close the file", e);
                    }
                }
            }

        }
    }

    /**
     * Reopens and rereads the whole file on every call, building one ColumnItem per row with the
     * 1-based row number as title. For example, with rows ["a","b"] and ["c"] and whichColumn 1,
     * the result is ("1","b") and ("2",""). It returns an empty list if the file cannot be opened,
     * and only the rows read so far if reading fails partway.
     */
    @Override
    public final ArrayList<ColumnItem> getColumnValues(int whichColumn) {
        final ArrayList<ColumnItem> items = new ArrayList<>();
        final CSVReader csvReader = openCsvReader(fileUri,separator);
        try {
            if(csvReader != null){
                String[] colunms;

                int index = 1;
                while((colunms = csvReader.readNext()) != null){
                    // Rows shorter than the requested column still get an entry with an empty
                    // value, so row numbers stay continuous.
                    if(colunms.length > whichColumn){
                        items.add(new ColumnItem(""+(index),colunms[whichColumn])) ;
                    }else{
                        items.add(new ColumnItem(""+(index),""));
                    }
                    index++;


                }

            }


        } catch (FileNotFoundException e) {
            Log.e("AsignColunms", "Could not read the column values", e);
            Toast.makeText(getApplicationContext(),"Asign Colunms: "+e.getMessage(),Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e("AsignColunms", "Could not read the column values", e);
            Toast.makeText(getApplicationContext(),"Asign Colunms: "+e.getMessage(),Toast.LENGTH_LONG).show();
        } finally {
            if(csvReader != null){
                try {
                    csvReader.close();
                } catch (IOException e) {
                    Log.e("AsignColunms", "Could not close the file", e);
                }
            }
        }

        return items;

    }
}
