/*
 * Imports incomes and expenses from a comma or tab separated file into a chosen budget period,
 * after letting the user preview and correct each line. onCreate applies the theme, fills the
 * sample section, builds the budget picker and loads the selected budget's date range into
 * startMillis and endMillis. The select button starts a document picker with request code 32.
 * onActivityResult hands the result to importPickedFile, which reads the file in the background
 * and then calls loadCsvFile; that method may pass the file on to loadTabSeparatedCsv. Parsed
 * lines go to showErrorRows when any line is bad, otherwise to showEditableRows. validateAndSave
 * then checks every row against the budget range and writes the rows through the DAOs. parsedLines
 * and editRows are kept index-aligned, and editingPosition carries the row being dated from
 * showDatePicker to onDateSet.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;
import com.welrotor.diamondcoming.isavemoney.dialogs.ItemPickerDialog;
import com.welrotor.diamondcoming.isavemoney.domaines.BudgetCategory;
import com.welrotor.diamondcoming.isavemoney.domaines.ComboBoxItem;
import com.welrotor.diamondcoming.isavemoney.domaines.CsvLine;
import com.welrotor.diamondcoming.isavemoney.domaines.Expense;
import com.welrotor.diamondcoming.isavemoney.domaines.Income;
import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetItemDao;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetRepository;
import com.welrotor.diamondcoming.isavemoney.storage.ExpenseDao;
import com.welrotor.diamondcoming.isavemoney.storage.IncomeDao;
import com.welrotor.diamondcoming.isavemoney.utils.AmountParser;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;
import com.welrotor.diamondcoming.isavemoney.utils.TempCsvFile;
import com.csv.CsvReader;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity to edit CSV lines.
 */
public class CSVEditActivity extends BaseActivity implements DialogCallbacks.OfferActionListener, DatePickerDialog.OnDateSetListener {

    Button selectFileButton;
    LinearLayout sampleCsvContainer;
    LinearLayout instructionsDisplay;
    LinearLayout errorDisplay;
    LinearLayout sampleCsvErrorContainer;
    LinearLayout editAndSaveContainer;
    LinearLayout editAndSaveWrapper;
    ItemPickerDialog categoryPicker;
    TextInputLayout pickBudgetLayout;
    EditText pickBudgetField;
    /**
     * Set by loadBudgetPeriod from the period's own id, and used as the owning budget by
     * saveIncomeRow and saveExpenseRow.
     */
    int budgetId;
    String[] sampleCsvLines;
    /**
     * startMillis and endMillis form the inclusive range a row's date must fall in for
     * validateAndSave to accept it. Both stay 0 when loadBudgetPeriod finds no period, so any
     * parsed date above 0 is greater than endMillis and every row is reported as out of range.
     */
    long startMillis = 0;
    long endMillis = 0;
    /**
     * Drives the save menu item through updateSaveMenuItem. It is cleared only by
     * showEditableRows, so the save action appears once editable rows exist.
     */
    boolean noImportedData = true;
    AppPreferences settings;
    /**
     * parsedLines holds one CsvLine per kept file line and is replaced on each load. editRows is
     * rebuilt by every showEditableRows call, so index i in both lists refers to the same row.
     */
    ArrayList<CsvLine> parsedLines;
    ArrayList<EditRow> editRows;
    /**
     * Index into editRows and parsedLines of the row whose date picker is open; -1 means none. It
     * is set in showDatePicker and read in onDateSet.
     */
    int editingPosition = -1;
    /**
     * Filled by loadActionBarDrawable from the theme choice and applied to the toolbar in
     * onCreate.
     */
    protected Drawable actionBarDrawable;
    String[] monthNames;

    /**
     * Rows in editable csv
     */
    public class EditRow {
        /**
         * The layouts receive error text from showFieldError and clearFieldError, and
         * validateAndSave and the save methods read values from the fields. categoryLayout and
         * categoryField are only set for kind 1 rows and stay null otherwise.
         */
        TextInputLayout descriptionLayout;
        EditText descriptionField;

        TextInputLayout categoryLayout;
        EditText categoryField;

        TextInputLayout amountLayout;
        EditText amountField;

        TextInputLayout dateLayout;
        EditText dateField;

        // no categories for income rows
        // -- kind = 1 for expense rows, 2 for income rows
        int kind;

    }

    /**
     * Load file from device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // The base class sees the result first. After that, only this activity's own request code
        // is handled.
        super.onActivityResult(requestCode, resultCode, resultData);
        // 32 is the same request code passed to startActivityForResult by the select button in
        // setupSampleSection.
        if (requestCode == 32) {
            // The import only runs on KitKat or later; older versions get a toast and nothing is
            // read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            importPickedFile(resultCode, resultData);
            } else {
                Toast.makeText(getApplicationContext(),getString(R.string.android_doesnt_support),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Displays preview for editing and loading to database.
     */
    private void showEditableRows(ArrayList<CsvLine> csvLines) {
        // Rebuilds the whole preview from the list each time, so removing a row can simply call
        // this method again with the shortened list. The file picker, instructions and error list
        // are hidden while the preview is shown.
        selectFileButton.setVisibility(View.GONE);
        instructionsDisplay.setVisibility(View.GONE);
        errorDisplay.setVisibility(View.GONE);
        editAndSaveWrapper.setVisibility(View.VISIBLE);
        editAndSaveContainer.removeAllViews();
        // Clearing the flag before invalidateOptionsMenu lets onPrepareOptionsMenu show the save
        // item for this preview.
        noImportedData = false;
        invalidateOptionsMenu();

        int index = 0;
        // A fresh list is used, so after a rebuild editRows.get(i) again matches csvLines.get(i).
        editRows = new ArrayList<EditRow>();
        for (final CsvLine csvLine: csvLines) {
            EditRow editRow = new EditRow();

            // Only kind 1 (expense lines) keeps its kind; every other kind becomes 2. For example,
            // the parsers give income lines kind 0, so they become kind 2 here and get no category
            // field.
            if (csvLine.kind == 1) {
                editRow.kind = 1;
            } else {
                editRow.kind = 2;
            }
            LinearLayout editRowContainer = new LinearLayout(getApplicationContext());
            editRowContainer.setOrientation(LinearLayout.HORIZONTAL);
            // Each row is a horizontal strip with the remove icon on the left and the field block
            // filling the rest. The strip has 16 pixels of space below it.
            LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            horizontalParams.setMargins(0,0,0,16);
            editRowContainer.setLayoutParams(horizontalParams);

            ImageView clear = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            clearParams.gravity = Gravity.CENTER_VERTICAL;
            clear.setLayoutParams(clearParams);
            // The icon is tagged with its position. The final copy rowIndex is what the click
            // listener uses, because a listener can only capture final locals.
            clear.setTag(index);
            final int rowIndex = index;
            clear.setImageDrawable(getResources().getDrawable(R.drawable.ic_remove_circle_black_24dp));
            clear.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.red));
            clear.setPadding(16,16,16,16);
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The row is removed from parsedLines by position and the whole preview is
                    // rebuilt. This renumbers every remaining row, so no listener keeps a stale
                    // index.
                    parsedLines.remove(rowIndex);
                    showEditableRows(parsedLines);
                }
            });
            editRowContainer.addView(clear);

            LinearLayout editRowFieldsContainer = new LinearLayout(getApplicationContext());
            editRowFieldsContainer.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 makes the field block take all the width the remove icon
            // leaves free.
            LinearLayout.LayoutParams editRowParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            editRowParams.weight = 1;
            editRowFieldsContainer.setLayoutParams(editRowParams);
            // The border colour marks the row type: the blue border for kind 1 lines and the green
            // border for all others.
            if (csvLine.kind == 1) {
                editRowFieldsContainer.setBackground(getResources().getDrawable(R.drawable.rounded_border_blue));
            } else {
                editRowFieldsContainer.setBackground(getResources().getDrawable(R.drawable.rounded_border_green));
            }
            editRowFieldsContainer.setPadding(8, 16, 8, 8);

            // The first inner line holds the description and, for kind 1 rows only, the category;
            // each takes an equal share of the width.
            LinearLayout descriptionLine = new LinearLayout(getApplicationContext());
            descriptionLine.setOrientation(LinearLayout.HORIZONTAL);
            descriptionLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextInputLayout descriptionInput = new TextInputLayout(this);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            descriptionParams.weight = 1;
            descriptionParams.setMargins(2,2,2,2);
            descriptionInput.setLayoutParams(descriptionParams);

            EditText descriptionField = new EditText(getApplicationContext());
            // The field starts with the parsed description. Edits stay in the EditText and are
            // read back only by validateAndSave and the save methods.
            descriptionField.setText(csvLine.description);
            descriptionField.setHint("Description");
            descriptionField.setMaxLines(1);
            descriptionField.setHorizontallyScrolling(true);
            descriptionField.setEllipsize(TextUtils.TruncateAt.END);
            setBackgroundCompat(descriptionField,getDrawableCompat(R.drawable.underline_list));
            descriptionField.setTextColor(Color.parseColor("#607D8B"));
            descriptionField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            descriptionInput.addView(descriptionField);
            descriptionLine.addView(descriptionInput);

            editRow.descriptionField = descriptionField;
            editRow.descriptionLayout = descriptionInput;

            // Any edit clears the error that validateAndSave may have shown on this field, so a
            // corrected field stops showing its message at once. Only afterTextChanged does any
            // work.
            descriptionField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearFieldError(descriptionInput);
                }
            });

            // The category input exists only for kind 1 rows. Code that reads categoryField must
            // check kind first, as validateAndSave and the save loop do.
            if (csvLine.kind == 1) {
                final TextInputLayout categoryInput = new TextInputLayout(this);
                LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                categoryParams.weight = 1;
                categoryParams.setMargins(2,2,2,2);
                categoryInput.setLayoutParams(categoryParams);

                EditText categoryField = new EditText(getApplicationContext());
                // Starts with the category the parser assigned: "Uncategorized" or the latest
                // one-value line in the comma format, or the latest category line in the tab
                // format.
                categoryField.setText(csvLine.category);
                categoryField.setHint("Category");
                categoryField.setMaxLines(1);
                categoryField.setHorizontallyScrolling(true);
                categoryField.setEllipsize(TextUtils.TruncateAt.END);
                setBackgroundCompat(categoryField,getDrawableCompat(R.drawable.underline_list));
                categoryField.setTextColor(Color.parseColor("#607D8B"));
                categoryField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                categoryInput.addView(categoryField);
                descriptionLine.addView(categoryInput);

                editRow.categoryField = categoryField;
                editRow.categoryLayout = categoryInput;

                // Same clearing behaviour as the description watcher: editing the category removes
                // its error.
                categoryField.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        clearFieldError(categoryInput);
                    }
                });

            }

            editRowFieldsContainer.addView(descriptionLine);

            // The second inner line puts the amount and the transaction date side by side, each
            // with weight 1.
            LinearLayout amountLine = new LinearLayout(getApplicationContext());
            amountLine.setOrientation(LinearLayout.HORIZONTAL);
            amountLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            final TextInputLayout amountInput = new TextInputLayout(this);
            LinearLayout.LayoutParams amountParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            amountParams.weight = 1;
            amountParams.setMargins(2,8,2,16);
            amountInput.setLayoutParams(amountParams);

            EditText amountField = new EditText(getApplicationContext());
            // The parsed double is shown with Double.toString, so an amount read as 12.5 shows
            // "12.5" and one read as 100 shows "100.0".
            amountField.setText(Double.toString(csvLine.amount));
            amountField.setHint("Amount");
            amountField.setMaxLines(1);
            amountField.setHorizontallyScrolling(true);
            amountField.setEllipsize(TextUtils.TruncateAt.END);
            setBackgroundCompat(amountField,getDrawableCompat(R.drawable.underline_list));
            amountField.setTextColor(Color.parseColor("#607D8B"));
            // Asks for a numeric keyboard that allows a decimal point. The text is still checked
            // by AmountParser.isValidAmount on save.
            amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            amountField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            amountInput.addView(amountField);
            amountLine.addView(amountInput);

            editRow.amountField = amountField;
            editRow.amountLayout = amountInput;

            // Editing the amount clears its error, the same way as the other fields.
            amountField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearFieldError(amountInput);
                }
            });


            final TextInputLayout dateInput = new TextInputLayout(this);
            LinearLayout.LayoutParams dateInputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            dateInputParams.weight = 1;
            dateInputParams.setMargins(2,8,2,16);
            dateInput.setLayoutParams(dateInputParams);

            EditText dateField = new EditText(getApplicationContext());
            // Shows the date exactly as written in the file. It is replaced only when a date is
            // picked in onDateSet.
            dateField.setText(csvLine.dateText);
            dateField.setHint("Transaction date");
            dateField.setTextColor(Color.parseColor("#607D8B"));
            setBackgroundCompat(dateField, getDrawableCompat(R.drawable.underline_list));
            dateField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            dateField.setTextIsSelectable(true);
            // The date can't be typed into: there is no input type, no focus, no cursor and no
            // long press. A tap goes to the click listener, so the text changes only through the
            // date picker.
            dateField.setInputType(InputType.TYPE_NULL);
            dateField.setTag(index);
            dateField.setLongClickable(false);
            dateField.setFocusable(false);
            dateField.setClickable(true);
            dateField.setCursorVisible(false);
            dateInput.addView(dateField);
            amountLine.addView(dateInput);

            editRow.dateField = dateField;
            editRow.dateLayout = dateInput;

            // The text changes when onDateSet writes a picked date, and this clears any error
            // shown on the date.
            dateField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    clearFieldError(dateInput);
                }
            });

            final int rowPosition = index;
            dateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The "position" and "current_date" keys are the ones showDatePicker reads. No
                    // "min_date" or "max_date" is passed, so the picker has no limits, and the
                    // budget range is only checked at save time.
                    Bundle pick = new Bundle();
                    pick.putInt("position", rowPosition);
                    // The picker opens on the row's stored millis, which onDateSet updates after
                    // each pick. If the value is 0, showDatePicker falls back to today.
                    pick.putLong("current_date", csvLines.get(rowPosition).dateMillis);
                    showDatePicker(pick);
                }
            });


            // Views are attached inside-out: the field lines go into the bordered block, the block
            // into the row strip, and the strip into the preview container. The matching EditRow
            // is then appended so its index equals this row's index.
            editRowFieldsContainer.addView(amountLine);
            editRowContainer.addView(editRowFieldsContainer);
            editAndSaveContainer.addView(editRowContainer);
            editRows.add(editRow);

            index++;
        }

    }

    /**
     * Displays errors on file for user to correct.
     */
    private void showErrorRows(ArrayList<CsvLine> csvLines) {
        // Shows one entry per parsed line, with the failing parts in the error colour. The select
        // button is not hidden, so another file can be picked straight away.
        instructionsDisplay.setVisibility(View.GONE);
        errorDisplay.setVisibility(View.VISIBLE);
        sampleCsvErrorContainer.removeAllViews();
        // The label shown before each number comes from a string resource, so it follows the
        // device language.
        String lineWord = getString(R.string.import_csv_file_line);

        for (CsvLine csvLine: csvLines) {
            LinearLayout exampleLine = new LinearLayout(getApplicationContext());
            exampleLine.setOrientation(LinearLayout.HORIZONTAL);
            exampleLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView line = new TextView(getApplicationContext());
            line.setTextSize(new Float(10.0).floatValue());
            // lineNumber is the 1-based count of records read from the file, including section and
            // category lines. The user can therefore find the entry in the source file.
            line.setText(lineWord + " " + Integer.toString(csvLine.lineNumber));
            LinearLayout.LayoutParams lineParams =
                    new LinearLayout.LayoutParams(130, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0,0,8,0);
            line.setLayoutParams(lineParams);
            line.setPadding(16,16,8,16);
            // The line label takes the error colour if any column flag is set or the line was not
            // recognised (kind 2); otherwise it uses the normal grey.
            if (csvLine.descriptionMissing || csvLine.amountInvalid || csvLine.dateInvalid || csvLine.kind == 2) {
                line.setTextColor(Color.parseColor("#DC2300"));
            } else {
                line.setTextColor(Color.parseColor("#607D8B"));
            }
            line.setBackgroundColor(Color.parseColor("#E6E6E6"));
            exampleLine.addView(line);

            // Unrecognised lines have no separate columns, so only the joined raw values are
            // shown.
            if (csvLine.kind == 2) {
                TextView wrongLine = new TextView(getApplicationContext());
                wrongLine.setText(csvLine.description);
                wrongLine.setTextColor(Color.parseColor("#DC2300"));
                wrongLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                exampleLine.addView(wrongLine);
            } else {

                // Recognised lines are shown as label, amount and date separated by commas. Each
                // part is coloured by its own flag: descriptionMissing, amountInvalid or
                // dateInvalid.
                TextView label = new TextView(getApplicationContext());
                label.setText(csvLine.label);
                if (csvLine.descriptionMissing) {
                    label.setTextColor(Color.parseColor("#DC2300"));
                } else {
                    label.setTextColor(Color.parseColor("#040404"));
                }
                label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                exampleLine.addView(label);

                TextView separator1 = new TextView(getApplicationContext());
                separator1.setText(", ");
                separator1.setTextColor(Color.parseColor("#040404"));
                separator1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                exampleLine.addView(separator1);

                TextView amount = new TextView(getApplicationContext());
                // amountText is the raw file text, so an amount that failed to parse is shown as
                // written.
                amount.setText(csvLine.amountText);
                if (csvLine.amountInvalid) {
                    amount.setTextColor(Color.parseColor("#DC2300"));
                } else {
                    amount.setTextColor(Color.parseColor("#040404"));
                }
                amount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                exampleLine.addView(amount);

                TextView separator2= new TextView(getApplicationContext());
                separator2.setText(", ");
                separator2.setTextColor(Color.parseColor("#040404"));
                separator2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                exampleLine.addView(separator2);

                TextView date = new TextView(getApplicationContext());
                date.setText(csvLine.dateText);
                if (csvLine.dateInvalid) {
                    date.setTextColor(Color.parseColor("#DC2300"));
                } else {
                    date.setTextColor(Color.parseColor("#040404"));
                }
                date.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                exampleLine.addView(date);

            }

            sampleCsvErrorContainer.addView(exampleLine);

        }

    }

    /**
     * Reads and loads selected budget so imported data is added to it.
     */
    private void loadBudgetPeriod(int budgetId) {
        // Looks up the period by id and takes the first match. If none is found, nothing changes:
        // budgetId, the range and the field text keep their earlier values.
        BudgetRepository repository = new BudgetRepository(getApplicationContext());
        ArrayList<MonthYearPeriod> periods = repository.findPeriod(budgetId);
        Calendar calendar;
        if (periods.size() > 0) {
            MonthYearPeriod period = periods.get(0);
            this.budgetId = (int) period.id;
            // Shows the chosen period in the budget field, using the same formatting as the picker
            // list.
            pickBudgetField.setText(PeriodFormatter.formatPeriod(period, getApplicationContext(), monthNames));
            calendar = Calendar.getInstance();
            // A period with a type is treated as a calendar month: the year comes from endValue()
            // and the zero-based month from startValue(). For example, startValue() 1 gives a
            // range from the 1st at 00:00:00.000 to the 28th or 29th at 23:59:59.999.
            if (!ValueChecks.isBlank(period.getType())) {
                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, period.endValue());
                // Day 1 is set so the current day of month can't carry over. A day such as 31
                // would otherwise move a shorter month on into the next.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, period.startValue());
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                startMillis = calendar.getTimeInMillis();

                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, period.endValue());
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, period.startValue());
                // getActualMaximum is read after the month is set, so it gives that month's
                // length, such as 30 for a 30-day month. It is read before the time fields are
                // set.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                calendar.set(Calendar.MILLISECOND, 999);
                endMillis = calendar.getTimeInMillis();

            } else {
                 // Periods without a type store their bounds in seconds. The long multiplier
                 // avoids int overflow: 3,000,000 seconds times 1000 is already beyond the int
                 // maximum of 2,147,483,647.
                 startMillis = period.startValue() * 1000L;
                 endMillis = period.endValue() * 1000L;
            }

        }

    }

    /**
     * Reads its options from the bundle; a missing key or a value of 0 means "not set". The
     * position is stored in editingPosition so onDateSet knows which row the picked date belongs
     * to.
     */
    public void showDatePicker(Bundle args) {
        Calendar calendar = Calendar.getInstance();

        long minDate = args.getLong("min_date", 0);
        long maxDate = args.getLong("max_date",0);
        long currentDate = args.getLong("current_date",0);
        editingPosition = args.getInt("position",-1);

        // With no current date, the calendar keeps the current time and the picker opens on today.
        if (currentDate != 0) {
            calendar.setTimeInMillis(currentDate);
        }
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,year,monthOfYear,dayOfMonth);
        // The bounds are passed to the picker only when they are non-zero, so callers that pass
        // neither key, such as the row date fields, get an unbounded picker.
        if (minDate != 0) {
            if (minDate > maxDate) {
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTimeInMillis(minDate);
            datePickerDialog.a(minDateCal);
        }
        if (maxDate != 0) {
            if (minDate > maxDate) {
                new Throwable("Min date should be less or equal to Max date");
            }
            Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTimeInMillis(maxDate);
            datePickerDialog.b(maxDateCal);
        }
        // The dialog reports back through this activity's onDateSet, because this activity was
        // passed as the listener to newInstance.
        datePickerDialog.show(getFragmentManager(), "Datepickerdialog");

    }

    /**
     * Parses a comma separated file into import lines.
     */
    private void loadCsvFile(String path) {
        // Parses the comma separated format. "#incomes" and "#expenses" lines switch sections.
        // Inside expenses, a one-value line names the category for the lines after it. Three-value
        // lines are description, amount and date.
        parsedLines = new ArrayList<CsvLine>();
        FileReader fileReader = null;
        try {
            int lineNumber = 1;
            String category = "";
            boolean expenses = false;
            boolean incomes = false;
            // Counts rejected lines; a single rejected line sends the whole file to the error view
            // instead of the editor.
            int errorCount = 0;

            fileReader = new FileReader(path);
            CsvReader reader = new CsvReader(fileReader);
            String[] values;
            while ((values = reader.readNext()) != null) {

                // If the first record contains the app's export title, the file is in the tab
                // separated export format. The file is parsed again by loadTabSeparatedCsv, and
                // this method returns so nothing from this pass is shown.
                if (lineNumber == 1 && values.length > 0 && values[0].contains(getString(R.string.csv_title))) {
                    // The file is tab separated
                    loadTabSeparatedCsv(path);
                    return;
                }

                Log.v("ImportCSVLine", values.toString());
                for( String value: values) {
                    Log.v("ImportCSVLine",value);
                }

                // Empty records are skipped, but lineNumber still counts them, so the reported
                // numbers match the file.
                if (values.length > 0) {
                    if (values[0].equals("#incomes")) {
                        incomes = true;
                        expenses = false;
                    } else if (values[0].equals("#expenses")) {
                        incomes = false;
                        // Each expense section starts under "Uncategorized" until a one-value line
                        // names a category.
                        expenses = true;
                        category = "Uncategorized";
                    } else if (expenses && values.length == 1) {
                        category = values[0];
                    } else if (expenses && values.length == 3) {
                        CsvLine expenseLine = new CsvLine();
                        expenseLine.kind = 1;
                        expenseLine.lineNumber = lineNumber;
                        // A line is accepted only when the amount passes isValidAmount, the date
                        // parses to a non-zero value, and the description is not empty. parseDate
                        // returns 0 for text it can't read.
                        if (AmountParser.isValidAmount(values[1])
                                && AmountParser.parseDate(values[2], settings.getLocale()) != 0
                                && values[0].length() > 0) {
                            expenseLine.description = values[0];
                            expenseLine.label = values[0];
                            // Double.valueOf runs only after isValidAmount has accepted the text.
                            // Any parse failure would still be caught by the generic catch below.
                            expenseLine.amount = Double.valueOf(values[1]);
                            expenseLine.amountText = values[1];
                            expenseLine.dateMillis = AmountParser.parseDate(values[2], settings.getLocale());
                            expenseLine.dateText = values[2];
                            expenseLine.category = category;
                            parsedLines.add(expenseLine);
                        } else {
                            // Line with data error
                            errorCount++;
                            expenseLine.label = values[0];
                            expenseLine.amountText = values[1];
                            expenseLine.dateText = values[2];
                            if (!AmountParser.isValidAmount(values[1])) {
                                expenseLine.amountInvalid = true;
                            }
                            if (AmountParser.parseDate(values[2], settings.getLocale()) == 0) {
                                expenseLine.dateInvalid = true;
                            }
                            if ( values[0].length() <=0 ) {
                                expenseLine.descriptionMissing = true;
                            }
                            parsedLines.add(expenseLine);
                        }

                    } else if (incomes && values.length == 3) {
                        CsvLine incomeLine = new CsvLine();
                        incomeLine.lineNumber = lineNumber;
                        // Income lines get kind 0. showErrorRows treats them as recognised lines,
                        // and showEditableRows turns them into kind 2 rows without a category.
                        incomeLine.kind = 0;
                        // The description is set before the check, so even a rejected income line
                        // keeps it.
                        incomeLine.description = values[0];
                        if (AmountParser.isValidAmount(values[1])
                                && AmountParser.parseDate(values[2], settings.getLocale()) != 0
                                && values[0].length() > 0) {
                            incomeLine.description = values[0];
                            incomeLine.label = values[0];
                            incomeLine.amount = Double.valueOf(values[1]);
                            incomeLine.amountText = values[1];
                            incomeLine.dateMillis = AmountParser.parseDate(values[2], settings.getLocale());
                            incomeLine.dateText = values[2];
                            parsedLines.add(incomeLine);
                        } else {
                            // CSV incorrect line
                            errorCount++;
                            incomeLine.label = values[0];
                            incomeLine.amountText = values[1];
                            incomeLine.dateText = values[2];
                            if (!AmountParser.isValidAmount(values[1])) {
                                incomeLine.amountInvalid = true;
                            }
                            if (AmountParser.parseDate(values[2], settings.getLocale()) == 0) {
                                incomeLine.dateInvalid = true;
                            }
                            if ( values[0].length() <=0 ) {
                                incomeLine.descriptionMissing = true;
                            }
                            parsedLines.add(incomeLine);
                        }

                    } else {
                        // Unrecognised line, shown whole as an error
                        errorCount++;
                        CsvLine errorLine = new CsvLine();
                        errorLine.lineNumber = lineNumber;
                        errorLine.kind = 2;
                        errorLine.description = "";
                        for (String value: values) {
                            errorLine.description = errorLine.description + (errorLine.description.equals("") ? "" : ",") + value;
                        }
                        parsedLines.add(errorLine);
                        Log.v("CSVEditActivity","Error on line: " + lineNumber);
                    }

                }
                lineNumber++;
            }
            // Errors and valid lines are shown together in the error view; nothing can be edited
            // or saved until a file without errors is loaded.
            if (errorCount > 0) {
                showErrorRows(parsedLines);
            } else {
                showEditableRows(parsedLines);
            }


        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } finally {
            closeReader(fileReader);
        }
    }

    /**
     * Parses a tab separated file exported by the app into import lines.
     */
    private void loadTabSeparatedCsv(String path) {
        // Parses the tab separated export format. Section headers are matched against string
        // resources. In the expense section, a row whose first cell does not start with "--" names
        // a category, and rows starting with "--" are items. Columns 0, 2 and 4 hold the
        // description, amount and date.
        parsedLines = new ArrayList<CsvLine>();

        // getString returns the text for the current locale, so the section headers only match a
        // file written in the same language.
        String csvIncomeLabel = getString(R.string.dropbox_csv_income_label);
        String csvExpenseLabel = getString(R.string.dropbox_csv_expenses_label);
        String csvTotalExpense = getString(R.string.dropbox_csv_total_expense);

        FileReader fileReader = null;
        try {
            int lineNumber = 1;
            String category = "";
            boolean expenses = false;
            boolean incomes = false;

            // The same reader as the comma format, with tab as the delimiter.
            fileReader = new FileReader(path);
            CsvReader reader = new CsvReader(fileReader,'\t');
            String[] values;
            while ((values = reader.readNext()) != null) {
                Log.v("ImportCSVLine", "tabulate");
                Log.v("ImportCSVLine", values.toString());
                for( String value: values) {
                    Log.v("ImportCSVLine",value);
                }

                if (values.length > 0) {
                    if (values[0].equals(csvIncomeLabel)) {
                        incomes = true;
                        expenses = false;
                        Log.v("ImportCSVLine", "startIncome");
                    } else if (values[0].equals(csvExpenseLabel)) {
                        incomes = false;
                        expenses = true;
                        category = "Uncategorized";
                        Log.v("ImportCSVLine", "startExpense");
                    } else if (expenses && values.length > 1 && !values[0].trim().equals("") && !values[0].startsWith("--") ) {
                        Log.v("ImportCSVLine", "Category in");
                        category = values[0];
                    } else if (expenses && values.length >= 4 && !values[0].trim().equals("") && values[0].substring(0,2).equals("--") ) {
                        Log.v("ImportCSVLine", "Expense in");
                        CsvLine expenseLine = new CsvLine();
                        expenseLine.kind = 1;
                        expenseLine.lineNumber = lineNumber;
                        String rowDescription = values[0];
                        // The trimmed cell loses its first three characters, the "--" marker and
                        // the character after it. For example, "-- Bread" becomes "Bread". A cell
                        // of three characters or fewer keeps its raw text.
                        if (values[0].trim().length() > 3) {
                            rowDescription = values[0].trim().substring(3);
                        }
                        expenseLine.description = rowDescription;
                        expenseLine.label = rowDescription;
                        // The amount text is normalised by AmountParser.normalizeAmount before
                        // conversion, and the same normalised text is kept as amountText.
                        expenseLine.amount = Double.valueOf(AmountParser.normalizeAmount(values[2]));
                        expenseLine.amountText = AmountParser.normalizeAmount(values[2]);
                        expenseLine.dateMillis = AmountParser.parseDate(values[4], settings.getLocale());
                        expenseLine.dateText = values[4];
                        expenseLine.category = category;
                        parsedLines.add(expenseLine);


                    } else if (incomes && values.length >= 4 && !values[0].trim().equals("")) {
                        Log.v("ImportCSVLine", "Income in ");
                        Log.v("ImportCSVLine", "Amount: " + AmountParser.normalizeAmount(values[2]));
                        CsvLine incomeLine = new CsvLine();
                        incomeLine.lineNumber = lineNumber;
                        incomeLine.kind = 0;
                        incomeLine.description = values[0];
                        incomeLine.description = values[0];
                        incomeLine.label = values[0];
                        // Income amounts go through the same normalisation as expense amounts.
                        incomeLine.amount = Double.valueOf(AmountParser.normalizeAmount(values[2]));
                        incomeLine.amountText = AmountParser.normalizeAmount(values[2]);
                        parsedLines.add(incomeLine);

                    }

                } else if (values.length >=3 && !values[0].trim().equals("") && values[0].trim().equals(csvTotalExpense)) {
                    Log.v("ImportCSVLine", "End of file");
                    break;
                }
                lineNumber++;
            }

            // This format has no error view: every recognised row goes straight to the editor, and
            // rows that match no branch are dropped without notice.
            showEditableRows(parsedLines);


        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.csv_file_parse_error), Toast.LENGTH_LONG).show();
            Log.v("CSVEditActivity",e.getMessage());
        } finally {
            closeReader(fileReader);
        }
    }

    /**
     * Closes the reader of a parsed file; a failed close is only logged.
     */
    private void closeReader(FileReader fileReader) {
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException e) {
                Log.v("CSVEditActivity", "Close failed");
            }
        }
    }

    /**
     * Sets a view background using the call available on the device.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        // Uses setBackground on API M and later, and the older setBackgroundDrawable call below
        // that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Adjust background to accommodate for lower devices.
     */
    private Drawable getDrawableCompat(int resourceId) {
        Drawable drawable;

        // On API M and later the resource is loaded with the two-argument getDrawable and a null
        // theme; older devices use the one-argument call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            drawable = getResources().getDrawable(resourceId,null);
        } else {
            drawable = getResources().getDrawable(resourceId);
        }

        return drawable;
    }

    /**
     * Display sample csv file and import csv button.
     */
    private void setupSampleSection() {
        // Shows the sample file lines from resources, numbered from 1. Each "[date]" placeholder
        // is replaced with a formatted date that starts at today and moves one day per line, so
        // the third line shows today plus two days.
        sampleCsvLines = getResources().getStringArray(R.array.sample_csv);
        String lineWord = getString(R.string.import_csv_file_line);
        int i = 1;
        Calendar sampleDate = Calendar.getInstance();
        for (String s: sampleCsvLines) {
            LinearLayout exampleLine = new LinearLayout(getApplicationContext());
            exampleLine.setOrientation(LinearLayout.HORIZONTAL);
            exampleLine.setLayoutParams(new ActionBar.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            TextView line = new TextView(getApplicationContext());
            line.setText(lineWord + " " + Integer.toString(i));
            LinearLayout.LayoutParams lineParams =
                    new LinearLayout.LayoutParams(130, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0,0,8,0);
            line.setLayoutParams(lineParams);
            line.setPadding(16,16,8,16);
            line.setTextSize(new Float(10.0).floatValue());
            line.setTextColor(Color.parseColor("#607D8B"));
            line.setBackgroundColor(Color.parseColor("#E6E6E6"));
            exampleLine.addView(line);

            TextView content = new TextView(getApplicationContext());
            // The date is formatted by the same PeriodFormatter.formatDate that onDateSet uses, so
            // the sample shows the date layout the app writes into the date fields.
            s = s.replace("[date]", PeriodFormatter.formatDate(sampleDate.getTimeInMillis(),getApplicationContext()));
            content.setText(s);
            content.setTextColor(Color.parseColor("#040404"));
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            contentParams.weight = 1;
            content.setLayoutParams(contentParams);
            exampleLine.addView(content);
            sampleCsvContainer.addView(exampleLine);
            i++;
            sampleDate.add(Calendar.DAY_OF_YEAR,1);
        }

        // Opens a document picker for openable content. The base type is text/csv, and
        // EXTRA_MIME_TYPES widens it to also allow text/plain. The request code 32 is the one
        // onActivityResult checks.
        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent csvIntent = new Intent(Intent.ACTION_GET_CONTENT);
                csvIntent.addCategory(Intent.CATEGORY_OPENABLE);
                csvIntent.setType("text/csv");
                csvIntent.putExtra(Intent.EXTRA_MIME_TYPES,new String[]{"text/csv", "text/plain"});
                startActivityForResult(csvIntent, 32);
            }
        });

    }

    /**
     * Only a successful pick is read; a cancelled picker leaves the screen unchanged.
     */
    private void importPickedFile(int resultCode,Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            // The picked document comes back as a URI in the result intent; it is copied to a local file first.
            try {
                Uri uri = resultData.getData();
                String intentFileType = resultData.getType();
                Log.v("FILETYPE", "T : " + intentFileType);

                // The spinner can't be cancelled and stays up until the read task reports success
                // or failure, or until setting up the task throws.
                final ProgressDialog progressDialog = new ProgressDialog(CSVEditActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.storage_option_wait));
                progressDialog.show();

                // The name carries a timestamp from PeriodFormatter.formatFileStamp for the
                // current time, so each import gets a new name.
                String uuid = "import_file" + PeriodFormatter.formatFileStamp(Calendar.getInstance().getTimeInMillis())+".csv";
                TempCsvFile tempFile = new TempCsvFile(getApplicationContext(),uuid,false);
                tempFile.create();
                tempFile.deleteExisting();
                try {
                    // The task receives the uri through execute and reports back through the
                    // callback. On success, the returned path is parsed by loadCsvFile; a null
                    // path is ignored after the spinner is closed.
                    FileReadTask fileReadTask = new FileReadTask(getApplicationContext(),tempFile.getFile(),
                            new FileReadTask.FileReadCallback() {
                                @Override
                                public void onFailure(Exception exception) {
                                    progressDialog.dismiss();
                                    Log.v("CSVEditActivity", "Failed to download file." + exception.getMessage());
                                    Toast.makeText(CSVEditActivity.this,
                                            getString(R.string.restore_error),
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(String filePath) {
                                    progressDialog.dismiss();
                                    if (filePath != null) {
                                        loadCsvFile(filePath);
                                    }
                                }
                            });
                    // execute returns at once. Parsing and the preview happen later in onSuccess,
                    // not in this method.
                    fileReadTask.execute(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks every row and counts the problems without stopping at the first one, so every faulty
     * field shows its error at once. Nothing is written unless the count stays 0.
     */
    private void validateAndSave() {
        int missingFields = 0;
        for (EditRow editRow: editRows) {

            // An empty description is marked as required.
            if (editRow.descriptionField.getText().toString().length() <= 0) {
                showFieldError(editRow.descriptionLayout,getString(R.string.required));
                missingFields++;
            }

            // The date is parsed again from the field text, using the locale from settings. 0
            // means the text is empty or unreadable.
            long enteredDate = AmountParser.parseDate(editRow.dateField.getText().toString(),settings.getLocale());
            if (enteredDate == 0) {
                showFieldError(editRow.dateLayout,getString(R.string.required));
                missingFields++;
            } else if (startMillis > enteredDate || enteredDate > endMillis ) {
                showFieldError(editRow.dateLayout, getString(R.string.import_csv_file_date_out_range));
                missingFields++;
            }


            // Only kind 1 rows have a category field, so the kind check must come first to avoid
            // reading the null field of other rows.
            if (editRow.kind == 1 && editRow.categoryField.getText().toString().length() <= 0) {
                showFieldError(editRow.categoryLayout, getString(R.string.required));
                missingFields++;
            }
            // The amount must pass the same isValidAmount check the comma parser uses.
            if (!AmountParser.isValidAmount(editRow.amountField.getText().toString())) {
                showFieldError(editRow.amountLayout, getString(R.string.required));
                missingFields++;
            }
        }
        // Any problem shows a dialog, and the rows stay on screen for correction.
        if (missingFields > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog dialog = builder.a(getString(R.string.import_csv_file_date_error_correct_title))
                    .b(getString(R.string.import_csv_file_date_error_correct))
                    .a(getString(R.string.import_csv_file_date_error_correct_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .b();
            dialog.show();

        } else {

            // Kind 1 rows are passed to saveIncomeRow with the ExpenseDao, and all other rows to
            // saveExpenseRow with the IncomeDao. Each row is inserted on its own, in list order.
            IncomeDao incomeDao = new IncomeDao(getApplicationContext());
            ExpenseDao expenseDao = new ExpenseDao(getApplicationContext());
            for (EditRow editRow: editRows) {
                if (editRow.kind == 1) {
                    saveIncomeRow(editRow,expenseDao);
                } else {
                    saveExpenseRow(editRow,incomeDao);
                }
            }
            // The activity is closed right after the inserts. The toast uses the application
            // context, so it is not tied to the closing activity.
            finish();
            Toast.makeText(getApplicationContext(), getString(R.string.import_csv_file_completed), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onBudgetPicked(Bundle values) {
        // The picked item's key comes back as a long and is narrowed to int before the period
        // lookup.
        int budgetId = (int) values.getLong("key");
        loadBudgetPeriod(budgetId);
    }


    /**
     * Turning error display off as well as clearing the text removes both the message and the
     * space kept for it.
     */
    public void clearFieldError(TextInputLayout field) {
        field.setErrorEnabled(false);
        field.setError(null);
    }

    /**
     * Shows the message under the input; the input's watcher clears it again on the next edit.
     */
    public void showFieldError(TextInputLayout field,String error) {
        field.setEnabled(true);
        field.setError(error);
    }

    /**
     * Looks up the category by the row's category text within the current budgetId. If there is
     * none, a new category is created with type 0 and amount 0.0, so every new name in the file
     * adds a category to the budget.
     */
    public void saveIncomeRow(EditRow editRow,ExpenseDao expenseDao) {
        Income income = new Income();
        BudgetItemDao budgetItemDao = new BudgetItemDao(getApplicationContext());
        BudgetCategory category = budgetItemDao.findByName(editRow.categoryField.getText().toString(),budgetId);
        int categoryId;
        if (category != null) {
            categoryId = (int)category.id;
        } else {
            BudgetCategory categoryCreation = new BudgetCategory();
            categoryCreation.budgetId = budgetId;
            categoryCreation.type = 0;
            categoryCreation.label = editRow.categoryField.getText().toString();
            categoryCreation.amount = 0.0;
            categoryId = (int) budgetItemDao.insert(categoryCreation);
        }
        income.categoryId = categoryId;
        income.description = editRow.descriptionField.getText().toString();
        // The amount is read again from the field text with AmountParser.parseAmount, so any edit
        // made in the preview is what gets stored.
        income.income = AmountParser.parseAmount(editRow.amountField.getText().toString());
        // The picked or typed date is stored in seconds: the parsed millis are divided by 1000 and
        // narrowed to int.
        income.dateSeconds = (int) (AmountParser.parseDate(editRow.dateField.getText().toString(), settings.getLocale()) / 1000L);
        income.repeatType = 0;
        income.reminder = 0;
        expenseDao.insert(income);
    }

    /**
     * No category is looked up here. The object is tied to the budget through budgetId and
     * inserted with the IncomeDao passed in by validateAndSave.
     */
    public void saveExpenseRow(EditRow editRow,IncomeDao incomeDao) {
        Expense expense = new Expense();
        expense.budgetId = budgetId;
        expense.description = editRow.descriptionField.getText().toString();
        expense.expense = AmountParser.parseAmount(editRow.amountField.getText().toString());
        expense.repeatType = 0;
        expense.reminder = 0;
        // Same conversion as in saveIncomeRow: the millis parsed from the field text are divided
        // by 1000 and narrowed to int seconds.
        expense.setDateSeconds((int) (AmountParser.parseDate(editRow.dateField.getText().toString(), settings.getLocale()) / 1000L));

        incomeDao.insert(expense);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Builds the picked day on a calendar set to now, so the result keeps the current time of
        // day.
        Bundle pickedDate = new Bundle();
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR,year);
        date.set(Calendar.MONTH,monthOfYear);
        date.set(Calendar.DAY_OF_MONTH,dayOfMonth);
        // The formatted date is written into the field of the row recorded by showDatePicker. That
        // text is what validateAndSave parses.
        if (editingPosition != -1) {
            editRows.get(editingPosition).dateField.setText(PeriodFormatter.formatDate(date.getTimeInMillis(), getApplicationContext()));
        }
        clearFieldError(editRows.get(editingPosition).dateLayout);
        // The millis are also stored on the parsed line, so the next tap on this row opens the
        // picker on the date just chosen.
        parsedLines.get(editingPosition).dateMillis = date.getTimeInMillis();

    }

    /**
     * Builds the budget picker dialog.
     */
    public void loadCategoryPicker() {
        // Lists every budget period as a picker item and marks the one whose id equals the
        // selected budget id in settings. The dialog is built once here and shown when the budget
        // field is tapped.
        BudgetRepository repository = new BudgetRepository(getApplicationContext());
        ArrayList<MonthYearPeriod> periods = repository.findAll();
        ArrayList<ComboBoxItem> periodItems = new ArrayList<ComboBoxItem>();
        int selectedPeriodId = (int) settings.getSelectedBudgetId();
        for (int i = 0; i < periods.size() ; i++) {
            MonthYearPeriod period = periods.get(i);
            // Each item shows the period's formatted text and carries its id. That id is what
            // comes back as the "key" read in onBudgetPicked.
            periodItems.add(new ComboBoxItem(PeriodFormatter.formatPeriod(period, getApplicationContext(), monthNames),period.getId(),
                    (selectedPeriodId == period.getId())));

        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("listItems",periodItems);
        // The bundle keys and the action value 83 are passed to ItemPickerDialog.newInstance as
        // they stand.
        extras.putInt("action", 83);
        extras.putInt("cancelButton",R.string.cancel_text);
        categoryPicker = ItemPickerDialog.newInstance(extras);
    }

    /**
     * Theme choices 1, 2 and 3 pick their own toolbar drawable, and any other value gets the
     * default. This is the same mapping onCreate uses for the theme.
     */
    protected void loadActionBarDrawable() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (settings.getThemeChoice() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1,null);
            } else if (settings.getThemeChoice() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2,null);
            }
            else if (settings.getThemeChoice() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3,null);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar,null);
            }
        } else {
            if (settings.getThemeChoice() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else if (settings.getThemeChoice() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            }
            else if (settings.getThemeChoice() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is hidden until noImportedData is cleared.
        getMenuInflater().inflate(R.menu.import_csv, menu);
        updateSaveMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        // Runs again after invalidateOptionsMenu, which showEditableRows calls, so the save item
        // appears once rows are shown.
        updateSaveMenuItem(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button closes the activity without saving; the save item runs validation and
        // saves.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save) {
            Log.v("CSVEditActivity","Restore file Restoring...");
            validateAndSave();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateSaveMenuItem(Menu menu) {
        MenuItem saveMenu = menu.findItem(R.id.action_save);
        // The null check keeps this safe to call with a menu that has no save item.
        if ( saveMenu != null) {
            saveMenu.setVisible(!noImportedData);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are created first because the theme, the toolbar drawable and the budget lookup
        // all read them.
        settings = new AppPreferences(getApplicationContext());
        monthNames = getResources().getStringArray(R.array.months_array);

        // Apply theme chosen by user
        if (settings.getThemeChoice() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        } else if (settings.getThemeChoice() == 2) {
            setTheme(R.style.AppThemePurple);
        } else if (settings.getThemeChoice() == 3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }
        setContentView(R.layout.activity_csvedit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The drawable must be loaded before it is set as the toolbar background.
        loadActionBarDrawable();
        toolbar.setBackground(actionBarDrawable);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.b(true);
        actionBar.a(getString(R.string.import_csv_file_title));
        actionBar.a(true);
        actionBar.b(R.drawable.ic_clear_white_24dp);

        sampleCsvContainer = (LinearLayout) findViewById(R.id.sample_csv);
        instructionsDisplay = (LinearLayout) findViewById(R.id.instructions_display);
        errorDisplay = (LinearLayout) findViewById(R.id.error_display);
        sampleCsvErrorContainer = (LinearLayout) findViewById(R.id.sample_csv_error);
        editAndSaveContainer = (LinearLayout) findViewById(R.id.edit_and_save);
        selectFileButton = (Button) findViewById(R.id.select_csv_button);
        pickBudgetLayout = (TextInputLayout) findViewById(R.id.pick_budget_layout);
        pickBudgetField = (EditText) findViewById(R.id.pick_budget);
        editAndSaveWrapper = (LinearLayout) findViewById(R.id.edit_and_save_wrapper);

        // The click shows categoryPicker, which is built later in this method by
        // loadCategoryPicker. Clicks can only arrive after onCreate returns, so the picker already
        // exists by then.
        pickBudgetField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPicker.show(getFragmentManager(), "categoryPicker");
            }
        });

        // setupSampleSection needs the containers and button found above. loadBudgetPeriod runs
        // last because it writes into pickBudgetField and uses monthNames.
        setupSampleSection();
        loadCategoryPicker();
        loadBudgetPeriod((int) settings.getSelectedBudgetId());
    }

}
