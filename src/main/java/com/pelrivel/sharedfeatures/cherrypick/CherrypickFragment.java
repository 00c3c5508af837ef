/*
 * Fragment version of the expense search-and-pick screen. onCreateView inflates the layout, opens
 * an ExpenseDao and sends search text to adapter.search. It then gives the list an empty adapter,
 * attaches a drag helper whose swipe callback is disabled, and routes item taps to
 * CherrypickFragmentItemClickListener with this fragment. All of this wiring happens once per view
 * creation, so a recreated view gets its own listeners on its own new widgets.
 */
package com.pelrivel.sharedfeatures.cherrypick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import app.navigation.BaseFragment;

import java.util.ArrayList;

import app.backup2.Expense2;
import app.db.ExpenseDao;
import lib.app.features.cherrypick.CherrypickFragmentItemClickListener;
import lib.app.features.cherrypick.CherryPickSearchWatcher;
import app.budget.picker.DisabledSwipeCallback;
import lib.app.features.cherrypick.adapter.CherryPickAdapter;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

public class CherrypickFragment extends BaseFragment {

    public View rootView;

    public CherryPickAdapter adapter;
    public RecyclerView resultsList;
    public EditText searchInput;
    public TextView emptyView;

    public ExpenseDao repository;
    /**
     * Also returned as the screen title by getTitleText.
     */
    public String tag = "CherrypickFragment";

    /**
     * Required factory method
     *
     * @return a new instance of fragment.
     */
    public static CherrypickFragment newInstance(Bundle data) {
        CherrypickFragment fragment = new CherrypickFragment();
        // Stored as the fragment's arguments, so the data survives when the fragment is recreated.
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public String getTitleText() {
        return tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cherrypick, container, false);

        // View UI
        resultsList = rootView.findViewById(R.id.search_results);
        searchInput = rootView.findViewById(R.id.match_search);
        emptyView = rootView.findViewById(R.id.empty_content);

        repository = new ExpenseDao(getContext());

        // The watcher is attached before the adapter is created below. The lambda reads the
        // adapter field only when the text changes, so it reaches the adapter set a few lines
        // later.
        searchInput.addTextChangedListener(new CherryPickSearchWatcher(text -> adapter.search(repository, text, emptyView)));


        resultsList.setHasFixedSize(true);

        // The default vertical layout lists the results top to bottom.
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CherryPickAdapter(new ArrayList<Expense2>(), getContext());
        resultsList.setAdapter(adapter);

        BudgetItem recyclerItemAccessor = new BudgetItem(resultsList);
        final SwipeTouchHelper dragSortController = new SwipeTouchHelper(recyclerItemAccessor, new DisabledSwipeCallback());
        resultsList.setOnTouchListener(dragSortController);
        resultsList.addOnScrollListener((RecyclerView.OnScrollListener) dragSortController.getScrollListener());


        // Taps on items go to a listener that holds this fragment, which ties picks to this
        // screen.
        ItemTouchListener gestureHelper = new ItemTouchListener(getContext(), new CherrypickFragmentItemClickListener(this));

        resultsList.addOnItemTouchListener(gestureHelper);

        return rootView;
    }

}
