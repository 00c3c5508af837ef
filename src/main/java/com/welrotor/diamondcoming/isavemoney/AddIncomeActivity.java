/*
 * Hosts the add-income screen: onCreate builds a NewIncomeFragment from four intent extras.
 * Request codes from hosted fragments replace the income form, push the payer, account or picker
 * screens, or hand a created item back. Dialog results go to the inherited currentFragment, and
 * both home and onBackHandled go through handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney;

import app.form.AccountFormFragment;

import app.dialogs.ContextFragment;

import app.income.NewIncomeFragment;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.payee.ui.PayeeFragment;

import picker.PickerFragmentFactory;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class AddIncomeActivity extends PermissionActivity implements ContextFragment.NoticeListener {
    @Override public int getContainerId() {
        return R.id.frame;
    }

    @Override public void onDialogAction(Bundle args) {
        currentFragment.onSaveState(args);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_income_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);


        Bundle bundle = new Bundle();
        setupToolbar(toolbar, "");
        // Extras are copied only when the intent carries any. Then all four keys are always put,
        // filled with -1, -1, false and 0 when absent, so the fragment cannot tell a missing
        // category from an explicit -1.
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putLong("category", getIntent().getLongExtra("category", -1));
            bundle.putLong("budgetId", getIntent().getLongExtra("budgetId", -1));
            bundle.putBoolean("isMinimalForm", getIntent().getBooleanExtra("isMinimalForm", false));
            // id defaults to 0 here, while category and budgetId default to -1.
            bundle.putLong("id", getIntent().getLongExtra("id", 0));
        }

        NewIncomeFragment newIncomeFragment = NewIncomeFragment.newInstance(bundle);
        replaceFragment(newIncomeFragment, true);
        ToolbarHelper.setup(this, toolbar, null);

    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onFragmentResult(int requestCode, Bundle args) {
        // Request codes not listed here are ignored.
        switch (requestCode) {
            case (4): {
                // 4 replaces the current form with a new income form built from args instead of
                // pushing it.
                replaceFragment(NewIncomeFragment.newInstance(args), true);
                break;
            }

            case (25): {
                // 25 opens the payee screen from app.payee.ui, the one this activity imports.
                pushFragment(PayeeFragment.newInstance(args));
                break;
            }
            case (26): {
                pushFragment(AccountFormFragment.newInstance(args));
                break;
            }
            // The account (61) and payer (63) forms, opened in create mode from the income form,
            // hand back what they made (saveFragmentState): back to the income form, which selects it.
            case (61):
            case (63): {
                saveFragmentState(args);
                break;
            }
            case (175): {
                BaseFragment f = PickerFragmentFactory.newInstance(args);
                pushFragment(f);
                break;
            }
        }
    }

    @Override public void onBackHandled() {
        handleBackPress();
    }
}
