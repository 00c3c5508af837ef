/*
 * Hosts the income details screen and routes fragment results by request code, in the same way as
 * the category details screen. It starts with IncomeDetailsFragment, given the intent's "id" when
 * set. Results open the picker, income form, new section, account form or payer form, or rebuild
 * the details screen. Codes 61 and 63 pass their arguments back through saveFragmentState. Dialog
 * results go to the current fragment, and home and back both call handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.budget.formsWrappers;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.section.IncomeDetailsFragment;
import app.budget.section.NewSectionFragment;
import app.dialogs.ContextFragment;
import app.form.AccountFormFragment;
import app.income.NewIncomeFragment;
import app.navigation.PermissionActivity;
import app.payee.ui.PayeeFragment;
import picker.PickerFragmentFactory;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class IncomeDetailsActivity extends PermissionActivity
        implements ContextFragment.NoticeListener {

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
            // -1 marks a missing id; only another value is put in the Bundle.
            long catId = getIntent().getLongExtra("id", -1);
            if (catId != -1) {
                bundle.putLong("id", catId);
            }
        }

        IncomeDetailsFragment incomeDetailsFragment = new IncomeDetailsFragment();
        incomeDetailsFragment.setArguments(bundle);
        replaceFragment(incomeDetailsFragment, true);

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

        // Codes not matched below leave the screen unchanged.
        switch (requestCode) {
            case 175:
                pushFragment(PickerFragmentFactory.newInstance(arguments));
                break;

            case 4:
                // The income form replaces the details screen instead of being pushed over it.
                replaceFragment(NewIncomeFragment.newInstance(arguments), true);
                break;

            // The account (61) and payer (63) forms, opened in create mode from the income form,
            // hand back what they made (saveFragmentState): back to the income form, which selects it.
            case 61:
            case 63:
                saveFragmentState(arguments);
                break;

            case 38:
                // Rebuilds the details screen from the returned arguments in place of the shown
                // fragment.
                IncomeDetailsFragment incomeDetailsFragment = new IncomeDetailsFragment();
                incomeDetailsFragment.setArguments(arguments);
                replaceFragment(incomeDetailsFragment, true);
                break;

            case 5:
                // Pushed, so the section form is added over the current screen.
                NewSectionFragment fragment = new NewSectionFragment();
                fragment.setArguments(arguments);
                pushFragment(fragment);
                break;

            case 26: {
                pushFragment(AccountFormFragment.newInstance(arguments));
                break;
            }

            case 25: {
                // The income form's new-payer button (25), as AddIncomeActivity hosts it.
                pushFragment(PayeeFragment.newInstance(arguments));
                break;
            }
        }
    }

    @Override
    public final void onBackHandled() {
        handleBackPress();
    }
}
