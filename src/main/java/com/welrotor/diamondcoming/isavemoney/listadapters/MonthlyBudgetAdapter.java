/*
 * Feeds a caller-owned list of Budget objects to a RecyclerView. getItemViewType turns each
 * budget's active value into a layout type, onCreateViewHolder inflates that layout, and
 * onBindViewHolder writes the title plus either the ticked and unticked icons or the
 * recently-opened marker. remove, updateItem and reset change rows and notify the view; updateItem
 * and reset also keep activeIds2 in step with budgets whose active value is 1. isForBluetooth has
 * to be set before holders are created, because each holder looks up its restoration icons only
 * for the mode in force when it was made.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Budget;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.shared.view.helper.ViewHelper;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists budgets in one of three layouts chosen by state (the budget's active value), or in a
 * single restoration layout when isForBluetooth is set, and keeps the keys of the budgets ticked
 * for restoration.
 */
public class MonthlyBudgetAdapter extends RecyclerView.Adapter<MonthlyBudgetAdapter.ViewHolder>{
    /**
     * Held by reference: reset clears and refills this same list, so the caller's list changes
     * with it.
     */
    public ArrayList<Budget> budgets;
    public Context context;
    public String[] months;
    public static int ARCHIVE = 1;
    public static int LEARN_SWIPE = 3;
    public static int ACTIVED = 2;
    /**
     * Read in onCreateViewHolder, onBindViewHolder and reset; a holder created while it was false
     * has no selected or unselected icon, so binding in restoration mode needs holders made after
     * it was set.
     */
    public boolean isForBluetooth = false;

    /**
     * Returns the live list, but updateItem may replace the field with a new list, after which a
     * list fetched earlier no longer shows removals.
     */
    public ArrayList<String> getActiveId() {
        return activeIds2;
    }

    public ArrayList<String> activeIds2;

    public ArrayList<Budget> getAllBudget() {
        return  budgets;
    }

    public MonthlyBudgetAdapter(ArrayList<Budget> budgets, Context context){
        this.budgets = budgets;
        this.context = context;
        months = context.getResources().getStringArray(R.array.months_array);
        activeIds2 = new ArrayList<>();
    }
    @Override
    public MonthlyBudgetAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // Restoration mode overrides the type: every row gets restoration_item, though the type
        // still reaches the holder, so LEARN_SWIPE rows skip the title and active lookups here
        // too.
        if (isForBluetooth){
            v = ViewHelper.inflate(viewGroup, R.layout.restoration_item, viewGroup, false);
        }
        else {
            // getItemViewType only yields the three constants, so the final else is reached only
            // for LEARN_SWIPE.
            if (viewType == ARCHIVE){
                v = ViewHelper.inflate(viewGroup, R.layout.monthly_budget_item_archive, viewGroup, false);
            }
            else {
                if (viewType == ACTIVED) {
                    v = ViewHelper.inflate(viewGroup, R.layout.monthly_budget_item, viewGroup, false);
                }
                else{
                    v = ViewHelper.inflate(viewGroup, R.layout.learn_wipe_to_delele, viewGroup, false);
                }
            }
        }

        return new ViewHolder(v, isForBluetooth, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // a budget in state 2 is shown with the archive layout
        if (budgets.get(position).active == 2){
            return ARCHIVE;
        }
        else {
            // Trace: active 3 gives LEARN_SWIPE (3); any other value except 2, such as 0 or 1,
            // gives ACTIVED (2).
            if (budgets.get(position).active == LEARN_SWIPE) {
                return LEARN_SWIPE;
            }
            return ACTIVED;
        }
    }

    @Override
    public void onBindViewHolder(MonthlyBudgetAdapter.ViewHolder viewHolder, int i)
    {
        AppPreferences appSettings = new AppPreferences(context);
        String language =appSettings.getCurrency();
        Locale locale = CurrencyUtils.toLocale(language);
        Budget budget = budgets.get(i);
        // The holder of a swipe-hint row has no title looked up, so binding stops here before any
        // view is touched.
        if(budget.active == LEARN_SWIPE){
            return;
        }
        int startTime = budget.startDate;
        int endTime = budget.endDate;
        String title = budget.comment;
        long id = budget.budgetId;

        // A null or empty comment falls back to the start and end dates, stored in seconds; the
        // 1000L factor forces long math, since a value of 3,000,000 times 1000 already overflows
        // int.
        viewHolder.title.setText((title == null || title.equals("")) ? DateFormatter.formatDateRange(context, startTime*1000L, endTime*1000L) : title);
        if(isForBluetooth){
            // In restoration mode active 1 marks a budget ticked for restoration and shows the
            // selected icon; any other value shows the unselected one.
            if(budget.active == 1){
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
                viewHolder.unselectedIcon.setVisibility(View.GONE);
            }
            else{
                viewHolder.selectedIcon.setVisibility(View.GONE);
                viewHolder.unselectedIcon.setVisibility(View.VISIBLE);
            }
        }
        else {
            // Only the budget whose id equals the recently opened account id shows the marker;
            // both branches set visibility because holders are recycled.
            if(appSettings.getRecentlyOpenedAccountId() == id){
                viewHolder.activeIcon.setVisibility(View.VISIBLE);
            }
            else{
                viewHolder.activeIcon.setVisibility(View.GONE);
            }
        }
    }

    public Budget getSelectedItem(int position){
        return budgets.get(position);
    }
    public void remove(int position) {
        budgets.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The budget is not written into the list; the row is redrawn from budgets.get(position), so
     * that entry should already hold the change. Active 1 adds its token, any other value removes
     * it.
     */
    public void updateItem(Budget budget, int position){
        if(budget.active == 1){
            addActiveId(budget.token);
        }
        else{
            String key = budget.token;
            // Rebuilds a fresh list without the token instead of removing in place, so every equal
            // entry is dropped.
            ArrayList<String> active2 = activeIds2;
            activeIds2 = new ArrayList<>();
            for(String activeId: active2){
                if(!activeId.equals(key)){
                    activeIds2.add(activeId);
                }
            }
        }
        // Only the two-argument onBindViewHolder is overridden, so this payload leads to a full
        // rebind of the row.
        notifyItemChanged(position,budget);
    }

    public void reset(ArrayList<Budget> budget){
        budgets.clear();
        budgets.addAll(budget);
        notifyDataSetChanged();
        // Tokens are added only in restoration mode, for budgets with active 1; tokens already
        // present, including those of budgets no longer in the list, are kept.
        if(isForBluetooth){
            for(Budget budget2: budgets){
                if(budget2.active == 1){
                    addActiveId(budget2.token);
                }
            }
        }
    }

    public final void addActiveId(String key){
        boolean exist = false;
        for(String key2: activeIds2){
            if(key2.equals(key)){
                exist = true;
                break;
            }
        }
        if(!exist){
            activeIds2.add(key);
        }
    }
    @Override
    public int getItemCount() {
        Log.v("iSaveMoney", "New Adapter Number Now " + budgets.size());
        return budgets.size();
    }

    /**
     * Fields stay null when not looked up: the two icons outside restoration mode, and title and
     * active for LEARN_SWIPE in the three-argument constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView selectedIcon;
        public ImageView unselectedIcon;
        public ImageView activeIcon;

        public ViewHolder(View itemView, boolean isForBlurtooth) {
            super(itemView);
            title =  itemView.findViewById(R.id.title);
            activeIcon = itemView.findViewById(R.id.active);
            if(isForBlurtooth){
                selectedIcon = itemView.findViewById(R.id.item_selected);
                unselectedIcon = itemView.findViewById(R.id.item_unselected);
            }
        }

        public ViewHolder(View itemView, boolean isForBlurtooth, int viewType) {
            super(itemView);
            if(viewType != LEARN_SWIPE){
                title =  itemView.findViewById(R.id.title);
                activeIcon = itemView.findViewById(R.id.active);
            }
            if(isForBlurtooth){
                selectedIcon = itemView.findViewById(R.id.item_selected);
                unselectedIcon = itemView.findViewById(R.id.item_unselected);
            }
        }

    }
}
