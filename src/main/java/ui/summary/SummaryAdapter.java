/*
 * Lists categories, with the name as the title and a subtitle built from a string resource.
 * Callers must set items and context before the list is shown.
 */
package ui.summary;

import app.ui.ViewInflater;

import app.backup2.Category;

import com.pelrivel.ismbasescreens.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class SummaryAdapter extends RecyclerView.Adapter {
    public ArrayList<Category> items;
    public Context context;

    public SummaryAdapter() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SummaryViewHolder h = (SummaryViewHolder) holder;
        Category category = this.items.get(position);
        // A null entry sets nothing, so the recycled row keeps its earlier text.
        if (category != null) {
            h.titleText.setText(category.name);
            // The [xxbdgetxx] placeholder in the resource text is replaced by the category's
            // iconName. Text without the placeholder is shown unchanged.
            String text = this.context.getString(2132018032).replace("[xxbdgetxx]", category.iconName);
            h.subtitleText.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, and viewType is not consulted.
        View itemView = ViewInflater.inflate(parent, 2131558918, parent, false);
        SummaryViewHolder holder = new SummaryViewHolder(itemView);
        holder.titleText = itemView.findViewById(R.id.list_summary_title);
        holder.subtitleText = itemView.findViewById(R.id.list_summary_sub_title);
        return holder;
    }

    public static final class SummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;

        public SummaryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
