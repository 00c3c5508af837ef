package app.budget.picker;

import android.os.Bundle;
import android.view.View;

import app.backup2.Category;

import swipe.ItemClickListener;

/**
 * Taps on the day book's rows: an income (kind 0) opens the income form, an expense (kind 1) the
 * expense form, through the host's requests 4 and 3. Positions are shifted by one for the date
 * header. Was QifActivityHolder (stands nowhere).
 */
public final class DayBookRowClickListener implements ItemClickListener {
    public final DayBookFragment fragment;

    public DayBookRowClickListener(DayBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, View view) {
        int index = position - 1;
        if (index < 0 || index >= fragment.listAdapter.items.size()) {
            return;
        }
        Category row = fragment.listAdapter.items.get(index);
        Bundle args = new Bundle();
        args.putLong("id", row.id);
        if (row.kind == 0) {
            fragment.backHandler.onFragmentResult(4, args);
        } else if (row.kind == 1) {
            fragment.backHandler.onFragmentResult(3, args);
        }
    }
}
