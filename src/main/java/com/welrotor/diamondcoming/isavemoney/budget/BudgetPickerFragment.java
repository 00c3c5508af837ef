package com.welrotor.diamondcoming.isavemoney.budget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;

import shared.base.data.db.BudgetRepository;
import shared.base.data.model.Budget;
import shared.base.data.settings.AppPreferences;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import shared.app.core.screens.listeners.PickerDragCallback;
import shared.app.core.screens.listeners.PickerGestureCallback;
import shared.app.core.screens.adapters.BudgetPickerAdapter;

/**
 * Picker screen listing every budget the repository loads, with drag and gesture handling attached
 * to the list.
 */
public class BudgetPickerFragment extends BaseFragment {

    public BudgetPickerAdapter pickerAdapter;
    public RecyclerView pickerList;
    public AppPreferences settings;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Settings are created here but the view setup in onViewCreated never reads them.
        settings = new AppPreferences(o());
        rootView = inflater.inflate(R.layout.fragment_budget_picker,
                container, false);
        pickerList = rootView.findViewById(R.id.list_budgets);
        RelativeLayout emptyView = rootView.findViewById(R.id.empty_recyclerView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        C0(true);

        screenHost.setTitle(getLocalizedString(R.string.budget_picker), false);
        screenHost.setMenuItems(new int[0]);

        // The adapter starts with an empty list; reloadBudgets swaps in the real rows once the
        // touch handling is wired.
        ArrayList<Budget> budgets = new ArrayList<>();

        RecyclerView recyclerView = pickerList;
        recyclerView.setHasFixedSize(true);

        // The layout manager and adapter must be set before any touch handler is attached, so the
        // handlers always see a populated RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(l());
        recyclerView.setLayoutManager(layoutManager);
        pickerAdapter = new BudgetPickerAdapter(budgets, o());
        recyclerView.setAdapter(pickerAdapter);

        //touch listeners
        SwipeTouchHelper dragController = new SwipeTouchHelper(new BudgetItem(recyclerView), new PickerDragCallback(this));
        // The drag controller receives raw touches; the same controller also registers its item
        // touch listener so dragging works inside the list.
        recyclerView.setOnTouchListener(dragController);
        recyclerView.h((RecyclerView.r) dragController.getScrollListener());
        ItemTouchListener gestureHelper = new ItemTouchListener(l(), new PickerGestureCallback(this));
        // The gesture helper goes straight into the list's listener collection, alongside the drag
        // listener.
        recyclerView.p.add(gestureHelper);

        reloadBudgets();
    }

    @Override
    public String getScreenName() {
        return "BudgetPickerFragment";
    }

    private void reloadBudgets(){

        BudgetRepository budgetRepository = new BudgetRepository(context);

        ArrayList<Budget> result = budgetRepository.loadAll();

        // The adapter's list is replaced rather than copied into, so the adapter shares the
        // repository's result.
        pickerAdapter.items = result;
        pickerAdapter.a_4.b();
    }
}
