/*
 * Shows a list of Category results in a RecyclerView, with one result_row per item holding the
 * category name and a budget line built from a string template. The list given to the constructor
 * is used directly, so addElement appends to the caller's own list. By contrast, reset swaps in a
 * fresh copy, and both methods redraw the whole list.
 */
package com.welrotor.diamondcoming.isavemoney.searchengine.adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.Category;
import app.ui.ViewInflater;
import app.ui.core.PreferenceReader;
import app.util.CurrencyUtils;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * The constructor always overwrites this initializer, so the empty list here is never what
     * gets displayed.
     */
    public ArrayList<Category> items = new ArrayList<>();
    public Context context;

    public SearchAdapter(ArrayList<Category> transactions, Context context) {
        this.context = context;
        this.items = transactions;
    }

    public void addElement(ArrayList<Category> newItems) {
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Category getTransaction(int position) {
        return items.get(position);
    }

    /**
     * Builds a new list rather than keeping newItems, so later changes to the argument do not
     * reach the adapter.
     */
    public void reset(ArrayList<Category> newItems) {
        this.items = new ArrayList<>();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currentLang = PreferenceReader.readLocale(sharedPreferences, context, "currency");
        String expectedList = "en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN";
        // This is a case-insensitive substring test: any currency setting found anywhere in the
        // list, such as hi_IN, is treated as en_IN.
        if (expectedList.toLowerCase().contains(currentLang.toLowerCase())) {
            currentLang = "en_IN";
        }
        CurrencyUtils.toLocale(currentLang);
        Category item = items.get(position);
        // A null entry skips binding, so a recycled holder keeps the text from the row it last
        // showed.
        if (item != null) {
            holder.titleView.setText(item.name);
            // The item_from_budget string carries a [budget] placeholder, which is replaced with
            // the category's displayLabel.
            holder.budgetView.setText(context.getString(R.string.item_from_budget).replace("[budget]", item.displayLabel));
        }
    }

    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = ViewInflater.inflate(viewGroup, R.layout.result_row, viewGroup, false);
        SearchAdapter.ViewHolder viewHolder = new SearchAdapter.ViewHolder(v, i);
        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, budgetView;

        public ViewHolder(View v, int viewType) {
            super(v);
            titleView = v.findViewById(R.id.title);
            budgetView = v.findViewById(R.id.budget_title);
        }
    }
}
