/*
 * Screen for searching expenses and picking one from the results. onCreate sets up the toolbar
 * with a back arrow, finds the search field, result list and empty-state view, and opens an
 * ExpenseDao. onStart builds a fresh adapter and layout manager and sends search text to
 * adapter.search. It also attaches a drag helper whose swipe callback is disabled, and routes item
 * taps to CherryPickItemClickListener. The back arrow finishes the screen with RESULT_CANCELED and
 * an empty Intent.
 */
package com.pelrivel.sharedfeatures.cherrypick;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

import app.backup2.Expense2;
import app.db.ExpenseDao;
import lib.app.features.cherrypick.CherryPickItemClickListener;
import lib.app.features.cherrypick.CherryPickSearchWatcher;
import app.budget.picker.DisabledSwipeCallback;
import lib.app.features.cherrypick.adapter.CherryPickAdapter;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

public class CherryPickActivity extends AppCompatActivity {

    /**
     * Rebuilt in each onStart. The search lambda reads this field when it runs, so searches always
     * reach the current adapter.
     */
    public CherryPickAdapter adapter;
    public RecyclerView resultsList;
    public EditText searchInput;
    public TextView emptyView;

    public ExpenseDao repository;

    /**
     * Kept between starts so the previous item-touch listener can be removed before a new one is
     * added.
     */
    private ItemTouchListener gestureHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cherry_pick);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar set just above, so it is not null here.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

        // View UI
        resultsList = findViewById(R.id.search_results);
        searchInput = findViewById(R.id.match_search);
        emptyView = findViewById(R.id.empty_content);

        repository = new ExpenseDao(getApplicationContext());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow cancels the pick. The call still falls through to the superclass.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are attached in onStart, so each restart adds another search watcher and scroll
        // listener to the same views.
        searchInput.addTextChangedListener(new CherryPickSearchWatcher(text -> adapter.search(repository, text, emptyView)));

        resultsList.setHasFixedSize(true);

        LinearLayoutManager status = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        resultsList.setLayoutManager(status);
        // The adapter starts with an empty list. Results appear only after the search watcher
        // calls adapter.search.
        adapter = new CherryPickAdapter(new ArrayList<Expense2>(), getApplicationContext());
        resultsList.setAdapter(adapter);

        BudgetItem recyclerItemAccessor = new BudgetItem(resultsList);
        // Swipe is disabled through the callback, while the helper still receives touch and scroll
        // events from the list.
        final SwipeTouchHelper dragSortController = new SwipeTouchHelper(recyclerItemAccessor, new DisabledSwipeCallback());
        resultsList.setOnTouchListener(dragSortController);
        resultsList.addOnScrollListener((RecyclerView.OnScrollListener) dragSortController.getScrollListener());


        // Unlike the search and scroll listeners, the item-touch listener is swapped out, so only
        // one tap handler is active.
        if (gestureHelper != null) {
            resultsList.removeOnItemTouchListener(gestureHelper);
        }
        gestureHelper = new ItemTouchListener(this, new CherryPickItemClickListener(this));

        resultsList.addOnItemTouchListener(gestureHelper);
    }

}
