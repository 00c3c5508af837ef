package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import common.util.AppUtils;

import core.base.outline.helpers.Helpers;
import core.money.data.FormatLangResources;
import core.money.data.models.Transaction;
import core.money.ui.listeners.DateSelectionListener;
import core.money.ui.locale.LocaleHelper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists transactions with the view type taken from Transaction.type: 124 gets the expense layout
 * and any other type the income layout.
 */
public class TransactionActivitiesAdapter extends RecyclerView.Adapter<TransactionActivitiesAdapter.ViewHolder>{
    public ArrayList<Transaction> activities;

    public Context context;

    public TransactionActivitiesAdapter(ArrayList<Transaction> activities, Context context){
        this.context = context;
        this.activities = activities;
        Helpers.logItems(this.activities, Helpers.newStringBuilder("Graph Items size: "),"TestData");
    }

    @Override
    public int getItemViewType(int position) {
        return activities.get(position).type;
    }



    @Override
    public TransactionActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
        if(i == 124) {
            v = Helpers.inflate(viewGroup,R.layout.activity_expense_item, viewGroup, false);
            return new TransactionActivitiesAdapter.ViewHolder(v, i);
        }
        else{
            v = Helpers.inflate(viewGroup,R.layout.activity_income_item, viewGroup, false);
            return new TransactionActivitiesAdapter.ViewHolder(v, i);
        }

    }

    @Override
    public void onBindViewHolder(final TransactionActivitiesAdapter.ViewHolder viewHolder, int i) {
        SharedPreferences preference = this.context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currency2 = Helpers.getPreference(preference,context, "currency");
        // Indian locales are all formatted as en_IN
        String parts = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";
        // Any currency preference that appears in this list, even as a part of it, is formatted as
        // en_IN. Comparison ignores case.
        String currency = parts.toLowerCase().contains(currency2.toLowerCase()) ? "en_IN" :  currency2;
        Locale locale = LocaleHelper.localeFor(currency);
        Transaction activity = activities.get(i);
        viewHolder.title.setText(activity.title);
        // Type 124 gets "-", type 123 gets "+", and any other type gets no sign.
        String sign = (activity.type == 124) ? "-" : (activity.type == 123) ? "+" : "";
        viewHolder.amount.setText(sign+AppUtils.formatCurrency(activity.amount, locale));
        // The date and time formats are joined with a space into one pattern, each falling back to
        // its language default.
        viewHolder.dateTime.setText(AppUtils.formatDateTime(activity.dateTime, preference.getString("date_format", this.context.getResources().getString(FormatLangResources.date_format_lang))+" "+preference.getString("time_format", this.context.getResources().getString(FormatLangResources.time_format_lang))));

    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Does not notify, so the caller must notify the adapter of the removal.
     */
    public Transaction remove(int position) {
        return activities.remove(position);
    }

    public Transaction get(int position){
        return activities.get(position);
    }

    public static final int SELECT_END_DATE = 2;
    public static final int SELECT_START_DATE = 1;
    /**
     * This setter is empty, so the listener is never kept.
     */
    public void setDateSelect(DateSelectionListener dateSelect){
    }

    public void reset(ArrayList<Transaction> activities){
        Helpers.logItems(activities, Helpers.newStringBuilder("Graph Items size: "),"TestData");
        this.activities = activities;
        notifyDataSetChanged();

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView dateTime;
        public TextView amount;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            title =  itemView.findViewById(R.id.title);
            amount = itemView.findViewById(R.id.amount);
            dateTime = itemView.findViewById(R.id.datetime);

        }


    }
}
