/*
 * Hosts the detail screens for one payee, identified by the "id" long extra of the launching
 * intent. onCreate reads that id into payeeId, shows the transactions fragment first, then wires
 * the bottom navigation so that onNavigationItemSelected can swap in the transactions, chart or
 * edit fragment, each given the same id as its "id" argument. Every swap goes through the
 * inherited replaceFragment into the container that getContainerId names, with the back stack flag
 * set. The toolbar's up arrow closes the activity.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.payee.PayerChartFragment;
import app.payee.PayeeTxnFragment;
import app.zalvivia.PayeeFragment;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PayeeDetailsActivity extends PermissionActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ContextFragment.NoticeListener {
    /**
     * Id of the payee shown, or -1 when the intent has no "id" extra. Every fragment this activity
     * creates receives it as its "id" argument.
     */
    public long payeeId;
    /**
     * Bottom bar whose item selections go to onNavigationItemSelected. It is assigned near the end
     * of onCreate.
     */
    public BottomNavigationView bottomNavigation;

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Bundle arg = new Bundle();
        arg.putLong("id", payeeId);
        if (itemId == R.id.nav_transactions) {
            PayeeTxnFragment payerTransactionFragment = new PayeeTxnFragment();
            payerTransactionFragment.setArguments(arg);
            replaceFragment(payerTransactionFragment, true);
        } else if (itemId == R.id.nav_chart) {
            PayerChartFragment payerChartFragment = new PayerChartFragment();
            // The chart fragment gets its own Bundle, which holds the same id as arg.
            Bundle chartArg = new Bundle();
            chartArg.putLong("id", this.payeeId);
            payerChartFragment.setArguments(chartArg);
            replaceFragment(payerChartFragment, true);
        } else if (itemId == R.id.nav_edit) {
            // The edit fragment is built through its factory, which takes the shared bundle
            // instead of using setArguments.
            PayeeFragment payeeFragment = PayeeFragment.newInstance(arg);
            replaceFragment(payeeFragment, true);
        }
        return true;
    }


    @Override
    public final void setActionBarTitle(String txt, boolean isNumeric) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(txt);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences prefs = new AppPreferences(getApplicationContext());
        // The theme comes from the app preferences and is applied before the layout is inflated.
        applyTheme(prefs);
        setContentView(R.layout.activity_payee);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = getString(R.string.title_activity_payee_details);
        setupToolbar(toolbar, titleTxt);

        if (getIntent() != null) {
            // A missing extra yields -1. With no intent at all, payeeId keeps the long default of
            // 0.
            this.payeeId = getIntent().getLongExtra("id", -1);
        }

        // finish() asks the system to close the activity, but the rest of onCreate still runs.
        if (this.payeeId == -1) {
            finish();
        }

        Bundle arg = new Bundle();
        arg.putLong("id", payeeId);


        // The bottom navigation is not looked up yet at this point
        ToolbarHelper.setup(this, toolbar, bottomNavigation);

        PayeeTxnFragment payerTransactionFragment = new PayeeTxnFragment();
        payerTransactionFragment.setArguments(arg);
        // Transactions are the default tab, added with the back stack flag set.
        replaceFragment(payerTransactionFragment, true);

        bottomNavigation = findViewById(R.id.bottomNavigation);
        // From here on, bottom bar taps reach onNavigationItemSelected.
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);


    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Handles action from dialog
     *
     * @param data
     */
    @Override
    public final void onDialogAction(Bundle data) {

    }


}
