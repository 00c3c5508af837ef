/*
 * Hosts the budget-creation flow in one fragment container. onCreate shows the new-budget form
 * with the launching intent's extras. A fragment result with request code 172 replaces it with the
 * category-selection screen, passing on the returned arguments. Both the toolbar's home item and
 * the back callback go through handleBackPress, and dialog actions are ignored.
 */
package com.welrotor.diamondcoming.isavemoney.budget.createbudget;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.categories.NewBudgetFragment;
import app.budget.categories.SelectCategoriesFragment;
import app.dialogs.ContextFragment;
import app.navigation.PermissionActivity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class CreateBudgetActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void onDialogAction(Bundle arguments) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, "");

        // An intent without extras still gives the form an empty Bundle, so its arguments are
        // never null.
        Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        NewBudgetFragment budgetFormFragment = new NewBudgetFragment();
        budgetFormFragment.setArguments(bundle);
        // The first form is added with false, the category screen below with true.
        replaceFragment(budgetFormFragment, false);

        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            handleBackPress();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onFragmentResult(int requestCode, Bundle arguments) {
        // Any other request code is ignored.
        if (requestCode == 172) {

            SelectCategoriesFragment fragment = new SelectCategoriesFragment();
            fragment.setArguments(arguments);
            replaceFragment(fragment, true);
            return;
        }

    }

    @Override
    public final void onBackHandled() {
        handleBackPress();
    }
}
