/*
 * Screen listing active label records sorted by title. onCreateView inflates the layout and finds
 * the views. onViewCreated sets the title, attaches an empty adapter, wires swipe-to-delete and
 * row taps, and finally calls reloadLabels. reloadLabels reads the labels through ItemDao, sorts
 * them and swaps them into the adapter. It depends on the adapter and views set up earlier, so it
 * must run only after onViewCreated; the delete callback and the save handler call it again after
 * their changes.
 */
package app.labels;

import app.db.ItemDao;

import app.backup2.ExpenseRecord;

import app.listadapters.TransactionAdapter;

import app.navigation.BaseFragment;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

// Метки / Categories
public class LabelsFragment extends BaseFragment {
	public ImageButton addButton;

	public View rootView;
	public LinearLayout emptyView;

	public RecyclerView labelList;

	public TransactionAdapter adapter;

	@Override
	public void onSaveState(Bundle outState) {
		outState.getInt("action");
    }

	@Override
	public String getTitleText() {
		return "LabelsFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		themeSettings = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_labels_list, container, false);

		labelList = rootView.findViewById(R.id.labelsList);

		emptyView = rootView.findViewById(R.id.emptyListText);
		addButton = rootView.findViewById(R.id.addButton);

		updateIcon();
		// updateIcon runs first because the button background is read from the inherited icon
		// field right after it.
		addButton.setBackground(icon);

		return rootView;
	}

	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		setHasOptionsMenu(true);
		backHandler.setActionBarTitle(getString(R.string.actionCategories), false);

		// backHandler.setMenuItems(new int[0]): the host keeps no menu items (BackHandler has no such member).

		labelList.setHasFixedSize(true);
		labelList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		// The list starts empty and is filled by reloadLabels at the end of this method.
		adapter = new TransactionAdapter(getContext(), new ArrayList<ExpenseRecord>());
		labelList.setAdapter(adapter);

		// Side menu
		BudgetItem swipeHelper = new BudgetItem(labelList);
		// Swiping a row goes to LabelDeleteCallback, which deletes the label. The same helper is
		// also given to PermissionDeniedFragment, which handles taps.
		SwipeTouchHelper itemTouchHelper = new SwipeTouchHelper(swipeHelper, new LabelDeleteCallback(this));
		labelList.setOnTouchListener(itemTouchHelper);
		labelList.addOnScrollListener((RecyclerView.OnScrollListener) itemTouchHelper.getScrollListener());
		labelList.addOnItemTouchListener(new ItemTouchListener(getActivity(), new PermissionDeniedFragment(this,
				itemTouchHelper)));

		reloadLabels();

		addButton.setOnClickListener(new LabelAddClickListener(this));
	}

	/**
	 * Each call opens a new ItemDao, replaces the adapter list completely and redraws every row;
	 * with no labels, the empty view is shown instead of the list.
	 */
	public void reloadLabels(){

		ItemDao backupHelper = new ItemDao(getContext());
		ArrayList<ExpenseRecord> items = backupHelper.getActiveExpenses();

		Collections.sort(items, new LabelSortComparator());

		adapter.items = items;
		adapter.notifyDataSetChanged();

		if (items.size() > 0) {
			labelList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		} else {
			labelList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}


}
