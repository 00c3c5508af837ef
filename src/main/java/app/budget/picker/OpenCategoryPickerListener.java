/*
 * Opens PickCategoryCloneActivity with three JSON array strings built from the clone activity's
 * lists. "incomes" holds only the budget items whose categoryId is zero or negative.
 * "incomesCategories" holds every entry of sourceCategories, and "expenses" holds every entry of
 * sourceSubcategoryCategories. Each entry is serialized by its own toJson. The launch goes through
 * the activity's resultLauncher, so the picked result returns to the callback that activity
 * registered.
 */
package app.budget.picker;

import android.content.Intent;
import android.view.View;

import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;
import com.welrotor.diamondcoming.isavemoney.budget.PickCategoryCloneActivity;

import app.backup2.Budget2;
import app.backup2.Payment;

import org.json.JSONArray;

public final class OpenCategoryPickerListener implements View.OnClickListener {
    public final CloneBudgetActivity activity;

    public OpenCategoryPickerListener(CloneBudgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, PickCategoryCloneActivity.class);

        JSONArray cat_type1 = new JSONArray();
        for (Payment income : activity.budgetItems) {
            if (income.categoryId <= 0) {
                cat_type1.put(income.toJson());
            }
        }

        intent.putExtra("incomes", cat_type1.toString());

        JSONArray incomeCategories = new JSONArray();
        for (Budget2 budget : activity.sourceCategories) {
            incomeCategories.put(budget.toJson());
        }

        intent.putExtra("incomesCategories", incomeCategories.toString());

        JSONArray expenseCategories = new JSONArray();
        for (Budget2 budget : activity.sourceSubcategoryCategories) {
            expenseCategories.put(budget.toJson());
        }

        intent.putExtra("expenses", expenseCategories.toString());

        activity.resultLauncher.launch(intent);
    }
}
