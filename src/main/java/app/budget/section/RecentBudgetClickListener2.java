/*
 * On click, reads the pipe-separated "recently_opened" preference and takes its first stored id.
 * If a budget with that id exists, sends its start and end dates, this section's id and the budget
 * id to the fragment's back handler with result code 3. Otherwise the click does nothing.
 */
package app.budget.section;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.backup2.Budget;
import app.db.MonthlyBudgetDao;

import java.util.ArrayList;

public final class RecentBudgetClickListener2 implements View.OnClickListener {

    public final BudgetSectionFragment fragment;

    public RecentBudgetClickListener2(BudgetSectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.getContext();
        SharedPreferences settings = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        BackupManager bm = new BackupManager(context);
        // Room for up to three ids; slots that are never filled stay 0, which later reads as "no
        // recent budget".
        long[] ids = new long[] {0, 0, 0};

        String recovery = settings.getString("recently_opened", "");

        if (recovery != "") {
            // The -1 limit keeps empty pieces, which the loop skips: "12||7|" splits to "12", "",
            // "7", "" and fills ids with 12, 7, 0. A non-numeric piece makes parseLong throw
            // NumberFormatException.
            String[] values = recovery.split("\\|", -1);
            int cnt = 0;
            for (String s : values) {
                if (s == null || s.isEmpty())
                    continue;
                // Entries after the third are ignored.
                if (cnt < 3) {
                    ids[cnt] = Long.parseLong(s);
                    ++cnt;
                }
            }
        }

        // Only the first entry is used, narrowed to int.
        int budgetId = (int) ids[0];

        if (budgetId != 0) {

            ArrayList<Budget> budgets = new MonthlyBudgetDao(fragment.getContext()).listBudgetsById(budgetId);

            // An empty result means no budget has that id, and nothing is sent.
            if (budgets.size() > 0) {

                Budget budget = budgets.get(0);

                Bundle transferBundle = new Bundle();
                transferBundle.putInt("start_date", budget.startDate);
                transferBundle.putInt("end_date", budget.endDate);
                // category ID is set
                transferBundle.putLong("category", fragment.sectionId);
                transferBundle.putLong("budgetId", budget.budgetId);
                fragment.backHandler.onFragmentResult(3, transferBundle);
            }
        }
    }
}
