/*
 * Recycler adapter that shows one row per ColumnItem of a single CSV column, with the row number
 * as title and the cell value as subtitle. Each bind attaches a new ColumnClickListener that holds
 * this adapter and the row's holder.
 */
package com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.colunmsselect;

import app.ui.ViewInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.ColumnItem;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;

/**
 * {@link RecyclerView.Adapter} that displays the values of one CSV column as {@link ColumnItem}s.
 */
public final class ColumnsAdapter extends RecyclerView.Adapter {

    /**
     * A raw list: onBindViewHolder casts each element to ColumnItem, so any other element type
     * throws ClassCastException when bound.
     */
    public final ArrayList items;
    /**
     * Kept so ColumnClickListener can check whether a provider is present.
     */
    public final ColumnsFragment.ColumnDataProvider listener;


    public ColumnsAdapter(ArrayList items, ColumnsFragment.ColumnDataProvider listener) {
        this.items = items;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = ViewInflater.inflate(parent, R.layout.columns_list_items_layout,parent,false);


        return new ColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnViewHolder columnViewHolder = (ColumnViewHolder) holder;



        // The item is stored on the holder so the click listener can reach the row's data.
        columnViewHolder.item =  (ColumnItem) items.get(position);
        columnViewHolder.titleView.setText(((ColumnItem) items.get(position)).title);
        columnViewHolder.subtitleView.setText(((ColumnItem) items.get(position)).value);

        // A new listener is created on each bind and replaces the one set on the row view.
        final ColumnClickListener clickListener = new ColumnClickListener(this,
                columnViewHolder);

        columnViewHolder.rootView.setOnClickListener(clickListener);




    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    /**
     * Looks up the two text views once per created row view, and RecyclerView reuses the holder
     * across binds.
     */
    public final class ColumnViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView subtitleView;

        public final View rootView;

        /**
         * Reassigned on every bind, so it always refers to the item currently shown.
         */
        public ColumnItem item;

        public ColumnViewHolder(final View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = this.rootView.findViewById( R.id.column_item_title);
            this.subtitleView = this.rootView.findViewById( R.id.column_item_subtitle );

        }


        @Override
        public final String toString() {
            return super.toString() + " '" + subtitleView.getText() + "'";
        }
    }


}
