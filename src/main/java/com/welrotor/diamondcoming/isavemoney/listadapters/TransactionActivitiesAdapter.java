/*
 * Each bind reads the currency setting and the date and time patterns from the "iSaveMoney" shared
 * preferences, turns the currency setting into a Locale, and fills the row with the name, a signed
 * formatted amount and the due date. The view type is the row's kind, which onCreateViewHolder
 * receives as i. remove and get act on the list directly, while reset swaps it and redraws every
 * row.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Category;
import app.shared.view.helper.ViewHelper;
import app.ui.core.PreferenceReader;
import app.util.AppUtils;
import app.util.CurrencyUtils;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists transactions (Category rows: name, kind, budget as the amount, dueDate) with the view type
 * taken from the row's kind: 124 gets the expense layout and any other kind the income layout.
 */
public class TransactionActivitiesAdapter extends RecyclerView.Adapter<TransactionActivitiesAdapter.ViewHolder>{
    /**
     * Held by reference: remove changes this list, and reset swaps it.
     */
    public ArrayList<Category> activities;

    public Context context;

    public TransactionActivitiesAdapter(ArrayList<Category> activities, Context context){
        this.context = context;
        this.activities = activities;
        Log.d("TestData", "Graph Items size: " + this.activities.size());
    }

    @Override
    public int getItemViewType(int position) {
        // The raw kind is the view type, so each distinct kind gets its own holder pool, even
        // though every kind but 124 shares the income layout.
        return activities.get(position).kind;
    }

    @Override
    public TransactionActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
        // Here i is the kind from getItemViewType; for example, kind 123 gets the income layout.
        if(i == 124) {
            v = ViewHelper.inflate(viewGroup,R.layout.activity_expense_item, viewGroup, false);
            return new TransactionActivitiesAdapter.ViewHolder(v, i);
        }
        else{
            v = ViewHelper.inflate(viewGroup,R.layout.activity_income_item, viewGroup, false);
            return new TransactionActivitiesAdapter.ViewHolder(v, i);
        }

    }

    @Override
    public void onBindViewHolder(final TransactionActivitiesAdapter.ViewHolder viewHolder, int i) {
        SharedPreferences preference = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        // Reads the "currency" setting through PreferenceReader on every bind.
        String currency2 = PreferenceReader.readLocale(preference,context, "currency");
        // Indian locales are all formatted as en_IN
        String parts = ",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,";
        // Any currency preference that is an entry of this list, but not a part of one, is
        // formatted as en_IN. Comparison ignores case.
        String currency = parts.toLowerCase().contains("," + currency2.toLowerCase() + ",") ? "en_IN" :  currency2;
        // Trace of the mapping above: "HI_IN" becomes ",hi_in,", which is found, so en_IN is used;
        // "IN" becomes ",in,", which is not found, so "IN" stays.
        Locale locale = CurrencyUtils.toLocale(currency);
        Category activity = activities.get(i);
        viewHolder.title.setText(activity.name);
        // Kind 124 gets "-", 123 gets "+", and any other kind gets no sign; the budget field holds
        // the amount shown.
        String sign = (activity.kind == 124) ? "-" : (activity.kind == 123) ? "+" : "";
        viewHolder.amount.setText(sign+AppUtils.formatCurrency(activity.budget, locale));
        // date_format and time_format are joined by a space into one pattern, and dueDate is
        // passed without scaling.
        viewHolder.dateTime.setText(AppUtils.formatDate(activity.dueDate, preference.getString("date_format", this.context.getResources().getString(R.string.default_date_format))+" "+preference.getString("time_format", this.context.getResources().getString(R.string.default_time_format))));

    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Returns the removed row but does not notify the RecyclerView; the caller notifies it.
     */
    public Category remove(int position) {
        return activities.remove(position);
    }

    public Category get(int position){
        return activities.get(position);
    }

    public static final int SELECT_END_DATE = 2;
    public static final int SELECT_START_DATE = 1;
    public void setDateSelect(DatePickerFragment.OnDateSelectedListener dateSelect){
    }

    public void reset(ArrayList<Category> activities){
        Log.d("TestData", "Graph Items size: " + activities.size());
        this.activities = activities;
        notifyDataSetChanged();

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView dateTime;
        public TextView amount;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Both layouts are read with the same three ids, and viewType does not change the
            // lookups.
            title =  itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            dateTime = itemView.findViewById(R.id.datetime);

        }

    }
}
