/*
 * Binds clone template rows to three layouts chosen by view type: title, income, or expense.
 * Position 0 is always a title row; other rows take their type from repeatCount2. Expense rows
 * work out remaining and current budget from amount, spent, initialAmount and isRecurring; income
 * rows show the formatted amount. Mode 1 marks a row as picked, which swaps the add and remove
 * buttons and is what the selection counters count.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.util.AppUtils;

import app.backup2.TaggedTransaction;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows template items for cloning into a budget, with income, expense and title rows. The rows
 * are TaggedTransaction as the clone's category picker fills them: title, amount, initialAmount
 * (the base budget), spent, isRecurring (carry-over), mode 1 (picked), repeatCount2 (the type).
 */
public class CloneCategoriesAdapter extends RecyclerView.Adapter<CloneCategoriesAdapter.ViewHolder> {

	/**
	 * These three values serve both as view types and as repeatCount2 values.
	 */
	public static final int TYPE_INCOME = 1;
	public static final int TYPE_EXPENSE = 2;
	public static final int TYPE_TITLE = 3;
	public Context context;
	public ArrayList<TaggedTransaction> elements;

	// Provide a suitable constructor (depends on the kind of dataset)
	public CloneCategoriesAdapter(ArrayList<TaggedTransaction> myDataset, Context ctx) {
		this.elements = myDataset;
		this.context = ctx;
	}


	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Only the views that belong to the holder's view type are looked up; the rest stay null.
		 */
		public TextView titleView;
		public TextView valueView;
		public TextView baseBudgetView;
		public TextView remainingBudgetView;
		public TextView currentBudgetView;
		public ImageButton addButton;
		public ImageButton removeButton;

		public ViewHolder(View itemView, int viewType) {

			super(itemView);
			// Income rows get valueView, expense rows the three budget views, and both get the add
			// and remove buttons.
			if (viewType == TYPE_EXPENSE || viewType == TYPE_INCOME) {
				this.titleView = itemView.findViewById(R.id.title);
				if (viewType == TYPE_INCOME) {
					this.valueView = itemView.findViewById(R.id.value);
				}
				if (viewType == TYPE_EXPENSE) {
					this.baseBudgetView = itemView.findViewById(R.id.baseBudget);
					this.remainingBudgetView = itemView.findViewById(R.id.remainingBudget);
					this.currentBudgetView = itemView.findViewById(R.id.currentBudget);
				}

				this.addButton = itemView.findViewById(R.id.btn_add);
				this.removeButton = itemView.findViewById(R.id.btn_remove);
			} else if (viewType == TYPE_TITLE) {
				this.titleView = itemView.findViewById(R.id.title);
			}
		}
	}

	public void SetOnItemClickListener(final OnItemClickListener listener) {
	}


	@Override
	public int getItemViewType(int position) {
		// The first row always uses the title layout, whatever its repeatCount2 holds.
		if (position == 0) {
			return TYPE_TITLE;
		}
		// Any value other than 1 or 2 falls through to the title layout in onCreateViewHolder.
		return elements.get(position).repeatCount2;
	}

	@Override
	public int getItemCount() {
		return elements.size();
	}

	public ArrayList<TaggedTransaction> getDataSet() {
		return elements;
	}

	public TaggedTransaction getBudgetElement(int itemIndex) {
		return elements.get(itemIndex);
	}

	public ArrayList<TaggedTransaction> getAll() {
		return elements;
	}

	/**
	 * Counts every expense row, picked or not.
	 */
	public int getExpenseCount() {
		int count = 0;
		for (TaggedTransaction item : elements) {
			// Counts by the row type, like the other counters.
			if (item.repeatCount2 == TYPE_EXPENSE) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Counts income and expense rows in mode 1; title rows are never counted.
	 */
	public int getSelectedCount() {
		ArrayList<TaggedTransaction> items = new ArrayList<>();
		for (TaggedTransaction item : elements) {
			if (item.mode == 1 && (item.repeatCount2 == TYPE_EXPENSE || item.repeatCount2 == TYPE_INCOME)) {
				items.add(item);
			}
		}
		return items.size();
	}

	/**
	 * Returns picked counts as {income, expense}.
	 */
	public int[] getIncomeExpenseCount() {
		int expenseCount = 0;
		int incomeCount = 0;
		for (TaggedTransaction item : elements) {
			if (item.repeatCount2 == TYPE_INCOME && item.mode == 1) {
				incomeCount++;
			}
			if (item.repeatCount2 == TYPE_EXPENSE && item.mode == 1) {
				expenseCount++;
			}
		}
		return new int[]{incomeCount, expenseCount};
	}

	@Override
	public CloneCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
																int viewType) {
		// create a new view
		View view;
		if (viewType == TYPE_EXPENSE) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.template_expense_category_clone, parent, false);
		} else if (viewType == TYPE_INCOME) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.template_income_category_clone, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.template_category_title, parent, false);
		}

		ViewHolder vh = new ViewHolder(view, viewType);
		return vh;
	}

	@Override
	public void onBindViewHolder(CloneCategoriesAdapter.ViewHolder holder, int position) {


		SharedPreferences prefs = context.getSharedPreferences(
				"iSaveMoney", Context.MODE_PRIVATE);
		String localeString = prefs.getString("currency", context.getString(R.string.display_currency));
		// The commas around both strings make only whole codes match: "hi_IN" finds ",hi_in," and
		// maps to en_IN, while "in" alone matches nothing.
		Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
				.toLowerCase().contains("," + localeString.toLowerCase() + ",") ? "en_IN" : localeString);
		TaggedTransaction templateItem = elements.get(position);
		if (templateItem.repeatCount2 == TYPE_EXPENSE || templateItem.repeatCount2 == TYPE_INCOME) {

			holder.titleView.setText(templateItem.title);
			if (templateItem.repeatCount2 == TYPE_INCOME) {
				holder.valueView
						.setText(AppUtils.formatCurrency(templateItem.amount, locale));
			}
			if (templateItem.repeatCount2 == TYPE_EXPENSE) {

				// A zero base is set from amount on the element itself, so later binds see the
				// stored value.
				if (templateItem.initialAmount == 0) {
					templateItem.initialAmount = templateItem.amount;
				}
				// Uses plain double text, so 300 shows as "300.0", not currency.
				String baseBudgetText = "" + templateItem.initialAmount;
				SpannableString baseBudgetString = new SpannableString(baseBudgetText);
				baseBudgetString.setSpan(new UnderlineSpan(), 0, baseBudgetText.length(), 0);
				holder.baseBudgetView.setText(baseBudgetString);
				// For example, amount 300 and spent 120 give 180.
				double remainingBudget = templateItem.amount - templateItem.spent;
				String remainingBudgetText = "" + remainingBudget;
				SpannableString remainingBudgetString = new SpannableString(remainingBudgetText);
				remainingBudgetString.setSpan(new UnderlineSpan(), 0, remainingBudgetText.length(), 0);
				holder.remainingBudgetView.setText(remainingBudgetString);
				double currentBudget;
				// Setting the bold flag replaces all paint flags, which clears a strike-through
				// left on a recycled holder; with initial 300 and remaining 180 the current budget
				// is 480.
				if (templateItem.isRecurring) {
					holder.remainingBudgetView
							.setPaintFlags(Paint.FAKE_BOLD_TEXT_FLAG);
					currentBudget = templateItem.initialAmount + remainingBudget;
					holder.currentBudgetView
							.setText(AppUtils.formatCurrency(currentBudget, locale));
				} else {
					// Adds strike-through to the existing flags; the current budget is then the
					// base alone.
					holder.remainingBudgetView
							.setPaintFlags(holder.remainingBudgetView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					currentBudget = templateItem.initialAmount;
					holder.currentBudgetView
							.setText(AppUtils.formatCurrency(currentBudget, locale));

				}

			}
			// A picked row offers only removal, an unpicked row only adding.
			if (templateItem.mode == 1) {
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.addButton.setVisibility(View.GONE);
			} else {

				holder.removeButton.setVisibility(View.GONE);
				holder.addButton.setVisibility(View.VISIBLE);
			}
		} else if (templateItem.repeatCount2 == TYPE_TITLE) {
			holder.titleView.setText(templateItem.title);
		}
	}

	/**
	 * Only this row is announced as removed; later rows shift down by one.
	 */
	public void remove(int id) {
		elements.remove(id);
		notifyItemRemoved(id);
	}

	/**
	 * Inserting at id shifts later rows, so the whole list is refreshed.
	 */
	public void addBudgetElement(TaggedTransaction budgetElement, int id) {
		elements.add(id, budgetElement);
		notifyDataSetChanged();
	}

	public void updateBudgetElement(TaggedTransaction budgetElement, int id) {
		elements.set(id, budgetElement);
		notifyItemChanged(id);
	}

	/**
	 * Keeps the given list itself, so changes made through the adapter reach the caller's list.
	 */
	public void reset(ArrayList<TaggedTransaction> myDataset) {
		elements = myDataset;
		notifyDataSetChanged();
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position, int id);
	}
}
