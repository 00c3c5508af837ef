/*
 * Shows one account, taken from the accountId extra, with a bottom navigation bar switching
 * between its transaction list, a chart and an edit form. onFragmentResult first handles helper
 * forms and returned results without touching currentDestination. Any other request code is stored
 * in currentDestination, and 90, 3 or 4 then opens a transfer, expense or income form.
 * currentDestination drives back and home: at 3, 4 or 90 they pop the fragment stack, or finish
 * when one entry is left. Elsewhere handleBackPress does nothing and home finishes the activity.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import android.os.Bundle;
import android.view.MenuItem;

import app.accounts.PayerChartFragment;
import app.accounts.TransactionListFragment;
import app.accounts.TransferFragment;
import app.budget.section.NewSectionFragment;
import app.dialogs.ContextFragment;
import app.form.AccountFormFragment;
import app.income.NewIncomeFragment;
import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import app.zalvivia.PayeeFragment;

import com.welrotor.diamondcoming.isavemoney.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import expenseform.NewExpenseFragment;

import ui.ToolbarHelper;

public class AccountDetailsActivity extends PermissionActivity
        implements BottomNavigationView.OnNavigationItemSelectedListener, ContextFragment.NoticeListener {

    /**
     * accountId is -1 when the intent lacks the extra. currentDestination is 0 after a tab is
     * picked; otherwise it holds the last request code that passed the first switch in
     * onFragmentResult.
     */
    public long accountId; public BottomNavigationView bottomNavigation; public int currentDestination=0;

    @Override public int getContainerId() {
        return R.id.frame;
    }

    @Override public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override public void onDialogAction(Bundle args) {
        currentFragment.onSaveState(args);
    }
    /**
     * Only with currentDestination 3, 4 or 90 does anything happen: one back-stack entry finishes
     * the activity, and more pop one. currentDestination is not reset after a pop.
     */
    @Override public void handleBackPress(){
        switch (currentDestination){
            case 4:
            case 3:
            case 90:{
                // Any exception from the fragment manager here is caught and ignored.
                try{
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        finish();
                    } else {
                        getSupportFragmentManager().popBackStack();
                    }
                } catch(Exception ignored) {  }
            }
        }
    }

    @Override public boolean onNavigationItemSelected(MenuItem item) {
        // Picking a tab resets currentDestination to 0, so home finishes the activity again and
        // handleBackPress does nothing, even if a form was open before.
        currentDestination = 0;
        switch (item.getItemId()) {
            case (R.id.transaction_list): {
                Bundle bundle = new Bundle();
                // The list and edit tabs pass the account under "accountId", but the chart tab
                // uses "id".
                bundle.putLong("accountId", accountId);
                TransactionListFragment transactionListFragment = new TransactionListFragment();
                transactionListFragment.setArguments(bundle);
                replaceFragment(transactionListFragment, true);
                break;
            }
            case (R.id.graph): {
                PayerChartFragment payerChartFragment = new PayerChartFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("id", accountId);
                payerChartFragment.setArguments(bundle);
                replaceFragment(payerChartFragment, true);
                break;
            }
            case (R.id.account_edit): {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", accountId);
                replaceFragment(AccountFormFragment.newInstance(bundle), true);
                break;
            }
            // Unknown items still return true, which lets the bar show them as selected.
            default:
                break;
        }
        return true;
    }

    /**
     * showUp is ignored and the up arrow is always enabled; a null action bar leaves the title
     * unchanged.
     */
    @Override public void setActionBarTitle(String title, boolean showUp) {
        ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setTitle(title);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,getString(R.string.manage_account));
        bottomNavigation=findViewById(R.id.bottom_navigation);

        if (getIntent() != null) {
            accountId = getIntent().getLongExtra("accountId", -1);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("accountId", accountId);

        ToolbarHelper.setup(this, toolbar, bottomNavigation);
        TransactionListFragment transactionListFragment = new TransactionListFragment();
        transactionListFragment.setArguments(bundle);
        // The transaction list is shown first while currentDestination is still 0, so home
        // finishes the activity from here.
        replaceFragment(transactionListFragment, false);

        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // On a form (3, 4 or 90) home acts as back. On a tab page it closes the activity at
            // once, whatever the back stack holds.
            if( currentDestination==4 ||
                    currentDestination==3 ||
                    currentDestination==90){
                handleBackPress();
            }else{
                finish();
            }
        }
        // super still runs after either path, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onFragmentResult(int requestCode, Bundle args) {
        // The forms' add buttons (a new category 5, payee 24, payer 25, account 26) and what the
        // new one hands back to its form (61, 62, 63; a transfer's 91, 92) stay on the form page.
        switch (requestCode) {
            // These cases return early, so currentDestination keeps pointing at the form that
            // asked, and back or home still act on it.
            case (5): {
                NewSectionFragment newSectionFragment = new NewSectionFragment();
                newSectionFragment.setArguments(args);
                pushFragment(newSectionFragment);
                return;
            }
            case (24): pushFragment(PayeeFragment.newInstance(args)); return;
            case (25): pushFragment(app.payee.ui.PayeeFragment.newInstance(args)); return;
            case (26): pushFragment(AccountFormFragment.newInstance(args)); return;
            case (61): case (62): case (63): case (91): case (92): saveFragmentState(args); return;
        }
        // Any code that falls through the first switch lands here, even one the second switch
        // ignores. For example, 3 sets currentDestination to 3 and opens an expense form, after
        // which home pops the stack or finishes.
        currentDestination=requestCode;
        switch (requestCode) {
            case (90):{
                // 90 opens the transfer form in place of the current fragment, passing args on
                // unchanged.
                TransferFragment transferFragment=new TransferFragment();
                transferFragment.setArguments(args);
                replaceFragment(transferFragment,true);
                break;
            }
            case (3): {
                replaceFragment(NewExpenseFragment.newInstance(args), true);
                break;
            }
            case (4): {
                replaceFragment(NewIncomeFragment.newInstance(args), true);
                break;
            }
            default:
                break;
        }
    }
}
