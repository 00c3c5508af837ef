package holders;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

/** Row of a help article's bullet list block: the list of its lines. */
public final class BulletListHolder extends RecyclerView.ViewHolder {
    public final RecyclerView list;

    public BulletListHolder(View v) {
        super(v);
        list = v.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(v.getContext()));
    }
}
