/*
 * Fills the category from history: saved expenses are searched by the trimmed title, and the
 * budget section of the first one that fits names the category.
 */
package shared.app.main.ui.dialog;

import android.view.View;

import com.welrotor.diamondcoming.isavemoney.Dialog.ImportCSVExpenseEdit;

import java.util.ArrayList;

import app.backup2.Budget2;
import app.backup2.Expense2;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;

/**
 * The imported expense dialog's suggestion: the category of the last expense saved under the same
 * title, when there is one.
 */
public class ExpenseEditSuggestionClickListener implements View.OnClickListener {
    public final ImportCSVExpenseEdit dialog;

    public ExpenseEditSuggestionClickListener(ImportCSVExpenseEdit dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String title = dialog.titleInput.getText().toString().trim();
        ArrayList<Expense2> found = new ExpenseDao(dialog.requireContext()).searchByTitle(title);
        for (Expense2 expense : found) {
            Budget2 section = new BudgetSectionDao(dialog.requireContext()).findById(expense.budgetSessionId);
            // The title is checked again here, ignoring case, and an expense whose section lookup
            // gives null is passed over; the first fit in the order searchByTitle returns wins,
            // and when none fits the field is left as it was.
            if (expense.title != null && expense.title.equalsIgnoreCase(title) && section != null) {
                dialog.categoryInput.setText(section.title);
                return;
            }
        }
    }
}
