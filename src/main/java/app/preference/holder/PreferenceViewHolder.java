/*
 * ViewHolder for a preference row that caches child views by id in a SparseArray. The constructor
 * looks up the title, summary, icon, icon frame and one more id up front. It also keeps the row's
 * background and the title's default text colors. findCachedView answers later lookups from the
 * cache and searches the item view only on a miss.
 */
package app.preference.holder;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PreferenceViewHolder extends RecyclerView.ViewHolder
{
    public final Drawable background;
    public ColorStateList defaultTitleColors;
    public boolean dividerVisible;
    /**
     * The initial capacity is 4, while the constructor puts five entries; SparseArray grows as
     * needed.
     */
    public final SparseArray<View> viewCache = new SparseArray<>(4);
    public boolean titleMaxLinesSet;

    public PreferenceViewHolder(View itemView)
    {
        super(itemView);

        final TextView title = itemView.findViewById(android.R.id.title);

        // Ids whose view is absent are still put, with a null value, and findCachedView treats
        // that null as a miss.
        this.viewCache.put(android.R.id.title, title);
        this.viewCache.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
        this.viewCache.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
        this.viewCache.put(2131362642, itemView.findViewById(2131362642));
        this.viewCache.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));

        this.background = itemView.getBackground();

        // Without a title view, defaultTitleColors stays null.
        if (title != null)
            this.defaultTitleColors = title.getTextColors();
    }

    public View findCachedView(int id)
    {
        final SparseArray<View> cache = this.viewCache;

        // try and find view in cache
        View cachedView = cache.get(id);
        if (cachedView != null)
            return cachedView;

        // cached view not found, so find it and add it to cache
        final View foundView = this.itemView.findViewById(id);
        if (foundView != null)
            cache.put(id, foundView);
        return foundView;
    }
}
