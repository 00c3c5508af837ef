/*
 * Expands or collapses one section row: each click flips the expanded flag, swaps the arrow icon
 * and shows or hides the row's inner list.
 */
package helpcenter.details;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.pelrivel.helpcenter.R;

import holders.SectionHolder;

public final class ToggleClickListener implements View.OnClickListener {

    public final SectionAdapter adapter;
    /**
     * Starts false, so the first click always expands: the arrow points up and the list becomes
     * visible.
     */
    public boolean expanded = false;
    public final SectionHolder holder;

    public ToggleClickListener(SectionAdapter adapter, SectionHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (expanded) {
            Drawable arrow = adapter.context.getResources().getDrawable(R.drawable.ic_arrow_down);
            holder.arrow.setImageDrawable(arrow);
            expanded = false;
            // GONE rather than INVISIBLE, so the collapsed list takes no space in the row.
            holder.list.setVisibility(View.GONE);
        } else {
            Drawable arrow = adapter.context.getResources().getDrawable(R.drawable.ic_arrow_up);
            holder.arrow.setImageDrawable(arrow);
            expanded = true;
            holder.list.setVisibility(View.VISIBLE);
        }
    }
}
