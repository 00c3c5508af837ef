package holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

/** Row of a help article's block: its text. */
public final class FlatTextHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public FlatTextHolder(View v) {
        super(v);
        text = v.findViewById(R.id.block_text);
    }
}
