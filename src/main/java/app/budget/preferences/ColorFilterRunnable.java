/*
 * Applies the colour held in a Settings item's count field as the colour filter on a row's icon,
 * packaged as a Runnable so it can be posted and run later.
 */
package app.budget.preferences;

import app.backup2.Settings;

public final class ColorFilterRunnable implements Runnable {
    public final Settings data;
    public final TransactionListAdapter.ItemViewHolder holder;

    public ColorFilterRunnable(TransactionListAdapter.ItemViewHolder itemViewHolder, Settings settings) {
        this.holder = itemViewHolder;
        this.data = settings;
    }

    @Override
    public final void run() {
        this.holder.getIconView().setColorFilter(this.data.count);
    }
}
