/*
 * Hosts the add-expense screen. onCreate builds a NewExpenseFragment from the intent's category,
 * id and isMinimalForm extras. onFragmentResult then routes request codes sent by hosted fragments
 * to the next screen, either replacing the current fragment or pushing one. Dialog results from
 * ContextFragment go to the inherited currentFragment, and both the toolbar's home item and
 * onBackHandled go through handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney;

import app.budget.section.NewSectionFragment;

import app.dialogs.ContextFragment;

import app.form.AccountFormFragment;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.zalvivia.PayeeFragment;

import picker.PickerFragmentFactory;

import expenseform.NewExpenseFragment;
import expenseform.SplitTransactionFragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import ui.ToolbarHelper;

public class AddExpenseActivity extends PermissionActivity implements ContextFragment.NoticeListener{
    @Override public int getContainerId() {
        return R.id.frame;
    }

    @Override public void onDialogAction(Bundle args) {
        // Whatever fragment is current when the dialog answers receives the bundle, so the
        // fragment that opened the dialog must still be current.
        currentFragment.onSaveState(args );
    }

    /**
     * Method onCreate is invoked when activity intialize. Calls the super's onCreate method and returns nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_expense_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,"");

        // copy the form options from the intent extras
        Bundle bundle = new Bundle();
        // Without an intent the form still gets an empty bundle, so isMinimalForm is read as
        // absent.
        if (getIntent() != null) {
            long category = getIntent().getLongExtra("category", -1);
            long budgetId = getIntent().getLongExtra("id", -1);
            boolean isMinimalForm = getIntent().getBooleanExtra("isMinimalForm", false);
            bundle.putBoolean("isMinimalForm", isMinimalForm);
            // -1 is the default for an absent extra, so category and id are forwarded only when
            // the caller sent another value; an explicit -1 is dropped the same way. isMinimalForm
            // is always forwarded, false when absent.
            if (category!=-1){
                bundle.putLong("category",category);}
            if (budgetId!=-1){
                bundle.putLong("id",budgetId);}
        }
        NewExpenseFragment newExpenseFragment = NewExpenseFragment.newInstance(bundle);
        replaceFragment(newExpenseFragment, true);
        ToolbarHelper.setup(this, toolbar,null);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // Home triggers handleBackPress and still falls through to the superclass, whose
            // return value is passed on.
            handleBackPress();
            }
        return super.onOptionsItemSelected(item);}

    @Override
    public void onFragmentResult(int requestCode,Bundle args) {
        // Request codes not listed here are ignored.
        switch (requestCode){
            case (121):{
                // 121 replaces the current form with a split-transaction form. It gets an empty
                // Bundle, so the incoming args are not passed on.
                SplitTransactionFragment splitTransactionFragment = new SplitTransactionFragment();
                splitTransactionFragment.setArguments(new Bundle());
                replaceFragment(splitTransactionFragment,true);
                break;
            }
            case (26):{
                // Codes 26, 5, 175, 3 and 24 push the account form, new-section form, picker,
                // another expense form or payee screen, handing args over unchanged.
                BaseFragment f = AccountFormFragment.newInstance(args);
                pushFragment(f);
                break;
            }
            case (5):{
                NewSectionFragment newSectionFragment = new NewSectionFragment();
                newSectionFragment.setArguments(args);
                pushFragment(newSectionFragment);
                break;
            }
            // The category (57), account (61) and payee (62) forms, opened in create mode from the
            // expense form, hand back what they made (saveFragmentState): back to the expense form, which selects it.
            case (57):
            case (61):
            case (62): {
                saveFragmentState(args);
                break;
            }
            case (175):{BaseFragment f = PickerFragmentFactory.newInstance(args);
                pushFragment(f);
                break;}
            case (3):{
                // Unlike onCreate, this form is built from the result bundle rather than from
                // intent extras.
                NewExpenseFragment newExpenseFragment = NewExpenseFragment.newInstance(args);
                pushFragment(newExpenseFragment);
                break;
            }
            case (24):{
                pushFragment(PayeeFragment.newInstance(args));
                break;
            }

        }
    }

    @Override public void onBackHandled() {
        handleBackPress();
    }
}
