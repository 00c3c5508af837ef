package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

/** Row of a help section: its title, the arrow that shows whether it is open, its articles. */
public final class SectionHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView arrow;
    public final RecyclerView list;

    public SectionHolder(View v) {
        super(v);
        title = v.findViewById(R.id.section_title);
        arrow = v.findViewById(R.id.section_arrow);
        list = v.findViewById(R.id.section_list);
        list.setLayoutManager(new LinearLayoutManager(v.getContext()));
    }
}
