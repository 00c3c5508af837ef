package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.shared.view.helper.ViewHelper;
import app.ui.core.PreferenceReader;
import app.backup2.TaggedTransaction;
import app.util.AppUtils;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for a list of budget categories where row 0 is always shown as a title and each later
 * row takes its layout from the element's type. The rows are TaggedTransaction as the new
 * budget's choice list fills them: label, minValue (the amount), repeatCount2 (the type), selected.
 */
public class BudgetCategoriesAdapter extends RecyclerView.Adapter<BudgetCategoriesAdapter.CategoryViewHolder> {

    /**
     * Row types; getItemViewType returns the row's type (repeatCount2) as is, so rows must use
     * these same numbers.
     */
    public static final int TYPE_INCOME = 1;
    public static final int TYPE_EXPENSE = 2;
    public static final int TYPE_TITLE = 3;

    public ArrayList<TaggedTransaction> elements;
    public Context context;

    public BudgetCategoriesAdapter(ArrayList<TaggedTransaction> dataSet, Context context) {
        elements = dataSet;
        this.context = context;
    }

    public void SetOnItemClickListener(final OnItemClickListener listener) {
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position, int state);
    }


    @Override
    public int getItemViewType(int position) {

        // Position 0 is forced to the title layout whatever its element type is, so the data set
        // is expected to start with its title element.
        if (position == 0) {
            return TYPE_TITLE;
        }

        // Any type other than TYPE_INCOME or TYPE_EXPENSE falls through to the title layout in
        // onCreateViewHolder.
        return elements.get(position).repeatCount2;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View v;

        // Create a new view, which defines the UI of the list item
        if (type == TYPE_EXPENSE) v = ViewHelper.inflate(parent, R.layout.template_expense_category, parent, false);
        else if (type == TYPE_INCOME)
            v = ViewHelper.inflate(parent, R.layout.template_income_category, parent, false);
        else v = ViewHelper.inflate(parent, R.layout.template_category_title, parent, false);

        CategoryViewHolder vh = new CategoryViewHolder(v, type);
        return vh;

    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // Get system context
        Context context = this.context;

        // Retrieve currency
        SharedPreferences sPrefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        // The currency preference and its Locale are read again on every bind, so a changed
        // currency shows on the next rebind without rebuilding the adapter.
        String currencyCode = PreferenceReader.readLocale(sPrefs, context, "currency");

        // Codes of Indian locales are all displayed with en_IN
        if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currencyCode.toLowerCase() + ",")) {
            // The check matches whole entries of the list, so a shorter code such as "IN" or "hi"
            // does not match and is not mapped to en_IN.
            currencyCode = "en_IN";
        }

        // Extract currency Locale
        Locale usedLocale = CurrencyUtils.toLocale(currencyCode);

        // Retrieve element
        TaggedTransaction element = elements.get(position);

        // Title rows have only titleView set in the holder, so the value view and buttons must
        // only be touched for income and expense rows.
        if (element.repeatCount2 == TYPE_EXPENSE || element.repeatCount2 == TYPE_INCOME) {

            holder.titleView.setText(element.label);

            String formattedTotalSpent = AppUtils.formatCurrency(elements.get(position).minValue, usedLocale);
            holder.valueView.setText(formattedTotalSpent);

            // Exactly one of the add and remove buttons is shown; selected == 1 means the category
            // is already in the budget.
            if (element.selected == 1) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
            }
        } else if (element.repeatCount2 == TYPE_TITLE) {

            holder.titleView.setText(element.label);

        }
    }

    public ArrayList<TaggedTransaction> getDataSet() {
        return elements;
    }


    /**
     * The full refresh makes every row rebind, which also moves row 0's title role onto whatever
     * element is now first.
     */
    public void addBudgetElement(TaggedTransaction budgetElement, int position) {

        elements.add(position, budgetElement);

        notifyDataSetChanged();

    }

    public void updateBudgetElement(TaggedTransaction budgetElement, int position) {

        elements.set(position, budgetElement);

        notifyItemChanged(position);

    }

    /**
     * The new list is kept by reference, not copied, so later changes made by the caller show up
     * here.
     */
    public void reset(ArrayList<TaggedTransaction> data) {
        elements = data;
        notifyDataSetChanged();
    }

    /**
     * Removing position 0 puts the next element into the forced title slot, but only the removed
     * row is announced to RecyclerView.
     */
    public void remove(int position) {
        elements.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    // ViewHolder subclass
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        // Views
        public TextView titleView;
        public TextView valueView;
        public Button addButton;
        public Button removeButton;

        // View Holder for list item card display

        public CategoryViewHolder(View itemView, int type) {
            super(itemView);

            if (type == TYPE_EXPENSE || type == TYPE_INCOME) {

                // Define Expense card
                titleView = itemView.findViewById(R.id.title);
                valueView = itemView.findViewById(R.id.value);
                addButton = itemView.findViewById(R.id.btn_add);
                removeButton = itemView.findViewById(R.id.btn_remove);
            } else if (type == TYPE_TITLE) {


                titleView = itemView.findViewById(R.id.title);

            }
        }

    }

    /**
     * Returns {selected incomes, selected expenses}; title rows and unselected rows are not
     * counted.
     */
    public int[] getIncomeExpenseCount(){

        ArrayList<TaggedTransaction> elementsIncomeList = new ArrayList<>();
        ArrayList<TaggedTransaction>elementsExpenseList = new ArrayList<>();

        for(TaggedTransaction e:elements)
            if(e.repeatCount2 == BudgetCategoriesAdapter.TYPE_INCOME && e.selected == 1)
                elementsIncomeList.add(e);

        for(TaggedTransaction e:elements)
            if(e.repeatCount2 == BudgetCategoriesAdapter.TYPE_EXPENSE && e.selected == 1)
                elementsExpenseList.add(e);

      int[] result = {elementsIncomeList.size(),elementsExpenseList.size()};

        return result;
    }

    public int getSelectedCount() {

        ArrayList<TaggedTransaction> elementsSelectedList = new ArrayList<>();

        for (TaggedTransaction e : elements)
            if (e.selected == 1 && (e.repeatCount2 == BudgetCategoriesAdapter.TYPE_EXPENSE || e.repeatCount2 == BudgetCategoriesAdapter.TYPE_INCOME))
                elementsSelectedList.add(e);

        return elementsSelectedList.size();
    }

    /**
     * Counts expense rows by the row type, selected or not.
     */
    public int getExpenseCount() {

        int count = 0;

        for (TaggedTransaction e : elements)
            if (e.repeatCount2 == TYPE_EXPENSE) count++;

        return count;
    }

    public TaggedTransaction getBudgetElement(int position) {
        return elements.get(position);
    }
}
