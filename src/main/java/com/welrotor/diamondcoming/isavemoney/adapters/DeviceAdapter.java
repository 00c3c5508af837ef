/*
 * Shows a list of MonthYearPeriod rows. Each row has its name and a checkbox that appears only
 * while selectionEnabled is set and is ticked when the period's selected is 1. Callers change rows
 * through updateItem or setItems, which notify the RecyclerView, and read the picks back through
 * getAddresses.
 */
package com.welrotor.diamondcoming.isavemoney.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;

import java.util.ArrayList;

/**
 * The older sync screen's list of budget periods, each with its tick when picked; its addresses are
 * the picked periods' ids, which that screen sends.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
    public ArrayList<MonthYearPeriod> items;
    public final Context context;
    /**
     * This is read only while a row is bound, so changing it shows or hides the checkboxes only on
     * rows bound afterwards, unless the caller also notifies the adapter.
     */
    public boolean selectionEnabled;

    public DeviceAdapter(ArrayList<MonthYearPeriod> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public MonthYearPeriod getItem(int position) {
        return items.get(position);
    }

    public void updateItem(MonthYearPeriod period, int position) {
        items.set(position, period);
        notifyItemChanged(position);
    }

    public void setItems(ArrayList<MonthYearPeriod> periods) {
        items = periods;
        notifyDataSetChanged();
    }

    /**
     * Walks every period in list order and keeps the id, as a decimal string, of each one whose
     * selected is exactly 1; any other value counts as not picked. For ids 4, 9 and 12 with
     * selected 1, 0 and 1, the result is ["4", "12"]; an empty list gives an empty result.
     */
    public ArrayList<String> getAddresses() {
        ArrayList<String> addresses = new ArrayList<>();
        for (MonthYearPeriod period : items) {
            if (period.selected == 1) {
                addresses.add(String.valueOf(period.id));
            }
        }
        return addresses;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MonthYearPeriod period = items.get(position);
        holder.name.setText(period.name);
        holder.picked.setVisibility(selectionEnabled ? View.VISIBLE : View.GONE);
        holder.picked.setChecked(period.selected == 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final CheckBox picked;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.backup_entry_label);
            picked = view.findViewById(R.id.backup_entry_selected);
        }
    }
}
