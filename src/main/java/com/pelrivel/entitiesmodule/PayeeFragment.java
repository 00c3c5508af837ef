/*
 * Lists all payees with swipe handling and an add button that opens NewPayeeActivity. onCreateView
 * inflates the layout and stores preferences, which onViewCreated needs when it builds the first
 * list. onResume then reloads through reloadPayees each time the screen returns. Both loaders
 * follow one rule: when payees exist and the payee swipe hint hasn't been learned, a blank Payee
 * goes at index 0 as a hint row. Either the list or the empty view is then shown, depending on
 * size.
 */
package com.pelrivel.entitiesmodule;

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

import com.pelrivel.communforms.NewPayeeActivity;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import app.shared.data.db.PayeeDatabase;
import app.shared.data.model.Payee;
import app.shared.data.prefs.AppPreferences;
import app.shared.entities.LayoutIds;
import app.shared.entities.PayeeClickListener;
import app.shared.entities.PayeeItemTouchListener;
import app.shared.entities.StringIds;
import app.shared.entities.ViewIds;
import app.shared.entities.adapters.PayeeAdapter;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;

public class PayeeFragment extends BaseFragment {
    public View rootView;
    public RecyclerView payeesList;
    public PayeeAdapter payeeAdapter;
    public LinearLayout emptyRecyclerView;
    public ImageButton addItemButton;

    //Coordinator layout
    public FrameLayout coordinatorLayout;

    //Identifier
    public String tag = "Payee";
    @Override
    public String getTagText() {
        return tag;
    }

    // Handling new payee clicked
    private final static int NEW_PAYEE_REQUEST = 121;

    /**
     * myPreferences is set here because onViewCreated reads isPayeeSwipeLearned from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Retrieve preferences
        myPreferences = new AppPreferences(getContext());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(LayoutIds.fragment_payee, container, false);

        // Initialization
        payeesList = (RecyclerView) rootView.findViewById(ViewIds.list_payees);
        emptyRecyclerView = (LinearLayout) rootView.findViewById(ViewIds.empty_recyclerView);
        addItemButton = (ImageButton) rootView.findViewById(ViewIds.add_item_button);

        //Coordinator layout
        coordinatorLayout = rootView.findViewById(ViewIds.coordinator_layout);

        // Sets the color for the icon that shows it is clickable
        setDrawable();
        // setDrawable runs first so that mDrawable is filled before the button takes it.
        addItemButton.setBackground(mDrawable);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize options menu
        setHasOptionsMenu(true);

        // Handle title of parent activity here
        hostActivityInterface.setTitleForFragment(getString(StringIds.payees_title), false);

        // Handle visibility of buttons
        hostActivityInterface.setOptionButtons(new int[0]);  //Default is none

        //Retrieve all payees
        PayeeDatabase payeeDatabase = new PayeeDatabase(getContext());
        ArrayList<Payee> payees = payeeDatabase.getAll();

        // The blank Payee at index 0 is only added to a non-empty list, so it never hides the
        // empty view.
        if (payees.size() > 0 && (!myPreferences.isPayeeSwipeLearned())) {
            //Create the first item here
            Payee payee = new Payee();
            payees.add(0, payee);
        }

        // Initialize recycler view
        payeesList.setHasFixedSize(true);
        RecyclerView.LayoutManager inviteLayoutManager = new LinearLayoutManager(getActivity());
        payeesList.setLayoutManager(inviteLayoutManager);

        //Creating the adapter
        payeeAdapter = new PayeeAdapter(payees, getContext());
        payeesList.setAdapter(payeeAdapter);


        //Touch helper
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(payeesList), new PayeeClickListener(this));
        payeesList.setOnTouchListener(swipeTouchHelper);
        payeesList.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        payeesList.addOnItemTouchListener(new ItemTouchListener(getActivity(), new PayeeItemTouchListener(this, swipeTouchHelper)));

        // Here the RecyclerView itself is hidden when there are no rows.
        if (payees.size() > 0) {
            payeesList.setVisibility(View.VISIBLE);
            emptyRecyclerView.setVisibility(View.GONE);
        } else {
            payeesList.setVisibility(View.GONE);
            emptyRecyclerView.setVisibility(View.VISIBLE);
        }

        // Open the new payee form
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A newly added payee appears through the reload in onResume when this screen
                // returns.
                Intent newPayeeIntent = new Intent(getAppActivity(), NewPayeeActivity.class);
                startActivityForResult(newPayeeIntent, NEW_PAYEE_REQUEST);
            }
        });
    }

    @Override
    public void onResume() {
        // Also runs right after onViewCreated, so the list built there is rebuilt once more on
        // first display.
        super.onResume();

        //Reload payees from all parent activity resume
        reloadPayees();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns false after logging, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {

        // Back button handling
        Log.v("iSaveMoney", "Payee Frament consuming back button ");
        return false;
    }

    /**
     * Repeats the loading done in onViewCreated, but swaps the adapter's items and notifies it
     * instead of building a new adapter. payeeAdapter must therefore already exist; onViewCreated
     * creates it and runs before onResume.
     */
    public void reloadPayees() {

        //Access database
        PayeeDatabase payeeDatabase = new PayeeDatabase(getContext());

        //Refreshed now
        ArrayList<Payee> paymentsList = payeeDatabase.getAll();

        // Uses the same hint-row rule as onViewCreated, so the blank row is added only when payees
        // exist and the swipe hasn't been learned.
        if (paymentsList.size() > 0 && (!myPreferences.isPayeeSwipeLearned())) {
            //Create the first item here
            Payee payee = new Payee();
            paymentsList.add(0, payee);
        }

        //Re introduce the list again
        payeeAdapter.items = paymentsList;
        //Notify data set changed
        payeeAdapter.notifyDataSetChanged();

        //Toggle between list and empty view
        if (paymentsList.size() > 0) {
            // The size includes the hint row, which only exists next to real payees, so the empty
            // view appears only when there are no payees.
            payeesList.setVisibility(View.VISIBLE);
            emptyRecyclerView.setVisibility(View.GONE);
        } else {
            payeesList.setVisibility(View.GONE);
            emptyRecyclerView.setVisibility(View.VISIBLE);
        }

    }

}
