/*
 * Screen listing the expenses tagged with one label inside a date range, under a summary row.
 * onCreate picks the theme, reads the label id and range from the intent, lets the active budget
 * override that range, then loads expenses with loadExpenses, sorts them by preference and turns
 * them into rows with buildItems for a MultiTypeAdapter. onResume repeats the load, sort and build
 * and swaps the adapter's items, so database, settings and adapter must already be set by
 * onCreate.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.labels;

import com.welrotor.diamondcoming.isavemoney.R;

import app.db.ItemDao;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import app.database.DatabaseProvider;

import swipe.BudgetItem;

import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.db.ReceiptImageDao;

import app.backup2.BalanceOrDateComparator;
import app.backup2.AccountOrDateComparator;
import app.backup2.Budget;
import app.backup2.Category2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.ExpenseGroup;
import app.backup2.ExpenseRecord;
import app.backup2.ExpenseRow;
import app.backup2.SortComparator;


import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.settings.AppPreferences;
import app.listadapters.MultiTypeAdapter;
import app.util.CurrencyUtils;

import app.ui.core.PreferenceReader;

import app.labels.NoOpSelectionCallback;


import ui.ToolbarHelper;

import app.common.ui.SpaceItemDecoration;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class LabelDetailsActivity extends PermissionActivity implements ContextFragment.NoticeListener 
{
	public ExpenseDao database;
	//settings
	public AppPreferences settings;
    public RecyclerView recyclerView;
    
	/**
	 * Inclusive bounds in the units of Expense2.transactionDate; an expense shows only when
	 * startDate <= transactionDate <= endDate. Both stay 0 without intent extras or an active
	 * budget.
	 */
	public int startDate = 0;
	public int endDate = 0;
	public MultiTypeAdapter adapter;

	/**
	 * Id of the label whose expenses are listed; stays 0 when the intent has no extras.
	 */
	public long labelId;

	/**
	 * Turns the sorted expenses into adapter rows, with position tagging the row kind: 5 for an
	 * empty marker when the input list has no elements, 2 for each expense inside the date range,
	 * and 4 for a header at index 0. The empty check looks at the whole input, so expenses that
	 * all fall outside the range yield no marker.
	 */
	public final ArrayList<ExpenseRow> buildItems(ArrayList<Expense2> pendingLoanList)
	{
		ReceiptImageDao imageDao = new ReceiptImageDao(getApplicationContext());
		ItemDao dbHelper = new ItemDao(getApplicationContext());
        ArrayList<ExpenseRow> items = new ArrayList<ExpenseRow>();
        HashMap<Integer, ExpenseGroup> groups = new HashMap<Integer, ExpenseGroup>();
        ExpenseRow group = new ExpenseRow();
        
        if (pendingLoanList.size() <= 0)
        {
        	ExpenseRow empty = new ExpenseRow();
        	empty.position = 5;
        	items.add(empty);
        }
        double total = 0.0;
        int count = 0;
		for (Expense2 expense : pendingLoanList)
		{
			Log.v("PENNY_ISSUE", expense.title + ": " + expense.amount);
			Log.v("PENNY_ISSUE", startDate + " <= " + expense.transactionDate+ "<= " + endDate);
			if (startDate <= expense.transactionDate && expense.transactionDate <= endDate)
			{
				ExpenseRow item = new ExpenseRow();
				item.copyFrom(expense);
				item.position = 2;

				// Receipt paths come from each image's description; a file no longer on disk goes
				// to updateLastUpdate instead of being attached, so only existing files land in
				// item.tags.
				ArrayList<Category2> images = imageDao.getImagesByTransaction((int) expense.id);
				Log.v("IMAGE_RECEIPT_EXPENSE", "Count:" + images);
				for (Category2 image : images)
				{
					Log.v("IMAGE_RECEIPT_EXPENSE", "FIle:" + image.description);
					if(!new File(image.description).exists())
					{
						imageDao.updateLastUpdate(image);
					}
					else
					{
						item.tags.add(image.description);
					}
				}
				
				// The total and the count (sessionId below) only cover expenses inside the date range.
				total = total + expense.amount;
				count++;
				items.add(item);
			}
		}
		// Without a matching label record no header row is added and the action bar title stays
		// empty as set in onCreate.
		ExpenseRecord expenseRecord = dbHelper.findById((int) labelId);
		if (expenseRecord != null)
		{
			ExpenseRow group2 = new ExpenseRow();
			getSupportActionBar().setTitle(expenseRecord.title);
			group2.position = 4;
			group2.amount = total;
			group2.title = expenseRecord.title;
			// Example: expenses of 10, 20 and 5 with the 5 outside the range give amount 30 and
			// sessionId 2.
			group2.sessionId = count;
			items.add(0, group2);
		}
		Collection<ExpenseGroup> expenseGroups = groups.values();
		ArrayList<ExpenseGroup> listOfExpenseGroups = new ArrayList<ExpenseGroup>(expenseGroups);
		if (settings.preferences.getLong("pref_sort_by_date", 1L) == 1L)
		{
			Collections.sort(listOfExpenseGroups, new AscendingComparator());
		}
		else
		{
			Collections.sort(listOfExpenseGroups, new DescendingComparator());
		}
        return items;
	}

	/**
	 * Fetches the label's expenses and, for each with a positive payee id, looks up an active
	 * payee row and copies its name into the expense's note. Each such expense opens and closes
	 * its own database handle; a missing or inactive payee leaves the note unchanged.
	 */
	public final ArrayList<Expense2> loadExpenses() 
	{
		Context CONTEXT = getApplicationContext();
		String[] payeesColumns = {"_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount",
				"due_date", "insert_date", "last_update", "token"};
		BackupManager backupManager = new BackupManager(CONTEXT);
		ArrayList<Expense2> expenses = database.getExpensesByLabel((int) labelId);
		for (final Expense2 expense : expenses) 
		{
			if (expense.payee > 0)
			{
				Contact contact = null;
				SQLiteDatabase db = DatabaseProvider.openDatabase(CONTEXT);
				Cursor cursor = db.query("payees", payeesColumns, "_id = ? AND active = ?", new String[] {Long.toString(expense.payee), Integer.toString(1)}, null, null, null);
				// The loop breaks after its first pass, so it reads at most the first matching
				// row.
				while (cursor.moveToFirst()) 
				{
					contact = PayeeMapper.cursorToPayee(cursor);
					break;   
				}
				cursor.close();
				if (db.isOpen()) db.close();
				if (contact != null)
				{
					expense.note = contact.name;
				}
			}
		}
		return expenses;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());
        // set the theme before populating the activity
		if (settings.getThemeChoice() == 1)
		{
			setTheme(R.style.Theme_Custom_Dark);
		}
		else if (settings.getThemeChoice() == 2)
		{
			setTheme(R.style.Theme_Custom_Dark_Brown);
		}
		else if (settings.getThemeChoice() == 3)
		{
			setTheme(R.style.Theme_Custom_Green);
		}
		else
		{
			setTheme(R.style.Theme_Custom_Light);
		}
        setContentView(R.layout.set_expense_label_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_action_getter);

        Bundle args = getIntent().getExtras();
        if (args != null)
        {
            labelId = args.getLong("id");
            startDate = args.getInt("startDate");
        	endDate = args.getInt("endDate");
        	Log.v("TestData", "ID: " + labelId);
        }
        
		ab.setTitle("");
		// get the preferences
		settings = new AppPreferences(getApplicationContext());
        // recyclerView
        recyclerView = findViewById(R.id.label_recycler_view);
        //outer layout
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayoutCategory);
        // When the recently opened account has an active budget, its start and end dates replace
        // the range passed in the intent.
        int id = (int) settings.getRecentlyOpenedAccountId();
        Budget activeBudget = new MonthlyBudgetDao(getApplicationContext()).findActiveBudget(id);
        if (activeBudget != null)
        {
        	startDate = activeBudget.startDate;
        	endDate = activeBudget.endDate;
        }
        
        // Get currency to use for this expense
        CurrencyUtils.toLocale(settings.getCurrency());
		database = new ExpenseDao(getApplicationContext());
		
        Context CONTEXT = getApplicationContext();
		BackupManager backupManager = new BackupManager(CONTEXT);
		ArrayList<Expense2> pendingLoanList = loadExpenses();
		// A missing preference counts as 1 and chooses BalanceOrDateComparator; any other stored
		// value chooses AccountOrDateComparator.
		if (settings.preferences.getLong("pref_sort_by_date", 1L) == 1L)
		{
			Collections.sort(pendingLoanList, new BalanceOrDateComparator(1));
		}
		else
		{
			Collections.sort(pendingLoanList, new AccountOrDateComparator(1));
		}
        ArrayList<ExpenseRow> items = buildItems(pendingLoanList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new MultiTypeAdapter(getApplicationContext(), items);
        recyclerView.setAdapter(adapter);

		// set padding dimensions the first item.
		float padding = getResources().getDimension(R.dimen.i_50sp);
		// The cast truncates the pixel dimension, so 52.7 becomes 52.
		int padding_in_px = (int) padding;
		recyclerView.addItemDecoration(new SpaceItemDecoration(padding_in_px));

		SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new NoOpSelectionCallback());
        recyclerView.setOnTouchListener(swipeTouchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        // Its tap listener (C8.ComposeRenderer) stands nowhere: a tap on a row does nothing.
        recyclerView.addOnItemTouchListener(new ItemTouchListener(this, (position, view) -> { }));
        ToolbarHelper.setup(this, toolbar, null);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
		// Home closes the screen without setting a result.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onResume()
    {
    	super.onResume();
    	Context CONTEXT = getApplicationContext();

		// This local settings shadows the AppPreferences field and reads the shared preferences
		// file directly, for both the currency and the sort preference.
		SharedPreferences settings = CONTEXT.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
		String currency = PreferenceReader.readLocale(settings, CONTEXT, "currency");
		String currencyDefault = "en_IN";
		// A case-insensitive substring test against the listed Indian locales: hi_IN matches and
		// becomes en_IN, while fr_FR is not found and is used as is.
		if ("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN".toLowerCase().contains(currency.toLowerCase())) 
		{
			currencyDefault = "en_IN";
		}
		else
		{
			currencyDefault = currency;
		}

		CurrencyUtils.toLocale(currencyDefault);
    	database = new ExpenseDao(getApplicationContext());
    	
		ArrayList<Expense2> pendingLoanList = loadExpenses();
    	// Same preference as in onCreate, but here 1 or absent picks SortComparator(1) and any
    	// other value ExpenseDateComparator.
    	if (settings.getLong("pref_sort_by_date", 1L) == 1L)
		{
			Collections.sort(pendingLoanList, new SortComparator(1));
		}
		else
		{
			Collections.sort(pendingLoanList, new ExpenseDateComparator());
		}
        // Replacing the list and calling notifyDataSetChanged rebinds every row, since no finer
        // change is tracked.
        adapter.items = (buildItems(pendingLoanList));
        adapter.notifyDataSetChanged();
    }

	/**
	 * Required by ContextFragment.NoticeListener; dialog actions are ignored on this screen.
	 */
	@Override
	public void onDialogAction(Bundle userData) 
	{
	}
}
