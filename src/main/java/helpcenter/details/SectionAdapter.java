/*
 * Builds the expandable section list: each row shows a HelpSection's title, and its inner list
 * gets a new NestedAdapter over that section's entries. The arrow and the inner list's visibility
 * are driven by a ToggleClickListener attached once when the row is created. Expand state
 * therefore belongs to the row holder, not to the section bound into it.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.R;

import holders.SectionHolder;

import model.HelpSection;

import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends RecyclerView.Adapter {

    /**
     * Public and reassignable; getItemCount reads its current size on each call.
     */
    public List<HelpSection> sections;
    public final Context context;

    public SectionAdapter(Context context, ArrayList<HelpSection> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = ViewInflater.inflate(viewGroup, R.layout.section_item, viewGroup, false);
        SectionHolder holder = new SectionHolder(v);
        // One toggle per row keeps its expanded flag in step with the row's list across rebinds.
        holder.itemView.setOnClickListener(new ToggleClickListener(this, holder));
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionHolder sectionHolder = (SectionHolder)holder;
        HelpSection answer = sections.get(position);
        sectionHolder.title.setText(answer.title);
        // A new nested adapter over the section's title and entries is made on every bind.
        NestedAdapter adapter = new NestedAdapter(context, answer.title, answer.entries);
        sectionHolder.list.setAdapter(adapter);
    }

    @Override
    public final int getItemCount() {
        return sections.size();
    }
}
