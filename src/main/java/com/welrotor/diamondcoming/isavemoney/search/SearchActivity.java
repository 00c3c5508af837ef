/*
 * Runs a full-text search over expense items and incomes when started with a search intent, and
 * shows the hits in a list. onCreate first builds the themed toolbar and an empty RecyclerView
 * wired to gesture and click handlers, then records the query as a recent suggestion. It next adds
 * to the fts_expenses and fts_incomes indexes any rows they lack, runs a MATCH query against each,
 * and loads the matching records, deleting index entries whose records are gone. Each hit that
 * leads to a budget gets a period label and becomes a result row (Category), and the combined list
 * replaces the adapter's data and sets the title count.
 */
package com.welrotor.diamondcoming.isavemoney.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.IsaveMoneyApplication;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.searchengine.adaptor.SearchAdapter;

import app.budget.picker.DisabledSwipeCallback;
import d.app.main.ui.search.SearchItemTouchHandler;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;
import app.format.DateFormatter;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;

public class SearchActivity extends PermissionActivity {

    public IsaveMoneyApplication application;
    public SearchAdapter adapter;
    public RecyclerView recyclerView;
    public ActionBar actionBar;
    public String[] months;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences and theme are applied before super.onCreate and setContentView, so the
        // inflated views pick up the chosen theme.
        themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(themeSettings);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        // The toolbar color comes from the themed base activity, so it matches the theme set
        // above.
        myToolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(myToolbar);

        // get the action bar
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The default title stays in place when the intent is not a search or the query is null;
        // it is replaced after the search below.
        actionBar.setTitle(getString(R.string.search_result_found));
        actionBar.setDisplayShowHomeEnabled(true);

        // A clear icon stands in for the usual up arrow; pressing it is handled as
        // android.R.id.home in onOptionsItemSelected.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);



        months = getResources().getStringArray(R.array.months_array);


        recyclerView = findViewById(R.id.list_item_found);

        // The list starts empty; results are swapped in later through adapter.reset, so the
        // adapter exists even when no search runs.
        ArrayList<Category> dataSet = new ArrayList<Category>();
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // specify an adapter
        adapter = new SearchAdapter(dataSet, getApplicationContext());
        recyclerView.setAdapter(adapter);

        // Scroll list - Adding bottom space
        float pixel = getResources().getDimension(R.dimen.bottom_offset_dp);
        // The dimension is truncated to whole pixels, for example 56.7 becomes 56, and leaves that
        // much space after the last row.
        recyclerView.addItemDecoration(new SpaceItemDecoration((int)pixel));

        // swapper
        SwipeTouchHelper rgl = new SwipeTouchHelper(new BudgetItem(recyclerView), new DisabledSwipeCallback());

        recyclerView.setOnTouchListener(rgl);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) rgl.getScrollListener());
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getApplicationContext(), new SearchItemTouchHandler(this)));

        /* Get the intent */
        Intent intent = getIntent();

        // Only ACTION_SEARCH intents trigger a search; any other launch shows the empty list under
        // the default title.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query != null) {
                Log.v("ACTION_SEARCH", query);

                // The authority and mode must match MySuggestionProvider's, or the query is saved
                // where the search box does not read suggestions.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                        MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE);

                // The second argument is null because the provider runs in query-only mode, which
                // stores one line per suggestion.
                suggestions.saveRecentQuery(query, null);

                ArrayList<Category> transactionList;
                transactionList = new ArrayList<Category>();

                ArrayList<Expense2> expenseItemList = new ArrayList<Expense2>();
                ArrayList<Payment> incomeList = new ArrayList<Payment>();


                ExpenseDao er = new ExpenseDao(getApplicationContext());
                IncomeRepository ir = new IncomeRepository(getApplicationContext());

                /**
                 Ristrutturazione Full text search - check delle mancanze
                 **/
                // EXPENSES
                SaveMoneyDbHelper fullTextDb =
                            new SaveMoneyDbHelper(er.context);
                // Index backfill for expenses: every expenses row whose _id has no matching docid
                // in fts_expenses is indexed now, so the MATCH query below can find records that
                // were never indexed.
                SQLiteDatabase db = fullTextDb.getReadableDatabase();
                 try {
                    Cursor cursor = db.rawQuery(
                            "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)",
                            new String[]{}
                    );

                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex("_id") != -1) {
                            long id = cursor.getLong(
                                    cursor.getColumnIndex("_id")
                            );
                            Log.v("ReStructureFullText", "EXPENSE ID: " + id);
                            // The open database is passed in, so indexing uses this connection
                            // rather than opening another.
                            er.insertSearchIndex(id, db);
                        }
                    }
                    cursor.close();

                    Log.v("ReStructureFullText",
                            "SELECT _id FROM expenses WHERE _id  NOT IN(SELECT docid FROM fts_expenses)");
                } catch (Exception e) {
                     // A failure here is only logged; the search still runs, against whatever the
                     // index already holds.
                     ErrorLogger.log("DBException: " + e.getMessage());
                }
                db.close();

                // INCOMES
                fullTextDb =
                        new SaveMoneyDbHelper((Context) ir.context);
                // Same backfill for incomes against fts_incomes; errors are passed to ErrorLogger
                // and logged, and the search continues.
                db = fullTextDb.getReadableDatabase();
                try {
                    Cursor cursor = db.rawQuery(
                            "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)",
                            new String[]{}
                    );

                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex("_id") != -1) {
                            long id = cursor.getLong(
                                    cursor.getColumnIndex("_id")
                            );
                            Log.v("ReStructureFullText", "INCOME ID: " + id);
                            ir.insertSearchIndex(id, db);
                        }
                    }
                    cursor.close();

                    Log.v("ReStructureFullText",
                            "SELECT _id FROM incomes WHERE _id  NOT IN(SELECT docid FROM fts_incomes)");
                } catch (Exception e) {
                    ErrorLogger.report(e);
                    Log.v("ReStructureFullText", e.getMessage());
                }
                db.close();


                // full text index - EXPENSES

                SaveMoneyDbHelper expenses =
                        new SaveMoneyDbHelper(er.context);
                SQLiteDatabase readableDatabase = expenses.getReadableDatabase();

                // The user's text is bound as the MATCH parameter rather than joined into the SQL,
                // so quotes in the query cannot change the statement.
                String select = "SELECT docid, text_column FROM  fts_expenses WHERE  fts_expenses MATCH ?";

                try (Cursor cursor = readableDatabase.rawQuery(
                        select,
                        new String[]{query}

                )) {

                    while (cursor.moveToNext()) {
                        // A docid of -1 stays in place only if the column is missing from the cursor;
                        // the lookup below then runs with -1.
                        long expenseId = -1;
                        if (cursor.getColumnIndex("docid") != -1)
                            expenseId = cursor.getLong(
                                    cursor.getColumnIndex("docid")
                            );

                        if (cursor.getColumnIndex("text_column") != -1)
                            Log.v("FullTextSearch", cursor.getString(
                                    cursor.getColumnIndex("text_column")
                            ));

                        // The docid is narrowed to int to match the repository lookup.
                        Expense2 expenseItem = er.findById((int) expenseId);

                        // An index entry whose expense item no longer exists is deleted from
                        // fts_expenses, so it will not match in later searches; a failed delete is
                        // logged and the loop goes on.
                        if (expenseItem != null) {
                            expenseItemList.add(expenseItem);
                        } else {
                            try {
                                readableDatabase.delete(
                                        " fts_expenses",
                                        "docid = ?",
                                        new String[]{Integer.toString((int) expenseId)}
                                );
                            } catch (Exception e) {
                                ErrorLogger.log("DBException: " + e.getMessage());
                                Log.v("ReStructureFullText", e.getMessage());
                            }
                        }

                    }
                } catch (SQLiteException e) {
                    // A term that is no valid full-text query (an unbalanced quote, a stray
                    // operator) finds nothing here.
                    ErrorLogger.log("DBException: " + e.getMessage());
                }
                readableDatabase.close();

                // incomes
                SaveMoneyDbHelper incomes =
                        new SaveMoneyDbHelper((Context) ir.context);
                SQLiteDatabase readableIsIncomeatabase = incomes.getReadableDatabase();

                String selectIncomeFt = "SELECT docid, text_column FROM  fts_incomes WHERE  fts_incomes MATCH ?";


                try (Cursor cursorIncomeFT = readableIsIncomeatabase.rawQuery(
                        selectIncomeFt,
                        new String[]{query}

                )) {
                    // remove deleted in tables
                    while (cursorIncomeFT.moveToNext()) {
                        // Incomes follow the same pattern as expenses: resolve each docid, keep the
                        // found record, and remove stale index entries.
                        long incomesId = -1;
                        if (cursorIncomeFT.getColumnIndex("docid") != -1)
                            incomesId = cursorIncomeFT.getLong(
                                    cursorIncomeFT.getColumnIndex("docid")
                            );

                        if (cursorIncomeFT.getColumnIndex("text_column") != -1)
                            Log.v("FullTextSearch", cursorIncomeFT.getString(
                                    cursorIncomeFT.getColumnIndex("text_column")
                            ));

                        Payment income = ir.getById((int) incomesId);

                        if (income != null) {
                            incomeList.add(income);
                        } else {
                            try {
                                // The id is bound as a string parameter, the same form the expense
                                // branch uses.
                                readableIsIncomeatabase.execSQL(
                                        "DELETE FROM  fts_incomes WHERE docid=?",
                                        new Object[]{Integer.toString((int) incomesId)}
                                );
                            } catch (Exception e) {
                                ErrorLogger.report(e);
                                Log.v("ReStructureFullText", e.getMessage());
                            }
                        }

                    }
                } catch (SQLiteException e) {
                    // A term that is no valid full-text query (an unbalanced quote, a stray
                    // operator) finds nothing here.
                    ErrorLogger.log("DBException: " + e.getMessage());
                }
                readableIsIncomeatabase.close();

                // node per EXPENSE ITEMS
                for (Expense2 singleExpense : expenseItemList) {
                    String periodLabel = "";
                    MonthlyBudgetDao cbpr = new MonthlyBudgetDao(getApplicationContext());
                    BudgetSectionDao expenseRepository = new BudgetSectionDao(getApplicationContext());
                    Budget2 expense = expenseRepository.findById(singleExpense.budgetSessionId);

                    if (expense != null) {
                        Budget budget = cbpr.findBudget(expense.monthlyBudgetId);
                        if (budget != null) {
                            // The label is the budget's period as DateFormatter names it; it is
                            // shown as the result's period.
                            periodLabel = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
                            // get the period of this transaction
                        }
                    }

                    // Items with a null or empty label are dropped, so a hit whose expense or
                    // budget cannot be found never reaches the list.
                    if (periodLabel != null && !periodLabel.equals("")) {
                        Category rts = new Category();
                        rts.id = singleExpense.id;
                        rts.displayLabel = periodLabel;
                        rts.name = singleExpense.title;
                        rts.budget = singleExpense.amount;
                        rts.dueDate = singleExpense.transactionDate;
                        // Type 1 marks an expense result; incomes below use type 0.
                        rts.kind = 1;
                        transactionList.add(rts);
                    }
                }

                // node per INCOMES
                for (Payment singleIncome : incomeList) {
                    String periodLabel = "";
                    MonthlyBudgetDao cbpr = new MonthlyBudgetDao(getApplicationContext());
                    Budget budget = cbpr.findBudget(singleIncome.monthlyBudgetId);
                    if (budget != null) {
                        periodLabel = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
                        // get the period of this transaction
                    }

                    if (periodLabel != null && !periodLabel.equals("")) {
                        Category rts = new Category();
                        rts.id = singleIncome.id;
                        rts.displayLabel = periodLabel;
                        rts.name = singleIncome.title;
                        rts.budget = singleIncome.amount;
                        rts.dueDate = singleIncome.transactionDate;
                        rts.kind = 0;
                        transactionList.add(rts);
                    }
                }


                if (transactionList.size() > 0) {
                    // The count replaces the [number] token in the string, for example 3 results
                    // turns "[number]" into "3".
                    actionBar.setTitle(getString(R.string.search_result).replace("[number]", Integer.toString(transactionList.size())));
                } else {
                    actionBar.setTitle(getString(R.string.search_result_found));
                }


                // reset replaces the empty list the adapter was built with.
                adapter.reset(transactionList);
            }
        }

        // The application reference is set on every launch, whether or not a search ran.
        application = (IsaveMoneyApplication) this.getApplicationContext();

        Log.v("TraceSearchTriger", "SearchActivity");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up item is handled here; every item still reaches the superclass call
        // after the switch.
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish this activity on home logo pressed from action bar
                Intent data = new Intent();
                data.setData(Uri.parse("Result to be returned...."));
                // RESULT_OK and an intent carrying a data URI are set before finish so the caller
                // receives them.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
