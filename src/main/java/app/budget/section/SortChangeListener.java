/*
 * Applies a choice from the sort dialog to the owning BudgetSectionFragment: the chosen options
 * replace its sortSettings, and refreshList then redraws the list with them.
 */
package app.budget.section;

import app.sort.SortOptionsBuilder;

public final class SortChangeListener implements SortOptionsDialog.SortSelectionListener {
    public final TransactionItemClickListener owner;

    public SortChangeListener(TransactionItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSortSelected(SortOptionsBuilder selected) {
        BudgetSectionFragment frag = owner.fragment;
        frag.sortSettings = selected;
        frag.refreshList();
    }
}
