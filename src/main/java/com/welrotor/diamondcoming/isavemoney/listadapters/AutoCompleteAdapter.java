package com.welrotor.diamondcoming.isavemoney.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * Shows an array of strings as one-line rows; the array is held, not copied.
 */
public class AutoCompleteAdapter extends RecyclerView.Adapter<AutoCompleteAdapter.ViewHolder>
{
	public String[] items;

	// Provide a suitable constructor (depends on the kind of dataset)
	public AutoCompleteAdapter(String[] myDataset, Context context) {
		items = myDataset;
	}
	public String[] getDataSet()
	{
		return items;
	}
	/**
	 * The listener is ignored; no click callbacks are delivered.
	 */
	public void SetOnItemClickListener(final OnItemClickListener listener)
	{
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public ViewHolder(View itemView) {

			super(itemView);
			this.titleView = itemView.findViewById(R.id.title);
		}
	}

	// Create new views (invoked by the layout manager)
	@Override
	public AutoCompleteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
															 int viewType) {
		// create a new view
		View view =
				LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_complete_item, parent, false);

		ViewHolder vh = new ViewHolder(view);
		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		// every row uses the same view type
		return 1;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// position must be within items; a null array fails here and in getItemCount.
		holder.titleView.setText(items[position]);

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return items.length;
	}
	public interface OnItemClickListener
	{
		void onItemClick(View view, int position, int id);
	}
}
