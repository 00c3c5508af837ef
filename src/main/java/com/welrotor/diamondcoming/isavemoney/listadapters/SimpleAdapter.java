/*
 * Fills rows of the text_image_view layout with the label and icon resource of each IconItem,
 * reusing the row passed in as convertView when there is one.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import core.money.data.models.IconItem;

import java.util.List;

public class SimpleAdapter extends ArrayAdapter<IconItem> {

    public SimpleAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public SimpleAdapter(Context context, int resource, List<IconItem> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi;
            // The row is inflated below with a null parent, so layout_ attributes on the layout's
            // root are not applied.
            vi = LayoutInflater.from(getContext());
            // Define your item view layout:
            v = vi.inflate(R.layout.text_image_view, null);
        }

        IconItem p = getItem(position);

        if (p != null) {
            TextView tt1 =  v.findViewById(R.id.title);
            ImageView imageView = v.findViewById(R.id.image);


            // The icon is set only when the title view is found; a null item leaves a reused row
            // showing its previous content.
            if (tt1 != null) {
                tt1.setText(p.label);
                imageView.setImageResource(p.iconRes);
            }
        }
        return v;
    }
}
