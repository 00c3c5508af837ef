package app.list;

import app.backup2.ExpenseRow;

/**
 * Applies the row's colour as a tint to the holder's marker icon.
 */
public final class DelayedHighlighter implements Runnable {

    public final BudgetAdapter.BudgetViewHolder holder;
    public final ExpenseRow tags;

    public DelayedHighlighter(
            BudgetAdapter.BudgetViewHolder holder,
            ExpenseRow tags) {
        this.holder = holder;
        this.tags = tags;
    }

    /**
     * Reads categoryId when the task runs and passes it to setColorFilter as the colour.
     */
    @Override
    public final void run() {
        holder.colorMarker.setColorFilter(tags.categoryId);
    }
}
