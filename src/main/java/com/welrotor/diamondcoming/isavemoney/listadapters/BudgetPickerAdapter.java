package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Budget;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists budgets by period, giving the current budget its own highlighted layout.
 */
public class BudgetPickerAdapter extends RecyclerView.Adapter<BudgetPickerAdapter.ViewHolder> {

	public AppPreferences AppSettings;
	public String[] months;
	public Context context;
	public ArrayList<Budget> budgets;

	// Provide a suitable constructor (depends on the kind of dataset)
	public BudgetPickerAdapter(ArrayList<Budget> myDataset, Context context) {
		this.context = context;
		this.budgets = myDataset;
		AppSettings = new AppPreferences(this.context);
		months = this.context.getResources().getStringArray(R.array.months_array);
		Log.d("TestData", "Graph Items size: " + budgets.size());

	}

	/**
	 * Replaces the entry with the same id in place, otherwise appends; only the first match is
	 * replaced.
	 */
	public void addItem(Budget budget) {
		boolean found = false;
		for (int index = 0; index < budgets.size(); index++) {
			if (budgets.get(index).budgetId == budget.budgetId) {
				budgets.set(index, budget);
				found = true;
				notifyItemChanged(index);
				return;
			}
		}
		if (!found) {
			budgets.add(budget);
			notifyDataSetChanged();
		}

	}


	@Override
	public int getItemViewType(int position) {
		// View type 1 marks the current budget and selects the active layout in
		// onCreateViewHolder.
		if (budgets.get(position).budgetId == AppSettings.getRecentlyOpenedAccountId()) {
			return 1;
		}
		return 0;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		SharedPreferences prefs = context.getSharedPreferences(
				"iSaveMoney", Context.MODE_PRIVATE);
		String countryCode = prefs.getString("currency", context.getString(R.string.display_currency));
		// Any currency code found in the Indian locale list maps to en_IN; the result is not used
		// here.
		CurrencyUtils.toLocale("en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN"
				.toLowerCase().contains(countryCode.toLowerCase()) ? "en_IN" : countryCode);
		Budget budget = budgets.get(position);

		holder.nameView.setText(DateFormatter.getDisplayTimeText(budget.toSummary(), context));
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return budgets.size();
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView nameView;

		public ViewHolder(View itemView) {

			super(itemView);
			this.nameView = itemView.findViewById(R.id.name);
		}


	}

	public Budget get(int position) {
		return budgets.get(position);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public BudgetPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															 int viewType) {
		// create a new view
		View view;
		if (viewType == 0)
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recyclerview_item_budget, parent, false);
		else
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.recyclerview_item_budget_active, parent, false);

		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	/**
	 * Removes without notifying the adapter; the caller must notify.
	 */
	public Budget remove(int position) {
		final Budget budget = budgets.remove(position);
		return budget;
	}

	public void removeItem(Budget item) {
		for (Iterator<Budget> iterator = budgets.iterator(); iterator.hasNext(); ) {
			Budget budget = iterator.next();
			// Removes every entry with that id, not only the first.
			if (budget.budgetId == item.budgetId) {
				// Remove the current element from the iterator and the list.
				iterator.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void reset(ArrayList<Budget> myDataset) {
		budgets = myDataset;
		notifyDataSetChanged();
	}
}
