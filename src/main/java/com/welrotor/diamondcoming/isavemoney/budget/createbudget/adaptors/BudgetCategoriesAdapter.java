/*
 * Feeds a RecyclerView of budget template rows from a list of TemplateItem. Each item's itemType
 * picks one of three layouts: income, expense or section title. An item's status of 1 counts as
 * selected; binding then shows that row's remove button, and the add button otherwise. Edits go
 * through the add, update, remove and reset methods so the view is notified, and the counting
 * methods scan the whole list on each call.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget.adaptors;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import common.utils.AppUtils;

import shared.app.data.model.TemplateItem;
import shared.app.utils.locale.LocaleUtils;
import shared.generated.support.outline.OutlineSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BudgetCategoriesAdapter extends RecyclerView.Adapter<BudgetCategoriesAdapter.CategoryViewHolder> {
    /**
     * These codes serve both as RecyclerView view types and as values of TemplateItem.itemType;
     * title rows carry only a title view.
     */
    public static final int TYPE_INCOME = 1;
    public static final int TYPE_EXPENSE = 2;
    public static final int TYPE_TITLE = 3;
    /**
     * Held by reference: the list passed in, and the one getDataSet returns, is the list the
     * adapter draws from, so changes made outside need a notify call to show.
     */
    public ArrayList<TemplateItem> dataSet;
    public Context context;

    public BudgetCategoriesAdapter(final ArrayList<TemplateItem> data, Context context) {
        this.dataSet = data;
        this.context = context;
    }

    // Create new views. This is invoked by the layout manager.
    @Override
    public BudgetCategoriesAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        int layoutType;
        // Create a new view, which defines the UI of the list item
        View view;
        // Any view type other than income or expense falls through to the title layout, and the
        // holder then looks up only the title view.
        switch (viewType) {
            case TYPE_INCOME:
                layoutType = R.layout.template_income_category;
                view = OutlineSupport.inflate(viewGroup, layoutType, viewGroup, false);
                break;
            case TYPE_EXPENSE:
                layoutType = R.layout.template_expense_category;
                view = OutlineSupport.inflate(viewGroup, layoutType, viewGroup, false);
                break;
            case TYPE_TITLE:
            default:
                layoutType = R.layout.template_category_title;
                view = OutlineSupport.inflate(viewGroup, layoutType, viewGroup, false);
                break;
        }

        // Return a new holder instance
        return new CategoryViewHolder(view, viewType);
    }

    // Replace the contents of a view. This is invoked by the layout manager.
    @Override
    public void onBindViewHolder(BudgetCategoriesAdapter.CategoryViewHolder viewHolder,
                                 final int position) {
        // Preferences are read again on every bind, so a changed currency shows as each row is
        // rebound.
        SharedPreferences sharedPref = this.context.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        // The currency preference holds a locale tag, which is lowercased and wrapped in commas
        // before the search so only a whole entry matches: "ta_IN" becomes ",ta_in," and maps to
        // en_IN, while "fr_FR" finds no match and goes to LocaleUtils unchanged.
        String currency = OutlineSupport.getStringPreference(sharedPref, this.context, "currency");
        // Indian locales all share the en_IN number format
        Locale loc = LocaleUtils.getLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);

        // Get element from your dataset at this position
        // Replace the contents of the view with that element
        TemplateItem template = dataSet.get(position);
        switch (template.itemType) {
            case TYPE_INCOME:
            case TYPE_EXPENSE:
                viewHolder.titleView.setText(template.title);
                viewHolder.valueView.setText(AppUtils.formatCurrency(dataSet.get(position).amount, loc));
                // Status 1 is the same test the counting methods use for a selected row, so the
                // row offers removal; any other status offers adding.
                if (template.status == 1) {
                    viewHolder.removeButton.setVisibility(View.VISIBLE);
                    viewHolder.addButton.setVisibility(View.GONE);
                } else {
                    viewHolder.removeButton.setVisibility(View.GONE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_TITLE:
                viewHolder.titleView.setText(template.title);
                break;

        }


    }

    /**
     * Inserting shifts every later row, and notifyDataSetChanged rebinds all rows rather than only
     * the new one.
     */
    public void addBudgetElement(TemplateItem element, int position) {
        dataSet.add(position, element);
        notifyDataSetChanged();
    }

    public void updateBudgetElement(TemplateItem newElement, int position) {
        dataSet.set(position, newElement);
        notifyItemChanged(position);
    }

    /**
     * Rows after the removed one move up a position, so positions stored earlier for them become
     * stale.
     */
    public void remove(int position) {
        dataSet.remove(position);
        notifyItemRemoved(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 always uses the title layout, whatever its item's itemType.
        if (position == 0) {
            return TYPE_TITLE;
        }
        return dataSet.get(position).itemType;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView valueView;
        public Button addButton;
        public Button removeButton;

        /**
         * The view type must match the layout inflated in onCreateViewHolder, since the ids looked
         * up exist only there; for title rows the value view and both buttons stay null.
         */
        public CategoryViewHolder(View v, int viewType) {
            super(v);
            //Generating views
            switch (viewType) {
                case TYPE_INCOME:
                case TYPE_EXPENSE:
                    titleView = v.findViewById(R.id.title);
                    valueView = v.findViewById(R.id.value);
                    addButton = v.findViewById(R.id.btn_add);
                    removeButton = v.findViewById(R.id.btn_remove);
                    break;
                case TYPE_TITLE:
                    titleView = v.findViewById(R.id.title);
                    break;
            }

        }

    }

    public TemplateItem getBudgetElement(int position) {
        return dataSet.get(position);
    }

    public ArrayList<TemplateItem> getDataSet() {
        return dataSet;
    }

    /**
     * Swaps in a different list object instead of copying into the current one, then redraws every
     * row.
     */
    public void reset(final ArrayList<TemplateItem> originalList) {
        this.dataSet = originalList;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, int clickType);
    }

    public void SetOnItemClickListener(final BudgetCategoriesAdapter.OnItemClickListener listener) {
    }

    /**
     * Returns {selected incomes, selected expenses}; a title, two selected incomes and one
     * unselected expense give {2, 0}.
     */
    public int[] getIncomeExpenseCount() {
        int[] result = new int[2];
        int numIncome = 0, numExpense = 0;
        for (TemplateItem item : dataSet) {
            if (item.itemType == TYPE_INCOME && item.status == 1) {
                numIncome++;
            }
            if (item.itemType == TYPE_EXPENSE && item.status == 1) {
                numExpense++;
            }
        }
        result[0] = numIncome;
        result[1] = numExpense;
        return result;
    }

    /**
     * Counts by categoryType rather than itemType and ignores status, so unselected rows are
     * included.
     */
    public int getExpenseCount() {
        int numExpense = 0;
        for (TemplateItem item : dataSet) {
            if (item.categoryType == TYPE_EXPENSE) {
                numExpense++;
            }
        }
        return numExpense;
    }

    /**
     * Equals the sum of both entries of getIncomeExpenseCount; title rows fail the type test and
     * are never counted.
     */
    public int getSelectedCount() {

        List<TemplateItem> selected = new ArrayList<TemplateItem>();
        for (TemplateItem t : dataSet) {
            if (t.status == 1 && (t.itemType == TYPE_INCOME || t.itemType == TYPE_EXPENSE))
                selected.add(t);
        }
        return selected.size();
    }
}
