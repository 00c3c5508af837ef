/*
 * Shows a bullet block's lines as plain text rows, one per array element, in array order;
 * DetailsAdapter creates one for each bullet block it binds.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.R;

public final class StringListAdapter extends RecyclerView.Adapter {

    public final String[] lines;

    public StringListAdapter(String[] lines) {
        this.lines = lines;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = ViewInflater.inflate(viewGroup, R.layout.block_list_item, viewGroup, false);
        TextHolder holder = new TextHolder(v);
        // The text view is found once per row and stored on the holder, so binding only has to set
        // text.
        holder.text = v.findViewById(R.id.block_text);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ((TextHolder)viewHolder).text.setText(lines[position]);
    }

    @Override
    public final int getItemCount() {
        // The row count is the array length, so an empty array shows no rows.
        return lines.length;
    }

    public final class TextHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextHolder(View v) {
            super(v);
        }
    }
}
