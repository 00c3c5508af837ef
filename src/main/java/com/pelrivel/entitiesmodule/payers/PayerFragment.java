/*
 * Lists every payer from PayerRepository in a RecyclerView and swaps to an empty view when there
 * are none. onCreateView inflates the layout and finds the views. onViewCreated sets the title,
 * builds the adapter and layout manager, wires swipe and tap handling, and sets up the add button.
 * onResume then reloads the list into that same adapter through loadPayers. Both load paths put a
 * blank Payer at position 0 when there is at least one payer and the preferences report no entry
 * header. The add button asks the host activity to navigate to target 25.
 */
package com.pelrivel.entitiesmodule.payers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;

import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import core.app.data.dao.PayerRepository;
import core.app.data.model.Payer;
import core.app.data.prefs.AppPreferences;
import core.app.ui.payers.PayerListClickListener;
import core.app.ui.payers.PayerListTouchCallback;
import core.app.ui.payers.list.PayerListAdapter;

public class PayerFragment extends BaseFragment {

    public static final int defaultId   = 0;
    /**
     * getTitle returns this field, while onViewCreated sets the activity title from a string
     * resource instead.
     */
    public       String title = "Payer";

    public View                 rootView;
    public RecyclerView         payersList;
    public LinearLayout         emptyView;
    public ImageButton          addButton;
    public FrameLayout          coordinatorLayout;
    public PayerListAdapter     adapter;

    @Override
    public String getTitle() {
        return this.title;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    /**
     * Relies on the adapter built in onViewCreated, which runs before onResume calls this. It
     * replaces the adapter's whole item list and refreshes every row.
     */
    public void loadPayers(){
        ArrayList<Payer> payers = new PayerRepository(context).getPayers();
        Log.v("PayerList", new StringBuilder("CountPayer: ").append(payers.size()).toString());

        // Placeholder entry at the top of the list
        if (payers.size() > 0 && !prefsHelper.hasEntryHeader()) {
            // Example: with 3 payers and hasEntryHeader false, the list holds 4 items with the
            // blank Payer at index 0. With 0 payers no placeholder is added, so the empty view
            // shows.
            payers.add(0, new Payer());
        }
        adapter.items = payers;
        adapter.notifyDataSetChanged();
        // The placeholder is only added to a non-empty list, so this check gives the same answer
        // with or without it.
        if (payers.size() > 0) {
            payersList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            payersList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // prefsHelper must exist here, before onViewCreated and onResume read hasEntryHeader.
        prefsHelper = new AppPreferences(context);


        rootView = inflater.inflate(R.layout.fragment_payer, container, false);
        payersList = rootView.findViewById(R.id.list_payers);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        addButton = rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        // initBackground fills the inherited background that the add button uses next.
        initBackground();
        addButton.setBackground(background);


        return rootView;

    }
    @Override
    public void onResume(){
        super.onResume();
        loadPayers();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {

        setHasOptionsMenu(true);
        activity.setTitle(getString(R.string.payers_title), false);
        activity.setMenuItems(new int[0]);

        // This repeats the loadPayers query because the adapter is constructed from this list.
        // onResume then loads it a second time.
        ArrayList<Payer> payers = new PayerRepository(context).getPayers();
        Log.v("PayerList", new StringBuilder("CountPayer: ").append(payers.size()).toString());

        if (payers.size() > 0 && !prefsHelper.hasEntryHeader()) {
            payers.add(0, new Payer());
        }
        payersList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        payersList.setLayoutManager(layoutManager);

        adapter = new PayerListAdapter(payers, context);
        payersList.setAdapter(adapter);
        // Setting the the touchListener
        SwipeTouchHelper controller = new SwipeTouchHelper<>(new BudgetItem(payersList), new PayerListTouchCallback(this));

        // One SwipeTouchHelper gets the raw touches and supplies the scroll listener. The same
        // controller is passed to PayerListClickListener, so swipe state and taps are handled
        // together.
        payersList.setOnTouchListener(controller);

        payersList.addOnScrollListener((RecyclerView.OnScrollListener) controller.getScrollListener());

        ItemTouchListener gestureDetector = new ItemTouchListener(getActivity(),new PayerListClickListener(this, controller));
        payersList.addOnItemTouchListener(gestureDetector);

        if(payers.size() > 0)
        {
            payersList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            payersList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target 25 is what PayersActivity maps to NewPayerFragment. It is sent with null
                // arguments, unlike the edit tab in PayerDetailsActivity, which passes the payer
                // id.
                activity.navigate(25, null);
            }
        });
    }
}
