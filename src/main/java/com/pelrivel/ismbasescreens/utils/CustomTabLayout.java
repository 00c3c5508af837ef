/*
 * A TabLayout whose tabs each get the inflated custom_tab view, carrying the tab's text and icon,
 * in place of the default tab view.
 */
package com.pelrivel.ismbasescreens.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Gives every tab the custom_tab layout, filled with the tab's text and icon.
    @Override
    public void addTab(Tab tab, boolean setSelected) {
        // Inflated with no parent; the tab takes ownership of the view through setCustomView.
        View _v = inflate(getContext(), R.layout.custom_tab, null);
        ((TextView)_v.findViewById(R.id.text)).setText(tab.getText());
        ((ImageView)_v.findViewById(R.id.image)).setImageDrawable(tab.getIcon());
        // Text and icon are copied once, at add time; set before super.addTab so the tab is added
        // already carrying it.
        tab.setCustomView(_v);
        super.addTab(tab, setSelected);
    }
}
