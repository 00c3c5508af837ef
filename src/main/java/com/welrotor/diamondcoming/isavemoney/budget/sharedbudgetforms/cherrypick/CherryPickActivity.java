/*
 * Screen that shows budget items in a swipeable list with a search box. onCreate wires the
 * toolbar, finds the list, search field and empty-text views and opens the expense store. onStart
 * then builds an adapter over an empty list, attaches a search watcher and installs the swipe and
 * tap listeners. Leaving through the home button reports a cancelled result.
 */
package com.welrotor.diamondcoming.isavemoney.budget.sharedbudgetforms.cherrypick;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import F6.ItemClickCallback;

import U6.CherryPickSwipeCallback;
import U6.SearchTextWatcher;

import W7.ExpenseDao;

import ui.ToolbarHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CherryPickActivity extends AppCompatActivity 
{
    // widgets
    public RecyclerView recyclerView;
    /**
     * Created afresh in each onStart over an empty list; the search watcher and click callback are
     * handed this activity.
     */
    public V6.CherryPickAdapter adapter;
	public TextView emptyView;
	public EditText searchEditText;
	// db
	public ExpenseDao database;
	/**
	 * Kept between starts so the listeners from the previous start can be removed before new ones
	 * are added.
	 */
	private RecyclerView.OnScrollListener swipeScrollListener;
	private ItemTouchListener itemTouchListener;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cherry_pick);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        l.ActionBar abar = getSupportActionBar();
        abar.o(true);
        abar.m(true);
        abar.q(R.drawable.ic_clear_white_24dp);
        // widgets
        recyclerView = findViewById(R.id.contact_recycler_view);
		searchEditText = findViewById(R.id.search);
		emptyView = findViewById(R.id.list_empty_text);
		// db
		database = new ExpenseDao(getApplicationContext());
        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
    	switch (item.getItemId()) 
    	{
		case android.R.id.home:
			Intent resultIntent = new Intent();
			// An empty intent with RESULT_CANCELED reports a cancelled result with no extras; the
			// call then still falls through to the superclass.
			setResult(Activity.RESULT_CANCELED, resultIntent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
    
    @Override
    public void onStart() 
    {
    	super.onStart();
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
        ArrayList budgetItemList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        adapter = new V6.CherryPickAdapter(getApplicationContext(), budgetItemList);
        recyclerView.setAdapter(adapter);

        // The swipe helper wraps the list and takes the cherry-pick swipe callback;
        // setOnTouchListener replaces any helper left from an earlier start.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(recyclerView), new CherryPickSwipeCallback());
        recyclerView.setOnTouchListener(swipeTouchHelper);
        // onStart runs on every return to the screen, so the listeners from the last start are
        // detached first; without this each restart would stack another scroll and item-touch
        // listener.
        if (swipeScrollListener != null) {
            recyclerView.removeOnScrollListener(swipeScrollListener);
        }
        if (itemTouchListener != null) {
            recyclerView.removeOnItemTouchListener(itemTouchListener);
        }
        swipeScrollListener = (RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener();
        recyclerView.addOnScrollListener(swipeScrollListener);
        itemTouchListener = new ItemTouchListener(this, new ItemClickCallback(this));
        recyclerView.addOnItemTouchListener(itemTouchListener);
	}
}
