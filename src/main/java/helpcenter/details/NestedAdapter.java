/*
 * Lists a section's child entries as text rows using the section_line_item layout. Each row gets
 * an ActionClickListener of kind 1 that carries this adapter and the row's HelpEntry.
 * SectionAdapter creates one of these for each section row it binds.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.R;

import holders.NestedHolder;

import model.HelpEntry;

import actions.ActionClickListener;

import java.util.ArrayList;

public final class NestedAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to HelpEntry on bind, so any other element type fails there
     * with a ClassCastException.
     */
    public final ArrayList children;
    public final Context context;
    public final String title;

    public NestedAdapter(Context context, String title, ArrayList children) {
        this.children = children;
        this.context = context;
        this.title = title;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new NestedHolder(ViewInflater.inflate(viewGroup, R.layout.section_line_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NestedHolder h = (NestedHolder)holder;
        HelpEntry child = (HelpEntry)children.get(position);
        h.text.setText(child.text);
        h.itemView.setOnClickListener(new ActionClickListener(1,this, child));
    }

    @Override
    public final int getItemCount() {
        return children.size();
    }

}
