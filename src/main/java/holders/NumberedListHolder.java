package holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Row of a help article's numbered list block; DetailsAdapter sets up its list. */
public final class NumberedListHolder extends RecyclerView.ViewHolder {
    public RecyclerView list;

    public NumberedListHolder(View v) {
        super(v);
    }
}
