/*
 * Builds spinner rows from the parallel arrays labels, icons and proflags. Position 0 is a title
 * row in the title dropdown layout; the last position uses custom_spinner_end and the rest
 * custom_spinner, both with a wrapper painted in a theme colour picked once in the constructor.
 * Other rows show their label, their icon and, when the flag is set and the user is not premium, a
 * pro marker. getView and getDropDownView share getCustomView, except that the dropdown replaces
 * position 0 with an empty View.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import app.access.AccessChecker;
import app.settings.AppPreferences;
import app.shared.view.helper.ViewHelper;

public class SpinnerAdapter extends ArrayAdapter {
    public String[] labels;
    public int[] icons;
    public boolean[] proflags;
    public int wrapperColor;
    public boolean isPremium = false;

    public Context context;
    public AppPreferences settings;
    /**
     * icons and proFlags are read at the same positions as labels, so they need at least as many
     * entries; their index 0 is never read.
     */
    public SpinnerAdapter(Context context, int textViewResourceId,
                          String[] labels, int[] icons, boolean[] proFlags) {
        super(context, textViewResourceId, labels);
        this.labels = labels;
        this.icons = icons;
        this.proflags = proFlags;
        this.context = context;
        settings = new AppPreferences(this.context);
        // Both paths map the theme the same way: 1, 2 and 3 pick primary_dark_0, primary_dark_2
        // and primary_dark_3, any other value primary_dark; from API 23 the getColor overload
        // taking a theme is used, with null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(settings.getTheme() == 1){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_0, null);
            }
            else if(settings.getTheme() == 2){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_2, null);
            }
            else if(settings.getTheme() == 3){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_3, null);
            }
            else {
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark, null);
            }
        }
        else{
            if(settings.getTheme() == 1){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_0);
            }
            else if(settings.getTheme() == 2){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_2);
            }
            else if(settings.getTheme() == 3){
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark_3);
            }
            else {
                wrapperColor = this.context.getResources().getColor(R.color.primary_dark);
            }
        }
        // Read once, so the pro markers follow the premium state at construction time.
        isPremium = AccessChecker.isPremium();
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View row;
        // convertView is ignored; every call inflates a fresh row.
        if(position == 0) {
            row = ViewHelper.inflate(parent,R.layout.title_simple_spinner_dropdown_item, parent, false);

        }
        else{
            // Example: with four labels, positions 1 and 2 get custom_spinner and position 3 gets
            // custom_spinner_end.
            if(position == labels.length-1){
                row = ViewHelper.inflate(parent,R.layout.custom_spinner_end, parent, false);
                ((ViewGroup)row.findViewById(R.id.wrapper)).setBackgroundColor(wrapperColor);
            }
            else {
                row = ViewHelper.inflate(parent,R.layout.custom_spinner, parent, false);
                ((ViewGroup)row.findViewById(R.id.wrapper)).setBackgroundColor(wrapperColor);
            }
        }
        if(position != 0) {
            TextView titleTxt = row.findViewById(R.id.item_title);
            TextView proTxt = row.findViewById(R.id.is_pro);
            if(proflags[position]){
                proTxt.setVisibility(View.VISIBLE);
            }
            else{
                proTxt.setVisibility(View.GONE);
            }
            // Premium hides the marker whatever the flag says.
            if (isPremium) {
                proTxt.setVisibility(View.GONE);
            }
            titleTxt.setText(labels[position]);
            ((ImageView) row.findViewById(R.id.item_icon)).setImageResource(icons[position]);
        }
        else{
            ((TextView)row.findViewById(R.id.label)).setText(labels[position]);
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(position == 0){
            // Position 0 is the title: the dropdown shows an empty View in its place, while
            // getView still draws it as the selected item.
            return new View(this.context);
        }
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    /**
     * proflags is not replaced, and the row count still comes from the array given to the
     * constructor, so the new arrays need at least that many entries.
     */
    public void resetItems(String[] labels, int[] icons){
        this.labels = labels;
        this.icons = icons;
        notifyDataSetInvalidated();
    }

}
