/*
 * Hands the list and the platform's one-line row layout to ArrayAdapter, which keeps the items.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.backup2.NamedId;

import java.util.List;

/**
 * Shows each NamedId of a list dialog as one row of its name.
 */
public class ListAdapter extends ArrayAdapter<NamedId> {

    public ListAdapter(Context context, List<NamedId> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent inflates or reuses the TextView row; its text is then set to the item's name
        // instead of the item's toString.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
