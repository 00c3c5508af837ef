/*
 * Binds a list of TrashItem objects to RecyclerView rows that each show a name and a date text.
 * The constructor reads the app settings and the months string array once, and onBindViewHolder
 * reuses both for every row. reset swaps the whole list and redraws, while remove only edits the
 * list.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import i.d0.z;

import core.shared.data.models.TrashItem;
import core.shared.data.settings.AppSettings;

import java.util.ArrayList;

public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.ViewHolder> {

    public Context context;
    public ArrayList<TrashItem> items;
    public AppSettings settings;
    public String months[];

    public TrashAdapter(ArrayList<TrashItem> items, Context context) {
        this.context = context;
        this.items = items;
        settings = new AppSettings(context);

        // Loaded once here so each bind can pass the same array to getLabel instead of reading
        // resources again.
        months = this.context.getResources().getStringArray(R.array.months_array);
    }

    public TrashItem get(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }


    /**
     * Only one row layout exists, so every position reports view type 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Edits the backing list only and sends no notification, so the caller has to tell the
     * RecyclerView about the removed position.
     */
    public TrashItem remove(int position) {
        return items.remove(position);
    }

    /**
     * Swaps in the caller's list by reference and redraws every row.
     */
    public void reset(ArrayList<TrashItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    // Create new views (invoked by the layout manager)
    @Override
    public TrashAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trash_item, parent, false);

        TrashAdapter.ViewHolder vh = new TrashAdapter.ViewHolder(view);
        return vh;
    }



    public void onBindViewHolder(TrashAdapter.ViewHolder holder, final int position) {
        TrashAdapter.ViewHolder viewHolder = (TrashAdapter.ViewHolder) holder;

        TrashItem item = items.get(position);
        // Item types 4, 5 and 6 show their stored name as is
        if(item.type == 4 || item.type == 6 || item.type == 5){
            viewHolder.nameView.setText(item.name);
        }
        else {
            // Every other type builds its text from getLabel, using the context and the months
            // array loaded in the constructor.
            viewHolder.nameView.setText(item.getLabel(context, months));
        }

        // The pattern is the date format, a space, then the time format, both read from settings
        // on every bind, so a changed setting shows on the next bind.
        String dateShown = z.L(item.date, settings.getDateFormat()+" "+settings.getTimeFormat());
        viewHolder.dateView.setText(dateShown);
    }

    // inner class to hold a reference to each item of RecyclerView
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.name);
            dateView = (TextView) itemView.findViewById(R.id.date_back);

        }
    }



}
