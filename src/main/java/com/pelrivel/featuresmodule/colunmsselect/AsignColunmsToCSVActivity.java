/*
 * Lets the user match columns of a delimited text file to transaction fields before the file is
 * imported. onStart reads the file URI, a separator code and a charset name from the launching
 * intent, attaches listeners and the eleven assignment options, then reads the whole file once to
 * find its widest row and sizes the column pager to that count. getColumnValues reopens the file
 * on each call and collects one value per line for the given column index. The column index fields
 * start at -1, meaning unassigned, and the next menu action returns them to the caller once date
 * and description are both set.
 */
package com.pelrivel.featuresmodule.colunmsselect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.welrotor.diamondcoming.isavemoney.R;

import f.j_2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import assignoption.AssignOption;
import assignoption.AssignOptionAdapter;
import columnassign.AssignSelectedListener;
import columnassign.ColumnPageListener;
import columnassign.ColumnsPagerAdapter;
import columnassign.NextColumnClickListener;
import columnassign.PrevColumnClickListener;
import columnvalue.ColumnValue;
import encoding.CharsetUtils;
import util.AppUtils;

public class AsignColunmsToCSVActivity extends j_2 implements ColumnPreview.Listener {

    @Override
    public final void onPreviewCleared() {
    }

    @Override
    public final void onPreviewRefreshed() {
    }

    // Largest number of fields found in a single row of the selected file
    public int maxRowNumber = 0;

    public Uri fileUri = null;
    /**
     * Tab is only the fallback; onStart replaces it with the character AppUtils.toSeparator maps
     * the intent's separator code to.
     */
    public char separator = '\t';
    /**
     * Null until onStart sets it, yet openCsvReader passes it to CharsetUtils.forName, so the file
     * must not be opened before onStart.
     */
    public String charset;

    /**
     * Each column field holds a zero-based index into a row's fields, or -1 while no column has
     * been chosen for it.
     */
    public int dateColumn = -1;
    public int descriptionColumn = -1;
    public int withdrawalsColumn = -1;
    public int depositsColumn = -1;
    public int categoriesColumn = -1;
    public int withdrawalsDepositsColumn = -1;

    public int accountsColumn = -1;

    public int payersColumn = -1;
    public int payeesColumn = -1;

    public int labelsColumn = -1;

    public ImageButton prevButton;
    public ImageButton nextButton;
    public TextView currentColumnView;
    public Spinner assignedSpinner;
    public ViewPager pager;

    /**
     * Rebuilt on every onStart; each option's number equals its position in the list, with 0 being
     * the prompt entry rather than a field.
     */
    public ArrayList<AssignOption> assignOptions = new ArrayList<AssignOption>();

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_menu, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();//Imitar lo de hacia atrás
        } else if (id == R.id.action_next) {

            // Only date and description are required; every other field may still be -1 and is
            // sent back as -1.
            if ((dateColumn == -1) || (descriptionColumn == -1)) {
                Toast.makeText(getApplicationContext(), getString(R.string.select_error), Toast.LENGTH_LONG).show();
            } else {
                Log.v("AsignedColumns", " DateColunm: " + dateColumn + ", DescriptionColunm: " + descriptionColumn + ", WithdrawalsColunm: " + withdrawalsColumn +
                        ", DepositsColunm: " + depositsColumn +
                        ", CategoriesColunm: " + categoriesColumn +
                        ", WithdrawalsDepositsColunm: " + withdrawalsDepositsColumn +
                        ", AccountsColunm: " + accountsColumn +
                        ", PayeesColunm: " + payeesColumn +
                        ", PayersColunm: " + payersColumn +
                        ", LabelsColunm: " + labelsColumn);

                // The reading side must use these keys character for character, including the
                // mixed Colunm and Column spellings.
                Intent intent = new Intent();
                intent.putExtra("mDateColunm", dateColumn);
                intent.putExtra("mDescriptionColunm", descriptionColumn);
                intent.putExtra("mWithdrawalsColunm", withdrawalsColumn);
                intent.putExtra("mDepositsColunm", depositsColumn);
                intent.putExtra("mCategoriesColunm", categoriesColumn);

                intent.putExtra("mAccountsColumn", accountsColumn);

                intent.putExtra("mPayeesColumn", payeesColumn);
                intent.putExtra("mPayersColumn", payersColumn);

                intent.putExtra("mLabelsColumn", labelsColumn);

                intent.putExtra("mWithdrawalsDepositsColunm", withdrawalsDepositsColumn);
                // The URI goes back as a string, the same form it arrived in as the fileName
                // extra.
                intent.putExtra("fileName", fileUri.toString());
                setResult(RESULT_OK, intent);

                finish();//Imitar lo de hacia atrás
            }
        }

        // Every path, including after finish(), still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asign_colunms);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        c0(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24);
        toolbar.setTitle(R.string.title_select);

        // Views are only looked up here; listeners and adapters are attached in onStart, which
        // runs after onCreate.
        prevButton = (ImageButton) findViewById(R.id.buttom_prev);
        nextButton = (ImageButton) findViewById(R.id.button_next);
        currentColumnView = (TextView) findViewById(R.id.current_colunm);
        assignedSpinner = (Spinner) findViewById(R.id.colunm_asigned);
        pager = (ViewPager) findViewById(R.id.colunms_pager);
    }

    @Override
    public final View onCreateView(String s, Context context, AttributeSet attributeSet) {
        return super.onCreateView(s, context, attributeSet);
    }

    @Override
    public final ArrayList<ColumnValue> getColumnValues(int columnIndex){
        // Stays empty if the reader cannot be opened, so callers get an empty list rather than
        // null.
        ArrayList<ColumnValue> menuItens = new ArrayList<>();

        try {


            // A new reader is opened on each call, so the file is read again from its first line
            // every time.
            xg.c_2 reader = this.openCsvReader(fileUri, separator);
            if (reader == null)
                return menuItens;
            String[] nextLine;
            int lineNumber = 0;
            try {
            while ((nextLine = reader.a()) != null) {
                // Labels count from zero, so the first line gets the line_number text followed by
                // " 0".
                String preview = getString(R.string.line_number) + " " + lineNumber;

                String value = "";

                // Short rows give an empty string instead of an index error, e.g. column 3 on a
                // row of two fields yields "".
                if (nextLine.length > columnIndex) {
                    value = nextLine[columnIndex];
                }

                menuItens.add(new ColumnValue(preview, value));
                lineNumber++;
            }
            } finally {
                // Closing in finally means a failure partway through still releases the stream;
                // the outer catch then logs it and the lines gathered so far are returned.
                reader.close();
            }


        } catch (FileNotFoundException ex) {
            AppUtils.log("FileNotFoundException::: " + ex.getMessage());
        } catch (IOException ex) {
            AppUtils.log("IOException::: " + ex.getMessage());
        }
        return  menuItens;
    }

    /**
     * Logs and returns null if the stream cannot be opened, so each caller checks for null before
     * reading. The parameter hides the field of the same name.
     */
    public final xg.c_2 openCsvReader(Uri fileUri, char charEsepartor) {
        try {

            // The stream comes from the content resolver, and a missing target surfaces here as
            // FileNotFoundException.
            InputStream inputStream = this.getContentResolver().openInputStream(fileUri);

            //ENCODING
            InputStreamReader is = new InputStreamReader(inputStream, CharsetUtils.forName(charset));
            return new xg.c_2(is, charEsepartor);

        } catch (FileNotFoundException ex) {
            AppUtils.log("FileNotFoundException::: " + ex.getMessage());
        } catch (IOException ex) {
            AppUtils.log("IOException::: " + ex.getMessage());
        }
        return null;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Each listener gets this activity, so it can reach the public fields and views above.
        prevButton.setOnClickListener(new PrevColumnClickListener(this));

        nextButton.setOnClickListener(new NextColumnClickListener(this));



        pager.b(new ColumnPageListener(this));

        // A fresh list and adapter replace the previous ones each time the activity starts again.
        assignOptions = new ArrayList<>();
        assignOptions.add(new AssignOption(getString(R.string.select_asign), 0));
        assignOptions.add(new AssignOption(getString(R.string.select_date), 1));
        assignOptions.add(new AssignOption(getString(R.string.select_description), 2));
        assignOptions.add(new AssignOption(getString(R.string.select_withdrawals), 3));
        assignOptions.add(new AssignOption(getString(R.string.select_deposits), 4));
        assignOptions.add(new AssignOption(getString(R.string.select_categorie), 5));
        assignOptions.add(new AssignOption(getString(R.string.select_withdrawals_deposits), 6));
        assignOptions.add(new AssignOption(getString(R.string.select_accounts), 7));
        assignOptions.add(new AssignOption(getString(R.string.select_payees), 8));
        assignOptions.add(new AssignOption(getString(R.string.select_payers), 9));
        assignOptions.add(new AssignOption(getString(R.string.select_labels), 10));

        AssignOptionAdapter spinnerArrayAdapter = new AssignOptionAdapter(getApplicationContext(), assignOptions);
        assignedSpinner.setAdapter(spinnerArrayAdapter);
        assignedSpinner.setOnItemSelectedListener(new AssignSelectedListener(this));

        if (getIntent() != null) {
            fileUri = Uri.parse(getIntent().getStringExtra("fileName"));

            // Without the extra, code 0 is passed to AppUtils.toSeparator.
            separator = AppUtils.toSeparator(getIntent().getIntExtra("separatorSelected", 0));

            charset = getIntent().getStringExtra("charset");

            Log.v("Charset", "Select charset: " + charset + "-" + separator);

        } else {
            Toast.makeText(getApplicationContext(), "Asign Colunms: Expecting same values", Toast.LENGTH_LONG).show();
            // finish() does not end this method, so the fileUri check below still runs.
            finish();
        }
        // With no URI the pager gets no adapter, and no columns are shown.
        if (fileUri == null) {
            Toast.makeText(getApplicationContext(), "Asign Colunms: Empty file name not expected", Toast.LENGTH_LONG).show();
        } else {
            AppUtils.log("FileName::: 34 " + fileUri);
            AppUtils.log("FileNameSep::: " + separator);

            try {

                // This pass reads every line only to measure the widest row; values are fetched
                // later through getColumnValues.
                xg.c_2 reader = this.openCsvReader(fileUri, separator);
                if (reader == null)
                    return;
                String[] nextLine;

                try {
                while ((nextLine = reader.a()) != null) {

                    // Rows of 3, 5 and 4 fields leave maxRowNumber at 5. It is never reset, so on
                    // a later onStart it can only stay the same or grow.
                    if (nextLine.length > maxRowNumber) {
                        maxRowNumber = nextLine.length;
                    }
                }
                } finally {
                    reader.close();
                }
                AppUtils.log("FileNameMaxRowNumber::: " + maxRowNumber);

                // The widest row's field count is handed to the adapter, so columns that only some
                // rows have are still reachable.
                ColumnsPagerAdapter pagerAdapter =
                        new ColumnsPagerAdapter(W(), maxRowNumber);
                pager.setAdapter(pagerAdapter);

            } catch (FileNotFoundException ex) {
                AppUtils.log("FileNotFoundException::: " + ex.getMessage());
            } catch (IOException ex) {
                AppUtils.log("IOException::: " + ex.getMessage());
            }
        }



    }


}
