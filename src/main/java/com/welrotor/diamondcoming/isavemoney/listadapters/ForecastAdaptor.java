/*
 * Shows a forecast list whose first row is a summary and whose later rows are income, expense or
 * total items chosen by kind. The constructor and reset() sum income (kind 1) and expense (kind 2)
 * budgets into totalIncome and totalExpense. The summary row shows these with statingBalance,
 * which setStartingBalance() updates. Each bind reads the currency and the date and time formats
 * from the "iSaveMoney" preferences, so changes there show on the next bind.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.util.AppUtils;

import app.backup2.Category;
import app.util.CurrencyUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists forecast items below a summary row with starting balance, totals and savings. An item is a
 * Category row: its kind (1 income, 2 expense, 3 a total), name, budget (the amount) and dueDate
 * (milliseconds).
 */
public class ForecastAdaptor extends RecyclerView.Adapter<ForecastAdaptor.ViewHolder> {
    public Context context;
    public ArrayList<Category> items;
    /**
     * Sum of budgets of kind 1 items; rebuilt only by the constructor and reset().
     */
    public double totalIncome;
    /**
     * Sum of budgets of kind 2 items; rebuilt only by the constructor and reset().
     */
    public double totalExpense;
    /**
     * Added to the savings to give the summary's closing balance.
     */
    public double statingBalance;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ForecastAdaptor(ArrayList<Category> myDataset, Context context) {
        totalIncome = 0;
        totalExpense = 0;
        statingBalance = 0;
        this.context = context;
        this.items = myDataset;
        SharedPreferences prefs = this.context.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        prefs.edit();
        new BackupManager(context);
        totalExpense = 0;
        totalIncome = 0;
        // Every element of kind 1 or 2 adds to the totals, whatever its position; kind 3 and any
        // other kind add nothing.
        for (Category item : items) {
            if (item.kind == 1)
                totalIncome += item.budget;
            else if (item.kind == 2)
                totalExpense += item.budget;
        }
        Log.d("TestData", "Graph Items size: " + items.size());

    }

    public ArrayList<Category> getItems() {
        return items;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0, the summary layout, whatever its kind.
        if (position >0) {
            return items.get(position).kind;
        }
        return 0;
    }

    /**
     * Only the summary row shows the starting balance, so only position 0 is redrawn.
     */
    public void setStartingBalance(double startingBalance) {
        this.statingBalance = startingBalance;
        notifyItemChanged(0);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        SharedPreferences prefs = context.getSharedPreferences(
                "iSaveMoney", Context.MODE_PRIVATE);
        String localeString = prefs.getString("currency", context.getString(R.string.display_currency));
        // The comma-wrapped match maps only whole Indian locale codes to en_IN; any other code is
        // used as given.
        Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + localeString.toLowerCase() + ",") ? "en_IN" : localeString);
        // With income 8000, expense 1890 and a starting balance of 500, savings show 6110 and the
        // balance 6610.
        if (position == 0) {
            holder.startingBalanceView.setText(AppUtils.formatCurrency(statingBalance, locale));
            holder.incomeView.setText(AppUtils.formatCurrency(totalIncome, locale));
            holder.expenseView.setText(AppUtils.formatCurrency(totalExpense, locale));
            holder.savingView.setText(AppUtils.formatCurrency(totalIncome - totalExpense, locale));
            holder.savingBalanceView.setText(AppUtils.formatCurrency(totalIncome - totalExpense + statingBalance, locale));
            return;
        }
        Category item = items.get(position);
        // Income and expense rows show name, date and amount; every other kind uses the label and
        // value views.
        if (item.kind == 1 || item.kind == 2) {

            holder.nameView.setText(item.name);
            // item.dueDate is divided by 1000, so it is taken to be in milliseconds.
            String bu = AppUtils.formatDate(item.dueDate / 1000, prefs.getString("date_format",
                    context.getResources().getString(R.string.date_format_lang)) + " " + prefs.getString("time_format",
                    context.getResources().getString(R.string.time_format_lang)));
            holder.transactionDateView.setText(bu);
            holder.totalBalanceView.setText(AppUtils.formatCurrency(item.budget, locale));
        } else {
            holder.labelView.setText(item.name);
            holder.valueView.setText(AppUtils.formatCurrency(item.budget, locale));
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView transactionDateView;
        public TextView totalBalanceView;
        public TextView labelView;
        public TextView valueView;
        public TextView startingBalanceView;
        public TextView incomeView;
        public TextView expenseView;
        public TextView savingView;
        public TextView savingBalanceView;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Each type looks up only its own layout's views; the others stay null.
            if (viewType == 1 || viewType == 2) {
                this.nameView = itemView.findViewById(R.id.name);
                this.totalBalanceView = itemView.findViewById(R.id.total_balance);
                this.transactionDateView = itemView.findViewById(R.id.transaction_date);
            } else if (viewType == 3) {
                this.labelView = itemView.findViewById(R.id.labelRow);
                this.valueView = itemView.findViewById(R.id.valueRow);
            }else {
                this.startingBalanceView = itemView.findViewById(R.id.starting_balance);
                this.incomeView = itemView.findViewById(R.id.income_forecast);
                this.expenseView = itemView.findViewById(R.id.expense_forecast);
                this.savingView = itemView.findViewById(R.id.saving_forecast);
                this.savingBalanceView = itemView.findViewById(R.id.saving_balance);
            }
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public ForecastAdaptor.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View view;
        // Kinds 1 and 2 share one item layout, kind 3 uses the total layout, and all other types
        // get the summary layout.
        if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.forecast_adaptor_item, parent, false);

        } else if(viewType == 3){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.forecast_total_item, parent, false);
        }else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.forecast_adaptor_summary, parent, false);
        }

        ViewHolder vh = new ViewHolder(view, viewType);
        return vh;
    }

    /**
     * The totals keep their values; only the constructor and reset() recompute them.
     */
    public Category remove(int id) {
        Category item = this.items.remove(id);
        notifyItemRemoved(id);
        return item;
    }

    public Category get(int index) {
        return this.items.get(index);
    }

    /**
     * Recomputes both totals from the new list; the starting balance is kept.
     */
    public void reset(ArrayList<Category> myDataset) {
        this.items = myDataset;
        totalExpense = 0;
        totalIncome = 0;
        for (Category item : this.items) {
            if (item.kind == 1)
                totalIncome += item.budget;
            else if (item.kind == 2)
                totalExpense += item.budget;
        }
        notifyDataSetChanged();
    }
}
