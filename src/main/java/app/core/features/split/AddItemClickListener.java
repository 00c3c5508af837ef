/*
 * Adds one blank part to the split list and redraws it; the part is dated from the form's
 * calendar, so every part shares one date.
 */
package app.core.features.split;

import android.view.View;

import app.backup2.Expense2;
import app.core.features.split.adapter.SplitAdapter;
import com.pelrivel.sharedfeatures.expenseforms.SplitTransactionActivity;

/** The add button puts one more part before the footer, dated as the others. */
public final class AddItemClickListener implements View.OnClickListener {
    public final SplitTransactionActivity activity;

    public AddItemClickListener(SplitTransactionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Expense2 part = new Expense2();
        // Milliseconds to whole seconds; 5999 ms becomes 5.
        part.transactionDate = (int) (activity.calendar.getTimeInMillis() / 1000);
        // Inserting at size minus one keeps the footer last, which needs the footer to already be
        // in the list.
        SplitAdapter.items.add(SplitAdapter.items.size() - 1, part);
        activity.splitAdapter.notifyDataSetChanged();
    }
}
