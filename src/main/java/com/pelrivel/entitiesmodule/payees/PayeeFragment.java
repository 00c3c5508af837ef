package com.pelrivel.entitiesmodule.payees;

import android.content.Intent;
import android.os.Bundle;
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

import shared.core.data.model.Payee;
import shared.core.data.repository.PayeeRepository;
import shared.core.data.settings.AppPreferences;
import shared.core.lists.payee.PayeeGestureListener;
import shared.core.lists.payee.PayeeTouchCallback;
import shared.core.lists.payee.adapter.PayeeListAdapter;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

/**
 * Lists all payees, with drag-to-sort and gesture handling, and an empty view when there are none.
 */
public class PayeeFragment extends BaseFragment {

    public static final int INITIAL_ID = 0;

    public String title = "Payee";
    public View rootView;
    public RecyclerView recyclerView;
    public PayeeListAdapter adapter;

    public LinearLayout emptyView;
    public ImageButton addButton;
    public FrameLayout coordinatorLayout;

    // Title (String)
    @Override
    public String getTitle(){
        return title;
    }

    /**
     * Update payee list
     */
    public void refreshPayees(){

        ArrayList<Payee> payees = new PayeeRepository(o()).getAll();

        // The blank payee is added only when at least one real payee exists, so an empty database
        // still shows the empty view.
        if (payees.size() > 0 && !appPreferences.isEmptyPayeeHidden()) {
            // Add an empty payee at the top of the list
            payees.add(0, new Payee());
        }

        adapter.items = payees;
        // The list is replaced in place, so the adapter must be told its data changed.
        adapter.a_4.b();

        // The size check includes the blank row; with 3 payees and the blank row shown, the size
        // is 4.
        if (payees.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    //region FRAGMENT LIFE CYCLE

    /**
     * Reloads the payee list.
     */
    @Override
    public void l0() {
        super.l0();
        // Reloads whenever this callback fires, so edits made in the payee form appear on return.
        refreshPayees();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // appPreferences must be set here because onViewCreated and refreshPayees read
        // isEmptyPayeeHidden from it.
        appPreferences = new AppPreferences(o());

        rootView = inflater.inflate(R.layout.fragment_payee, container, false);
        recyclerView = rootView.findViewById(R.id.list_payees);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        addButton = rootView.findViewById(R.id.add_item_button);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        setupTheme();

        // Apply background
        addButton.setBackground(themedBackground);

        return rootView;
    }

    /**
     * This is called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view.
     * In order to add the right menu we enable options menu
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Enable options menu
        C0(true);

        // Set Activity Title
        activityCallback.updateTitle(F(R.string.payees_title), false);
        // An empty array asks the activity to show no option items for this screen.
        activityCallback.setMenuOptions(new int[0]);

        ArrayList<Payee> payees = new PayeeRepository(o()).getAll();

        // Same blank-row rule as refreshPayees; both places must change together.
        if (payees.size() > 0 && !appPreferences.isEmptyPayeeHidden()) {
            // Add an empty payee at the top of the list
            payees.add(0, new Payee());
        }

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager viewManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(viewManager);

        adapter = new PayeeListAdapter(payees, o());
        recyclerView.setAdapter(adapter);

        // Start Dragging After a long press - Initialize DragListener
        SwipeTouchHelper dragSortController = new SwipeTouchHelper<>(new BudgetItem(recyclerView),
                new PayeeTouchCallback(this));
        // The same controller is both the touch listener and the scroll listener, so drag sorting
        // keeps working while the list scrolls.
        recyclerView.setOnTouchListener(dragSortController);
        recyclerView.h((RecyclerView.r) dragSortController.getScrollListener());
        // Initialize Gesture Detector
        ItemTouchListener gestureHelper = new ItemTouchListener(l(),
                new PayeeGestureListener(this, dragSortController));
        recyclerView.p.add(gestureHelper);

        // Display or Hide View
        if (payees.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 24 opens the new-payee form; a null bundle means no existing payee is
                // edited.
                PayeeFragment.this.activityCallback.openScreen(24, null);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    //endregion

}
