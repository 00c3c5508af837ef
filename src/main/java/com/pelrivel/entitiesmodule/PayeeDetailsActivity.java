/*
 * Shows one payee's expenses: a header row, then the expenses newest first and a closing total
 * row, or an empty row when there are none. onCreate applies the saved theme, sets up the toolbar
 * and the list with swipe handling, reads the payee id from the launching intent and loads the
 * data. onResume reloads it so edits made in NewPayeeActivity appear. reloadPayeeData owns
 * expensesTotal and activeTotal, resetting them on every call, and closes the screen when the
 * payee can't be found. savePayeeName writes a new name through the expense repository and then
 * reloads.
 */
package com.pelrivel.entitiesmodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.pelrivel.communforms.NewPayeeActivity;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.shared.data.db.BudgetDbHelper;
import app.shared.data.db.ExpenseItemRepository;
import app.shared.data.db.PayeeDatabase;
import app.shared.data.model.ExpenseItem;
import app.shared.data.model.Payee;
import app.shared.data.model.PayeeEntry;
import app.shared.data.prefs.AppPreferences;
import app.shared.entities.DrawableRes;
import app.shared.entities.LayoutIds;
import app.shared.entities.MenuIds;
import app.shared.entities.PayeeDetailsTouchListener;
import app.shared.entities.PayeeSwipeListener;
import app.shared.entities.StringIds;
import app.shared.entities.ThemeRes;
import app.shared.entities.ViewIds;
import app.shared.entities.adapters.PayeeDetailsAdapter;
import app.common.ui.BaseActivity;
import app.shared.utils.status.ActiveStatus;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PayeeDetailsActivity extends BaseActivity implements BaseForm.FormListener {

    //Recycler view
    public RecyclerView payeeList;

    //Adapter
    public PayeeDetailsAdapter adapter;

    //Progress dialog
    public ProgressDialog progressDialog;

    //Preferences
    public AppPreferences preferences;

    //Payee id
    public long payeeId;

    // Progress and balance
    public double expensesTotal = 0.00;

    /**
     * Sum of only the COUNTED expenses, shown in the total row; expensesTotal, the sum of all
     * loaded expenses, goes into the header instead.
     */
    public double activeTotal = 0.00;

    /**
     * <b>Method : </b> onCreate<br/>
     * <b>Parameters :</b> Bundle<br/>
     * <b>Description :</b><br/>
     * Handle creation of activity.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get instance to the app preferences
        preferences = new AppPreferences(getApplicationContext());

        //set theme here from the preference
        if (preferences.getThemeIndex() == 1) {
            // The theme is picked before setContentView so the inflated layout uses it. Indices 1,
            // 2 and 3 pick blue-grey, purple and blue; any other index, including 0, falls back to
            // orange.
            setTheme(ThemeRes.AppThemeBlueGrey);
        } else if (preferences.getThemeIndex() == 2) {
            setTheme(ThemeRes.AppThemePurple);
        } else if (preferences.getThemeIndex() == 3) {
            setTheme(ThemeRes.AppThemeBlue);
        } else {
            setTheme(ThemeRes.AppThemeOrange);
        }

        // Must come after setTheme, since the views are inflated with whatever theme is active at
        // this point.
        setContentView(LayoutIds.activity_payee_detail);

        //Manage the toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.my_toolbar);
        toolbar.setBackgroundColor(getPrimaryColor());
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();

        actionBar.n(true);

        actionBar.m(true);

        //Set back button with specific drawable
        actionBar.p(DrawableRes.ic_arrow_back_white_24dp);

        //Set action bar title
        actionBar.s(StringIds.accounts_details_title);


        //Get intent if
        Bundle b = getIntent().getExtras();
        // Without extras, payeeId keeps its default 0, and reloadPayeeData looks that id up like
        // any other.
        if (b != null) {
            // Get payee id from the previous activity
            payeeId = b.getLong("id");

            //Logging
            Log.v("TestData", "ID: " + payeeId);
        }

        //Get reference to recycler view
        payeeList = findViewById(ViewIds.payee_list);

        //Manage now user preferred Locale
        preferences = new AppPreferences(getApplicationContext());
        z.Q(preferences.getLocaleCode());

        //Database helper
        ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(getApplicationContext());

        //Specify the layout manager
        payeeList.setHasFixedSize(true);
        RecyclerView.LayoutManager expenseLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        payeeList.setLayoutManager(expenseLayoutManager);

        //Creating empty items
        final ArrayList<PayeeEntry> emptyList = new ArrayList<>();

        // Create the adapter
        adapter = new PayeeDetailsAdapter(emptyList, getApplicationContext());
        // The adapter starts with an empty list; reloadPayeeData below fills it through
        // adapter.reset.
        payeeList.setAdapter(adapter);

        // Touch impl
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(payeeList), new PayeeSwipeListener(this));
        // A single SwipeTouchHelper is the raw touch listener, provides the scroll listener and
        // backs the item touch listener, so all three paths go through the same helper.
        payeeList.setOnTouchListener(swipeTouchHelper);
        payeeList.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        payeeList.addOnItemTouchListener(new ItemTouchListener(this, new PayeeDetailsTouchListener(this, swipeTouchHelper)));

        //Reset label
        getSupportActionBar().t("");

        //Load data
        reloadPayeeData();

        //Customize the progress dialog
        progressDialog = new ProgressDialog(this);
        // The dialog is set up as a non-cancelable spinner with a wait message.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(StringIds.storage_option_wait));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(MenuIds.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        // Home sends RESULT_CANCELED with an empty intent before finishing, so the caller receives
        // a cancelled result.
        if (id == android.R.id.home) {

            //Make parent activity get back button result
            Intent upIntent = new Intent();
            setResult(RESULT_CANCELED, upIntent);
            finish();

            return true;
        }

        // Opens NewPayeeActivity with the payee id under key "id", the same key onCreate reads,
        // using request code 120. The edited payee appears through the reload in onResume.
        if (id == ViewIds.action_edit) {

            //Send the id of the payee to be updated
            // Prepare package to send
            Bundle b = new Bundle();
            b.putLong("id", payeeId); //key id, value to pass

            // Open the payee form
            Intent detailsIntent = new Intent(PayeeDetailsActivity.this, NewPayeeActivity.class);
            detailsIntent.putExtras(b);

            startActivityForResult(detailsIntent, 120);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also runs right after onCreate on first display, so the data loads twice then; later
        // calls pick up changes made in NewPayeeActivity.
        reloadPayeeData();
    }

    /**
     * Rebuilds the whole list from the database. The totals are reset first so that repeated calls
     * from onCreate and onResume don't accumulate. Row viewType values are 0 for the header, 2 for
     * an expense, 3 for the total and 4 for empty.
     */
    public final void reloadPayeeData() {

        //Database helper
        PayeeDatabase payeedb = new PayeeDatabase(getApplicationContext());

        // Database helper for expense item
        ExpenseItemRepository expenseRepo = new ExpenseItemRepository(getApplicationContext());

        // Get the list of expenses
        final ArrayList<PayeeEntry> replacedList = new ArrayList<>();
        final ArrayList<PayeeEntry> details = new ArrayList<>();

        // Get the payee
        Payee payee = payeedb.getById(payeeId);

        expensesTotal = 0.00;
        activeTotal = 0.00;

        // A payee that can't be found closes the screen instead of showing an empty list.
        if (payee != null) {

            getSupportActionBar().t(payee.name);

            //Get details of expenses having this payee
            int payeeKey = (int) payee.id;
            SQLiteDatabase database = new BudgetDbHelper(expenseRepo.context).getReadableDatabase();
            ArrayList<ExpenseItem> expenseItems = new ArrayList<>();
            // The arguments bind in order to payee_id and the two active statuses, so only ACTIVE
            // or COUNTED expenses of this payee are read.
            String[] selectionArgs = {Integer.toString(payeeKey), ActiveStatus.ACTIVE, ActiveStatus.COUNTED};
            Cursor cursor = database.query("expenses", expenseRepo.columns, "payee_id = ? AND active IN (?, ?) ", selectionArgs, null,
                    null, null);
            // moveToFirst reads the first row and the loop reads the rest, so each row is
            // converted once; an empty result adds nothing.
            if (cursor.moveToFirst()) {
                expenseItems.add(expenseRepo.fromCursor(cursor));
            }
            while (cursor.moveToNext()) {
                expenseItems.add(expenseRepo.fromCursor(cursor));
            }
            cursor.close();
            if (database.isOpen()) {
                database.close();
            }

            for (ExpenseItem expenseItem : expenseItems) {

                //Logging
                Log.v("TraceAccountStmt", "R: " + expenseItem.description);

                PayeeEntry payeeItem = new PayeeEntry();

                payeeItem.id = expenseItem.id;
                payeeItem.viewType = 2; //Expense row
                payeeItem.title = expenseItem.description;
                payeeItem.date = expenseItem.date;
                payeeItem.amount = expenseItem.amount;
                payeeItem.status = expenseItem.active;

                // Example: expenses of 10 (ACTIVE) and 5 (COUNTED) give expensesTotal 15 for the
                // header and activeTotal 5 for the total row.
                expensesTotal = expensesTotal + payeeItem.amount;

                //Calculate the total amount for the counted expenses
                if (payeeItem.status == Integer.parseInt(ActiveStatus.COUNTED)) {
                    activeTotal = activeTotal + payeeItem.amount;
                }

                details.add(payeeItem);
            }

            //Create expense header
            PayeeEntry payeeItem = new PayeeEntry();
            // The header is built after the loop so that its amount holds the finished
            // expensesTotal.
            payeeItem.id = 0;
            payeeItem.viewType = 0; //Header
            payeeItem.title = payee.name;
            payeeItem.date = payee.date;
            payeeItem.amount = expensesTotal;
            payeeItem.expenseCount = payee.expenseCount;
            payeeItem.lastUsed = payee.lastUsed;
            payeeItem.status = 1;

            //Now order the list by date, newest first
            Collections.sort(details, new Comparator() {
                @Override
                public int compare(Object left, Object right) {
                    // With left and right read swapped, a later date compares as smaller and sorts
                    // first. For dates 100 and 200, comparing the 100 entry with the 200 entry
                    // returns 1, which places the 100 entry after. Equal dates return 0, keeping
                    // the query order.
                    long leftId = ((PayeeEntry) right).date;
                    long rightId = ((PayeeEntry) left).date;
                    return leftId == rightId ? 0 : leftId > rightId ? 1 : -1;
                }
            });

            //Is there any expenses in the list?
            if (details.size() > 0) {
                // The order is header, then sorted expenses, then a total row carrying activeTotal
                // rather than expensesTotal.
                replacedList.add(payeeItem);
                replacedList.addAll(details);

                //Add total expense item to the list
                PayeeEntry total = new PayeeEntry();
                total.viewType = 3; //Total
                total.amount = activeTotal;
                replacedList.add(total);

            } else {
                //Show empty entries
                replacedList.add(payeeItem);

                // An empty row follows the header, so the screen still shows content when the
                // payee has no matching expenses.
                PayeeEntry empty = new PayeeEntry();
                empty.id = 0;
                empty.viewType = 4; //Empty
                replacedList.add(empty);
            }

            // Resetting the adapter with a new data set
            adapter.reset(replacedList);

        } else {
            finish();
        }

    }

    /**
     * Only clears the error on the given input; no check is made here.
     */
    @Override
    public void validateField(TextInputLayout nameTextInput) {
        // Clear any previous error
        nameTextInput.setErrorEnabled(false);
        nameTextInput.setError(null);
    }

    @Override
    public void onFragmentInteraction(final Bundle bundle) {

    }

    /**
     * Passes entry.id, cast to int, with the new name to the repository, then reloads so the list
     * shows the stored values.
     */
    public final void savePayeeName(PayeeEntry entry, String newName) {

        //Save here
        ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(getApplicationContext());

        //Update the entry with the new name
        expenseItemRepository.updatePayeeName((int) entry.id, newName);

        //Refresh the list again
        reloadPayeeData();
    }

}
