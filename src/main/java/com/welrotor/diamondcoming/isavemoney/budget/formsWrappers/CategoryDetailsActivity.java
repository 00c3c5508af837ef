/*
 * Hosts the category details screen and routes fragment results by request code. It starts with
 * BudgetSectionFragment, given the intent's "id" when one is set. Each code either replaces the
 * shown fragment or pushes a new one, such as the picker, expense, split, account, payee and
 * sub-category screens. Codes 57, 61 and 62 instead return their arguments through
 * saveFragmentState. Dialog results go to the current fragment, and back and home both call
 * handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.budget.formsWrappers;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.section.BudgetSectionFragment;
import app.budget.section.NewSectionFragment;
import app.budget.section.SubCategoryFragment;
import app.dialogs.ContextFragment;
import app.form.AccountFormFragment;
import app.navigation.PermissionActivity;
import app.zalvivia.PayeeFragment;
import expenseform.NewExpenseFragment;
import expenseform.SplitTransactionFragment;
import picker.PickerFragmentFactory;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class CategoryDetailsActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void onDialogAction(Bundle arguments) {
        // Dialog results are handed to the screen shown.
        currentFragment.onSaveState(arguments);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        Bundle bundle = new Bundle();
        setupToolbar(toolbar, "");

        if (getIntent() != null) {
            // -1 is the no-id value, and only a real id is copied into the fragment's arguments.
            long catId = getIntent().getLongExtra("id", -1);
            if (catId != -1) {
                bundle.putLong("id", catId);
            }
        }

        BudgetSectionFragment sectionFragment = new BudgetSectionFragment();
        sectionFragment.setArguments(bundle);
        replaceFragment(sectionFragment, true);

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
        // Request codes not listed here are ignored. Each code's choice of pushFragment or
        // replaceFragment decides how the new screen stands to the shown one.
        switch (requestCode) {
            case 175:
                pushFragment(PickerFragmentFactory.newInstance(arguments));
                break;

            case 3:
                replaceFragment(NewExpenseFragment.newInstance(arguments), true);
                break;

            case 121:
                // This fragment is given a new, empty Bundle, not the result's arguments.
                SplitTransactionFragment fragment1 = new SplitTransactionFragment();
                Bundle arguments1 = new Bundle();
                fragment1.setArguments(arguments1);
                replaceFragment(fragment1, true);
                break;

            // The category (57), account (61) and payee (62) forms, opened in create mode from the
            // expense form, hand back what they made (saveFragmentState): back to the expense form, which selects it.
            case 57:
            case 61:
            case 62:
                saveFragmentState(arguments);
                break;

            // Shows a new section fragment built from the returned arguments in place of the
            // current one.
            case 17:
                BudgetSectionFragment budgetFormFragment = new BudgetSectionFragment();
                budgetFormFragment.setArguments(arguments);
                replaceFragment(budgetFormFragment, true);
                break;

            case 5:
                NewSectionFragment fragment = new NewSectionFragment();
                fragment.setArguments(arguments);
                pushFragment(fragment);
                break;

            case 26: {
                pushFragment(AccountFormFragment.newInstance(arguments));
                break;
            }

            // return ends the method just as break would, since nothing runs after the switch.
            case 24: {
                pushFragment(PayeeFragment.newInstance(arguments));
                return;
            }

            // The last case, so it needs no break.
            case 180: {
                SubCategoryFragment neFragment = new SubCategoryFragment();
                neFragment.setArguments(arguments);
                pushFragment(neFragment);

            }
        }
    }

    @Override
    public final void onBackHandled() {
        handleBackPress();
    }
}
