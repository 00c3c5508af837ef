package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.NamedId;

import java.util.ArrayList;

/**
 * Shows combo items, giving selected ones a separate active layout.
 */
public class ComboBoxAdapter extends RecyclerView.Adapter<ComboBoxAdapter.ViewHolder> {

	public ArrayList<NamedId> items;
	/**
	 * Starts at 0 and is never changed in this class, so getSelectedItem returns 0.
	 */
	public int selectedIndex;

	// Provide a suitable constructor (depends on the kind of dataset)
	public ComboBoxAdapter(ArrayList<NamedId> myDataset) {
		this.items = myDataset;
		Log.d("iSaveMoney", "New Adapter " + items.size());
		selectedIndex = 0;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NamedId item = items.get(position);
		holder.nameView.setText(item.name);
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 2 selects the active layout and type 1 the normal one.
		if (items.get(position).selected) {
			return 2;
		} else {
			return 1;
		}
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView nameView;


		public ViewHolder(View itemView) {

			super(itemView);
			this.nameView = itemView.findViewById(R.id.name);
		}


	}

	// Create new views (invoked by the layout manager)
	@Override
	public ComboBoxAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View view;
		if (viewType == 2) {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.combo_box_item_active, parent, false);
		} else {
			view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.combo_box_item, parent, false);
		}


		return new ViewHolder(view);
	}

	public int getSelectedItem() {
		return selectedIndex;
	}
}
