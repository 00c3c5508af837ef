package app.budget.section;

import app.sort.SortOptionsBuilder;

/**
 * Applies the chosen sort order to the income list and redraws it.
 */
public final class SortOrderListener implements SortOptionsDialog.SortSelectionListener {

    public final ItemClickListener owner;

    public SortOrderListener(ItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onSortSelected(SortOptionsBuilder options) {
        /*
         * Store the chosen sort order and refresh the list so it reflects
         * the new ordering.
         */
        IncomeDetailsFragment fragment = owner.fragment;
        fragment.sortOrder=options;

        fragment.refreshList();
    }
}
