/*
 * Displays a numbered block's lines as rows, each pairing a 1-based number with the line at that
 * position; DetailsAdapter sets a new one on a numbered block's nested list at every bind.
 */
package helpcenter.details;

import app.ui.ViewInflater;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.helpcenter.R;

public final class NumberedListAdapter extends RecyclerView.Adapter {

    public final String[] lines;

    public NumberedListAdapter(String[] lines) {
        this.lines = lines;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = ViewInflater.inflate(viewGroup, R.layout.block_list_number_item, viewGroup, false);
        NumberedHolder holder = new NumberedHolder(v);
        // Both views are looked up once per inflated row and kept on the holder, so binding does
        // no view searches.
        holder.number = v.findViewById(R.id.block_collection_item_number);
        holder.text = v.findViewById(R.id.block_text);
        return  holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NumberedHolder holder = (NumberedHolder)viewHolder;
        // Positions start at 0, so the third line (position 2) shows "3".
        holder.number.setText(String.valueOf(position + 1));
        holder.text.setText(lines[position]);
    }

    @Override
    public final int getItemCount() {
        return lines.length;
    }

    /**
     * Inner holder whose two fields are filled by onCreateViewHolder, not by its constructor.
     */
    public final class NumberedHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public TextView number;

        public NumberedHolder(View v) {
            super(v);
        }
    }
}
