/*
 * Screen for exporting one budget's data as CSV to Dropbox, built on CloudBackupActivity. onCreate
 * applies the stored theme, binds views, preselects the encoding radio button from settings and
 * calls setupListeners. setupListeners defaults the selection to the most recent budget and its
 * start month, builds the month/year picker, and wires the budget field and the export button. The
 * budget field opens a list dialog built from the active budgets, which sets selectedBudgetId.
 * Export runs only when an id is set: it shows a progress dialog and runs ExportTask, whose
 * completion dismisses the dialog and shows a toast. showAuthentication and showBackup swap which
 * of the two layouts is visible.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.settings.AppPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.Dialog.MonthYearPicker;
import com.welrotor.diamondcoming.isavemoney.domaines.ComboBoxItem;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class ExportCSVToDropBoxActivity extends CloudBackupActivity {



    /**
     * Rebuilt on each showBudgetPicker call, so the dialog always lists the budgets as loaded at
     * that moment.
     */
    AlertDialog.Builder budgetDialogBuilder;
    public String exportFolder = "/isavemoney_csv";
    ProgressDialog progressDialog;
    RadioGroup encodingGroup;
    RadioButton utf8Button;
    RadioButton latinButton;
    ArrayList<String> budgetLabels;
    ArrayList<Integer> pickedIndexes;
    ArrayList<Integer> tempIndexes;
    ArrayList<ComboBoxItem> budgetItems;
    /**
     * Parallel to budgetIds: dialog row i shows budgetNames[i] and selects budgetIds[i].
     */
    String[] budgetNames;
    long[] budgetIds;
    /**
     * -1 means no budget has been chosen, and while it holds the export button does nothing.
     */
    long selectedBudgetId = -1;
    private TextInputLayout sourceBudgetLayout;
    String[] monthNames;
    private MonthYearPicker monthYearPicker;
    private Button exportButton;
    private EditText sourceBudgetField;
    private LinearLayout backupLayout;
    private LinearLayout authenticationLayout;
    private Button connectDropboxButton;
    private Drawable toolbarDrawable;
    /**
     * Zero-based as in Calendar.MONTH (0 is January), together with selectedYear.
     */
    private int selectedMonth;
    private int selectedYear;


    /**
     * Reloads the active budgets, copies them into the parallel name and id arrays, and shows them
     * in a list dialog; tapping row which stores that id and writes its name into the field. With
     * two budgets, for example, tapping which = 1 selects budgetIds[1].
     */
    private void showBudgetPicker(){
        budgetDialogBuilder = new AlertDialog.Builder(this);
        budgetLabels = new ArrayList<String>();
        pickedIndexes = new ArrayList<Integer>();
        // Must run before the arrays are sized, because it replaces budgetItems with a fresh list.
        loadBudgets();
        budgetNames = new String[budgetItems.size()];
        budgetIds = new long[budgetItems.size()];

        int i = 0;
        for (ComboBoxItem item : budgetItems
                ) {

            budgetNames[i] = item.getName();
            budgetIds[i] = item.getKey();
            i++;
        }

        tempIndexes = new ArrayList<Integer>();

        // A list-style AlertDialog closes itself after a row is tapped, so no explicit dismiss is
        // needed.
        budgetDialogBuilder.setItems(budgetNames, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int which)
        {
            selectedBudgetId = budgetIds[which];
            sourceBudgetField.setText(budgetNames[which]);
        }

        });

        // The cancel button only closes the dialog; the current selection stays as it was.
        budgetDialogBuilder.setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        budgetDialogBuilder.show();
    }

    @Override
    public void onOfferAction(Bundle results) {
        // A missing action reads as 0 and, like 78, does nothing; 79 starts a new instance of this
        // same screen on top of the current one.
        int action = results.getInt("action", 0);
        switch (action) {
            case 78:
                break;
            case 79:
                Intent intent = new Intent(ExportCSVToDropBoxActivity.this, ExportCSVToDropBoxActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void setupListeners() {



        //init default settings
        Calendar cal = Calendar.getInstance();
        // Current month and year are the fallback defaults for the picker when no recent budget is
        // found.
        int currentMonth = cal.get(Calendar.MONTH);
        int currentYear = cal.get(Calendar.YEAR);
        selectedMonth = currentMonth;
        selectedYear = currentYear;

        //init default
        // the open budget: the most recent one, as the dashboard opens it
        ArrayList<Budget> recent = new MonthlyBudgetDao(getApplicationContext()).listRecentBudgets();
        // An empty list gives 0, which skips the block below and leaves selectedBudgetId at -1, so
        // export stays disabled until the user picks a budget.
        int sourceBudgetId = recent.isEmpty() ? 0 : (int) recent.get(0).budgetId;

        if(sourceBudgetId != 0) {

            selectedBudgetId = sourceBudgetId;
            ArrayList<Budget> budgets = new MonthlyBudgetDao(getApplicationContext()).listBudgetsById(sourceBudgetId);

            if(budgets.size() > 0) {
                Budget budget = budgets.get(0);
                String label = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
                sourceBudgetField.setText(label);
                Calendar start = Calendar.getInstance();
                // startDate is stored in seconds; the long multiplier keeps the product from
                // overflowing int, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
                start.setTimeInMillis(budget.startDate * 1000L);
                // The budget's start month and year replace the current date as the picker
                // defaults and as the selection.
                currentMonth = start.get(Calendar.MONTH);
                currentYear = start.get(Calendar.YEAR);

                selectedMonth = currentMonth;
                selectedYear = currentYear;

            }


        }



        monthYearPicker = new MonthYearPicker(this);
        // On confirm, stores the picked month and year, shows the month name, a space and the year
        // in the field, and disables the budget field's layout.
        monthYearPicker.build(currentMonth, currentYear, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                selectedMonth = monthYearPicker.getSelectedMonth();
                selectedYear = monthYearPicker.getSelectedYear();
                sourceBudgetField.setText(monthYearPicker.getSelectedMonthName() + " " + monthYearPicker.getSelectedYear());
                sourceBudgetLayout.setEnabled(false);
            }
        } ,null);


        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedBudgetId != -1) {
                    // The four-argument show() makes an indeterminate dialog that cannot be
                    // cancelled; ExportTask's completion is what dismisses it.
                    progressDialog = ProgressDialog.show(ExportCSVToDropBoxActivity.this, getString(R.string.please_wait), getString(R.string.processing), true);

                    new ExportTask().execute();
                }
            }
        });

        // A hidden cursor and the click and focus listeners below make the field act as a picker
        // trigger rather than a text input.
        sourceBudgetField.setCursorVisible(false);
        sourceBudgetField.cancelLongPress();

        sourceBudgetField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBudgetPicker();
            }
        });

        sourceBudgetField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Opens the picker only when the field gains focus.
                if (b) {
                    showBudgetPicker();
                }
            }
        });

        connectDropboxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }




    @Override
    public void showAuthentication() {
        // The two layouts are kept mutually exclusive; showBackup below is the exact inverse.
        backupLayout.setVisibility(View.GONE);
        authenticationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBackup() {
        backupLayout.setVisibility(View.VISIBLE);
        authenticationLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the folder to the same path the field initialiser sets.
        exportFolder = "/isavemoney_csv";
        settings = new AppPreferences(getApplicationContext());

        if(settings.getTheme() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        }else if(settings.getTheme() == 2) {
            setTheme(R.style.AppThemePurple);
        }else if(settings.getTheme() == 3) {
            setTheme(R.style.AppThemeBlue);
        }else {
            setTheme(R.style.AppThemeOrange);
        }
        if(!settings.getDropBoxToken().equals("")) {
            settings.setDropBoxLinked(true);
        }
        setContentView(R.layout.activity_export_csvto_dropbox);

        Toolbar toolbar = findViewById(R.id.my_toolbar);

        loadToolbarBackground();
        // toolbarBackground is the themed drawable that
        // loadToolbarBackground fills.
        toolbar.setBackground(toolbarBackground);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.dropbox_title));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
        // All of these views must be found before setupListeners runs, since it uses
        // sourceBudgetField, sourceBudgetLayout and exportButton directly.
        sourceBudgetField = findViewById(R.id.sourceBudget);
        sourceBudgetLayout = findViewById(R.id.sourceBudgetLayout);
        exportButton = findViewById(R.id.export);
        backupLayout = findViewById(R.id.backup_container);
        authenticationLayout = findViewById(R.id.authentication_container);
        connectDropboxButton = findViewById(R.id.connect_btn);
        encodingGroup = findViewById(R.id.enCodingGroup);
        utf8Button = findViewById(R.id.encoding_uft8);
        latinButton = findViewById(R.id.encoding_latin);
        // Only an exact, case-sensitive "ISO-8859-15" selects the Latin button; every other stored
        // value checks UTF-8.
        if(settings.getEncoding().equals("ISO-8859-15")) {
            latinButton.setChecked(true);
            utf8Button.setChecked(false);
        }else {
            latinButton.setChecked(false);
            utf8Button.setChecked(true);
        }

        monthNames = getResources().getStringArray(R.array.months_array);

        setupListeners();

        firebaseAnalytics =  FirebaseAnalytics.getInstance(this);
    }



    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Turns each active budget into a ComboBoxItem holding its display label and budgetId; each
     * call replaces budgetItems, and an empty result gives an empty picker list.
     */
    public void loadBudgets(){

        Context context = getApplicationContext();
        ArrayList<Budget> budgets  = new MonthlyBudgetDao(context).listActiveBudgets();

        budgetItems = new ArrayList<ComboBoxItem>();
        settings = new AppPreferences(context);

        for (int i = 0; i < budgets.size(); i++) {
            Budget budget = budgets.get(i);
            String name = DateFormatter.getDisplayTimeText(budget.toSummary(), context);
            ComboBoxItem item = new ComboBoxItem(name, budget.budgetId, false);
            budgetItems.add(item);
        }

    }


    /**
     * doInBackground and onPostExecute only delegate to exportInBackground and exportDone, and the
     * latter runs on the UI thread; progressDialog must be set before execute(), as the export
     * click does.
     */
    private class ExportTask extends AsyncTask<Void, Void, Void> {

        protected Void exportInBackground(Void... args) {
           return  null;
        }

        protected void exportDone(Void args) {
            super.onPostExecute(args);
            // Closes the dialog opened by the export click before the toast is shown.
            progressDialog.dismiss();

            Toast.makeText(getApplicationContext(),R.string.dropbox_file_sent,Toast.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return exportInBackground(voids);
        }
        @Override
        protected void onPostExecute(Void result) {
            exportDone(result);
        }
    }
}
