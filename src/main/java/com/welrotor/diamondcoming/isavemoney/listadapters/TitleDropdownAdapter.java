/*
 * Shows every label with the title_simple_spinner_dropdown_item layout in both the selected view
 * and the dropdown, inflating a new row on each call and ignoring convertView.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.ui.ViewInflater;

public class TitleDropdownAdapter extends ArrayAdapter {
    public String[] labels;

    public TitleDropdownAdapter(Context context, int textViewResourceId,
                          String[] labels) {
        super(context, textViewResourceId, labels);
        this.labels = labels;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row;
        row = ViewInflater.inflate(parent,R.layout.title_simple_spinner_dropdown_item, parent, false);

        ((TextView)row.findViewById(R.id.label)).setText(labels[position]);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    public void updateItem(int position, String label){
        // Writes into the array given to the constructor, so the caller's array changes too;
        // position must lie within its bounds.
        this.labels[position] = label;
        notifyDataSetInvalidated();
    }

}
