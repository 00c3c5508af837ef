/*
 * Lets the user review rows parsed from a CSV file and save the valid ones as incomes and expenses
 * in the current budget. onCreate loads that budget from preferences, decodes the rows passed as a
 * JSON array in the intent, puts a header row in front, and shows them through CSVFileAdapter with
 * swipe and click handlers. setDateRange then gives the adapter the budget's date bounds in
 * milliseconds and fills the sorted category suggestion list. The save button checks how many rows
 * the adapter counts as valid and, either directly or after confirmation, calls saveTransactions,
 * which writes each valid row and closes the screen.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.CSVFileAdapter;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import d.app.main.ui.supports.CSVGestureCallback;
import d.app.main.ui.supports.CSVItemTouchHandler;
import d.core.data.db.BudgetPeriodRepository;
import d.core.data.db.ExpenseItemRepository;
import d.core.data.db.ExpenseRepository;
import d.core.data.db.IncomeRepository;
import d.core.data.model.AccountItem;
import d.core.data.model.Budget;
import d.core.data.model.Expense;
import d.core.data.model.ExpenseItem;
import d.core.data.model.Income;
import d.core.data.prefs.AppPreferences;
import d.core.importer.csv.CSVRow;
import app.common.ui.BaseActivity;
import swipe.SwipeTouchHelper;
import d.core.utils.recycler.RecyclerItemClickListener;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSVEditActivity extends BaseActivity implements BaseForm.OnFragmentInteractionListener {

    public RecyclerView fileContentView;
    public ArrayList<CSVRow> transactions;
    /**
     * The budget being imported into; its id becomes the budgetId of every saved row and its dates
     * bound which rows the adapter accepts.
     */
    public Budget account;
    public CSVFileAdapter adapter;
    public Button saveButton;
    /**
     * Starts true, so the save menu item is hidden; both menu callbacks read this flag to set its
     * visibility.
     */
    public boolean saveHidden = true;
    public Drawable mDrawable;
    public AppPreferences preferences;
    public String[] months;
    /**
     * Category names paired with ids; filled from the budget's expenses in setDateRange and grown
     * by updateSuggestion.
     */
    public ArrayList<AccountItem> suggestions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());

        months = getResources().getStringArray(R.array.months_array);

        setTheme(preferences);

        setContentView(R.layout.activity_csvedit);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);

        // setup bar
        BudgetPeriodRepository accountPeriodRepository = new BudgetPeriodRepository(getApplicationContext());

        // The stored id is narrowed to int; 0 skips the budget lookup entirely.
        int currentBudgetId = (int) preferences.getCurrentBudgetId();
        if (currentBudgetId != 0) {
            ArrayList<Budget> budgets = accountPeriodRepository.getBudgets(currentBudgetId);
            // A nonzero id with no matching budget ends the activity before any view is built,
            // hence the return.
            if (budgets.size() > 0) {
                account = budgets.get(0);
                menuBarSetting(myToolbar, getString(R.string.import_csv_file_title) + " : " + z.i(account.getStartDate(), getApplicationContext()));
            } else {
                finish();
                return;
            }
        } else {
            finish();
            return;
        }

        // get transactions from intent and wrap to CSVRow
        if (getIntent() != null) {
            transactions = new ArrayList<>();
            // The rows arrive as a JSON array string under the extra "transactions"; each object
            // fills one CSVRow through fromJson.
            String json = getIntent().getExtras().getString("transactions");
            try {
                JSONArray root = new JSONArray(json);
                for (int i = 0; i < root.length(); i++) {
                    JSONObject resultObject = root.getJSONObject(i);
                    // Null entries are skipped, so the list may hold fewer rows than the array has
                    // elements.
                    if (resultObject != null) {
                        CSVRow tmp = new CSVRow();
                        tmp.fromJson(resultObject);
                        transactions.add(tmp);
                    }
                }
            } catch (JSONException e) {
                // On a parse error, rows read before the failure are kept and the rest are lost.
                Log.v("JSONError", e.getMessage());
            }
            CSVRow tmp = new CSVRow();
            tmp.rowType = 2;
            // A type 2 row is inserted at position 0, shifting parsed rows down by one;
            // saveTransactions writes only types 0 and 1, so this row is never stored.
            transactions.add(0, tmp);
        } else {
            Toast.makeText(getApplicationContext(), "Error. No row found!", Toast.LENGTH_LONG).show();
            finish();
        }

        fileContentView = (RecyclerView) findViewById(R.id.fileContent);

        LinearLayout saveContainer = (LinearLayout) findViewById(R.id.rows_container);
        saveButton = (Button) findViewById(R.id.save_row);

        // RecyclerView for rows
        RecyclerView projectList = fileContentView;
        ArrayList<CSVRow> items = transactions;

        projectList.setHasFixedSize(true);
        projectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CSVFileAdapter(items, getApplicationContext());
        projectList.setAdapter(adapter);

        SwipeTouchHelper rgl = new SwipeTouchHelper(new BudgetItem(projectList), new CSVGestureCallback(this));

        projectList.setOnTouchListener(rgl);
        projectList.addOnScrollListener((RecyclerView.OnScrollListener) rgl.getScrollListener());

        // The click handler gets the same gesture listener as the touch and scroll hooks, so taps
        // and swipes share its state.
        projectList.addOnItemTouchListener(new RecyclerItemClickListener(this, new CSVItemTouchHandler(this, rgl)));

        // add click listner for save button
        saveButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                // implements control

                if (adapter.countValid() <= 0) {
                    Toast.makeText(CSVEditActivity.this.getApplicationContext(),
                            getString(R.string.import_csv_no_valid_row),
                            Toast.LENGTH_LONG
                    ).show();
                } else if (adapter.countValid() < adapter.getItemCount()) {
                    AlertDialog.Builder rBuilder = new AlertDialog.Builder(CSVEditActivity.this);
                    String question = getString(R.string.import_csv_save_only_valid);
                    rBuilder.setMessage(question);
                    rBuilder.setPositiveButton(getString(R.string.exported_yet_message_continue),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTransactions(CSVEditActivity.this);
                                }
                            });
                    rBuilder.setNegativeButton(getString(R.string.exported_yet_message_cancel), new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog; nothing is saved.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    AlertDialog alert = rBuilder.create();
                    alert.show();
                } else {
                     saveTransactions(CSVEditActivity.this);
                }
            }
        });

        // Runs after the adapter exists because it hands the date bounds to that adapter.
        setDateRange(account, adapter);

    }

    /**
     * Static and given the activity, so the dialog listener and the button can both call it; it
     * reads the adapter's rows and the account, then finishes the activity.
     */
    public static void saveTransactions(CSVEditActivity thisActivity) {
        IncomeRepository incomeRepository = new IncomeRepository(thisActivity.getApplicationContext());
        ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(thisActivity.getApplicationContext());
        ExpenseRepository expenseRepository = new ExpenseRepository(thisActivity.getApplicationContext());

        for (CSVRow reading : thisActivity.adapter.getTransactions()) {
            // row type 0: income
            if (reading.rowType == 0 && thisActivity.adapter.isValid(reading.timestamp)) {
                Income income = new Income();
                income.budgetId = (int) thisActivity.account.id;
                income.description = reading.description;
                double amount = reading.amount;
                // Signs are dropped, so -12.5 and 12.5 both store 12.5.
                if (amount < 0) {
                    amount = amount * -1;
                }
                income.amount = amount;
                // CSV timestamps are in milliseconds and stored dates in seconds, so 86400000
                // becomes 86400.
                income.date = (int) (reading.timestamp / 1000);
                incomeRepository.insert(income);
            }
            // row type 1: expense
            if (reading.rowType == 1 && thisActivity.adapter.isValid(reading.timestamp)) {
                ExpenseItem expenseItem = new ExpenseItem();
                expenseItem.description = reading.description;
                double amount = reading.amount;
                if (amount < 0) {
                    amount = amount * -1;
                }
                expenseItem.amount = amount;
                expenseItem.date = (int) (reading.timestamp / 1000);
               // An empty or null category falls back to the localized uncategorized label, so
               // every expense item gets a parent expense.
               String category = thisActivity.getString(R.string.uncategorized);
                if (reading.category != null && reading.category.length() > 0) {
                   category = reading.category;
                }

                // The parent expense is looked up by name within this budget for each row before
                // any item is inserted.
                Expense expense = expenseRepository.getExpenseByName((int) thisActivity.account.id, category);

                // When no expense has that name, one is created with a zero amount and the
                // category as both name and category, and its new id links the item.
                if (expense == null) {
                    expense = new Expense();
                    expense.budgetId = (int) thisActivity.account.id;
                    expense.name = category;
                    expense.amount = 0.0;
                    expense.category = category;
                    expenseItem.expenseId = (int) expenseRepository.insert(expense);
                } else {
                    expenseItem.expenseId = (int) expense.id;
                }

                expenseItemRepository.insert(expenseItem);

            }
        }
        Toast.makeText(thisActivity.getApplicationContext(), "All saved", Toast.LENGTH_LONG).show();
        thisActivity.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.import_csv, menu);

        MenuItem saveItem = menu.findItem(R.id.action_save);

        if (saveItem != null) {
            // Visibility follows saveHidden both when the menu is built and each time it is
            // prepared.
            saveItem.setVisible(!saveHidden);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem saveItem = menu.findItem(R.id.action_save);

        if (saveItem != null) {
            saveItem.setVisible(!saveHidden);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Selecting save only writes a log entry; rows are written only through the save button.
        if (id == R.id.action_save) {
            Log.v("CSVEditActivity", "Restore file Restoring...");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setDateRange(Budget accountPeriod, CSVFileAdapter adapter) {
        // The budget stores seconds and the adapter takes milliseconds, so a start of 100 becomes
        // 100000.
        adapter.setDates(accountPeriod.startDate * 1000L, accountPeriod.endDate * 1000L);

        ExpenseRepository wmbPersonRepository = new ExpenseRepository(getApplicationContext());
        ArrayList<Expense> suggestList = wmbPersonRepository.getExpensesByBudget((int) accountPeriod.id);

        for (Expense suggestSummaryItem : suggestList) {
            // Expenses with no name are left out of the suggestions.
            if (suggestSummaryItem != null && suggestSummaryItem.name != null) {
                suggestions.add(new AccountItem(suggestSummaryItem.name, suggestSummaryItem.id));
            }
        }

        Collections.sort(suggestions, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                AccountItem lhs1 = (AccountItem) lhs;
                AccountItem rhs1 = (AccountItem) rhs;

                String compOne = lhs1.name.trim();
                String compTwo = rhs1.name.trim();

                // Names are compared after trimming, with String.compareTo, so the order is
                // case-sensitive and "Zoo" sorts before "apple".
                return compOne.compareTo(compTwo);
            }
        });
    }

    @Override
    public void setDrawable() {
        // From API 23 the two-argument getDrawable is used with a null theme; older versions use
        // the one-argument form. Theme indexes 1 to 3 pick their own action bar drawable, and any
        // other index uses the default.
        if (Build.VERSION.SDK_INT >= 23) {
            if (preferences.getThemeIndex() == 1) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_1,null);
            } else if (preferences.getThemeIndex() == 2) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_2,null);
            } else if (preferences.getThemeIndex() == 3) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_3,null);
            } else {
                mDrawable = getResources().getDrawable(R.drawable.action_bar,null);
            }
        } else {
            if (preferences.getThemeIndex() == 1) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else if (preferences.getThemeIndex() == 2) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            } else if (preferences.getThemeIndex() == 3) {
                mDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                mDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }
    }

    public void updateSuggestion(String suggestSummaryItem) {
        boolean hasfound = false;
        for (AccountItem wmbPerson1 : suggestions) {
            // Matching ignores case and surrounding spaces, so " Food" and "food" count as the
            // same name.
            if (wmbPerson1.name.trim().toLowerCase().equals(suggestSummaryItem.trim().toLowerCase())) {
                hasfound = true;
            }
        }
        if (!hasfound) {
            // A new name gets an id one past the current size, for example 4 when three
            // suggestions exist.
            suggestions.add(new AccountItem(suggestSummaryItem, (suggestions.size() + 1)));
        }
    }

    @Override
    public void onFragmentInteraction(Bundle data) {
    }
}
