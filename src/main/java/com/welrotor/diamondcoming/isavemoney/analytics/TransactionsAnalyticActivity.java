/*
 * Shows a transaction list and opens expense or income forms when its fragments ask for them.
 * onCreate applies the stored theme, adds TransactionsFragment with the back stack flag cleared,
 * and sets up a titled toolbar. onFragmentResult answers request code 3 with NewExpenseFragment
 * and 4 with NewIncomeFragment, both given the returned bundle and added with the flag set. The up
 * arrow and onBackHandled both go through the overridden handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.analytics;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.ui.TransactionsFragment;
import app.dialogs.ContextFragment;
import expenseform.NewExpenseFragment;
import app.income.NewIncomeFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

public class TransactionsAnalyticActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void onDialogAction(Bundle data) {

    }

    /**
     * Closes the activity when at most one fragment is on the back stack, otherwise pops it.
     */
    @Override
    public final void handleBackPress() {
        try {

            // A count of 0 or 1 finishes the activity, while 2 or more pops only the top entry.
            // Any exception from the fragment manager is swallowed, leaving the screen as it was.
            int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } catch (Exception ex) {


        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences are kept in the inherited themeSettings field rather than in a local
        // variable.
        this.themeSettings = new AppPreferences(getApplicationContext());
        applyTheme(this.themeSettings);
        setContentView(R.layout.activity_transactions_analytic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = getString(R.string.title_activity_wallet_transactions);

        setupToolbar(toolbar, titleTxt);

        // The arguments stay empty because the list is not tied to any id.
        Bundle arg = new Bundle();

        TransactionsFragment mTransactionsFragment = new TransactionsFragment();
        mTransactionsFragment.setArguments(arg);
        // The first fragment is added with the back stack flag cleared.
        replaceFragment(mTransactionsFragment, false);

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
    public final void onFragmentResult(int requestCode, Bundle data) {
        // Request codes other than 3 and 4 are ignored.
        switch (requestCode) {

            case 3:
                replaceFragment(NewExpenseFragment.newInstance(data), true);
                break;
            case 4:
                replaceFragment(NewIncomeFragment.newInstance(data), true);
                break;

        }
    }

    @Override
    public final void onBackHandled() {
        handleBackPress();
    }

}
