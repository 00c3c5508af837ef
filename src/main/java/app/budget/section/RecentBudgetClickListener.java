/*
 * When the add button is tapped, opens the first of the recently opened budgets for this income
 * section. Its start and end dates, its budget id and the section id go to the host with request
 * code 4.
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

public final class RecentBudgetClickListener implements View.OnClickListener {
    public final IncomeDetailsFragment fragment;

    public RecentBudgetClickListener(IncomeDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        IncomeDetailsFragment frag = fragment;
        Context ctx = frag.getContext();

        SharedPreferences prefs = ctx.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        prefs.edit();
        BackupManager backupManager = new BackupManager(ctx);

        // Up to three ids are read; any slot not filled stays 0.
        long[] budgetIds = {0L, 0L, 0L};

        String storedStr = prefs.getString("recently_opened", "");
        if (storedStr != "") {
            // Splitting on the pipe with limit -1 keeps empty pieces, which the loop skips without
            // using a slot, so 12||7| gives 12, 7, 0. A non-numeric piece makes parseLong throw
            // NumberFormatException.
            String[] parts = storedStr.split("\\|", -1);
            int idx = 0;

            for (String val : parts) {
                if (val != null && !val.isEmpty() && idx < 3) {
                    budgetIds[idx++] = Long.parseLong(val, 10);
                }
            }
        }
        int selected = (int) budgetIds[0];

        // A first id of 0 means there is no recent budget, and the tap does nothing; the same
        // holds for an id with no budgets listed.
        if (selected != 0) {
            MonthlyBudgetDao finder = new MonthlyBudgetDao(frag.getContext());
            ArrayList<Budget> budgets = finder.listBudgetsById(selected);
            if (budgets.size() > 0) {
                Budget b = budgets.get(0);
                Bundle options = new Bundle();
                options.putInt("start_date", b.startDate);
                options.putInt("end_date", b.endDate);
                options.putLong("category", frag.categoryId);
                options.putLong("budgetId", b.budgetId);
                frag.backHandler.onFragmentResult(4, options);
            }
        }
    }
}
