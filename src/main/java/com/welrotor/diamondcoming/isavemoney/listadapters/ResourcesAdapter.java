/*
 * Lists HelpSection titles, one resource_item row per section; selectedIndex starts at 0 and
 * nothing in this class changes it afterwards.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.shared.view.helper.ViewHelper;
import model.HelpSection;

import java.util.ArrayList;

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ViewHolder>{

    public int selectedIndex;

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so all rows share one holder pool.
        return 1;
    }

    public ArrayList<HelpSection> resources;

    public HelpSection getItem(int position){
        return resources.get(position);
    }

    public ResourcesAdapter(ArrayList<HelpSection> resources, Context context){
        this.resources = resources;
        // Hands the list to ViewHelper.logValue with the "New Adapter " prefix and the
        // "iSaveMoney" tag, once per adapter.
        ViewHelper.logValue(new StringBuilder("New Adapter "), this.resources, "iSaveMoney");
        selectedIndex = 0;
    }
    @Override
    public ResourcesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = ViewHelper.inflate(viewGroup,R.layout.resource_item, viewGroup, false);
        return new ResourcesAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ResourcesAdapter.ViewHolder viewHolder, int i) {
        final HelpSection resource = this.resources.get(i);
        viewHolder.name.setText(resource.title);
    }

    /**
     * Returns the stored index, not the HelpSection; getItem gives the section.
     */
    public int getSelectedItem(){
        return this.selectedIndex;
    }

    public int getItemCount() {
        return this.resources.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
