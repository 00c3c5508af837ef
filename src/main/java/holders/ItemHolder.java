package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

/** Row of a help article in a list: its text. */
public final class ItemHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public ItemHolder(View v) {
        super(v);
        text = v.findViewById(R.id.section_line_text);
    }
}
