package app.list;

import app.backup2.ExpenseDetail;

/**
 * Applies the colour filter of the given detail to the holder's marker icon.
 */
public final class ItemHighlighter implements Runnable {

    public final SummaryAdapter.SummaryViewHolder holder;
    public final ExpenseDetail colors;

    public ItemHighlighter(
            SummaryAdapter.SummaryViewHolder holder,
            ExpenseDetail colors) {
        this.holder = holder;
        this.colors = colors;
    }

    /**
     * Reads colors.sequence when the task runs, not when it is built, so later changes to the
     * detail still apply.
     */
    @Override
    public final void run() {
        holder.colorMarker.setColorFilter(colors.sequence);
    }
}
