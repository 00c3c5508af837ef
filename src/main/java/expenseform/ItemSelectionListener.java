/*
 * Reacts to a spinner pick by loading the chosen budget section's subsections and refreshing the
 * item list for that section.
 */
package expenseform;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    public final NewExpenseFragment form;

    public ItemSelectionListener(NewExpenseFragment f) {
        form = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        // Skips work when the fragment is detached, because the form methods below may need a
        // context.
        if (form.getContext() == null || !form.isAdded()) return;

        // Positions at or beyond the size of budgetSections are ignored.
        if (position < form.budgetSections.size()) {
            var budget = form.budgetSections.get(position);
            form.loadSubsections(budget.id);

            // A section with id 0 or below updates with an empty name instead of its own name.
            if (budget.id > 0) {
                form.updateItemsFor(budget.name);
            } else {
                form.updateItemsFor("");
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
