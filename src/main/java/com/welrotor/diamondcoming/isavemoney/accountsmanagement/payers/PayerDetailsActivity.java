/*
 * Hosts the detail screens for one payer, whose id comes from the "id" long extra of the launching
 * intent. onCreate stores that id, shows PayerTransactionFragment first and listens to the bottom
 * navigation. After that, onNavigationItemSelected swaps in PayerTransactionFragment,
 * PayerEditFragment or PayeeFragment, each carrying the id under "id". All swaps use the inherited
 * replaceFragment with the back stack flag set, and the toolbar's up arrow closes the activity.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import app.dialogs.ContextFragment;
import app.payee.ui.PayeeFragment;
import app.payer.transactions.PayerEditFragment;
import app.payer.transactions.PayerTransactionFragment;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class PayerDetailsActivity extends PermissionActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ContextFragment.NoticeListener {
    /**
     * Read once in onCreate. It is -1 when the extra is absent and 0 when there is no intent, and
     * either value is passed on to the fragments as is.
     */
    public long payerId;


    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void setCurrentFragment(BaseFragment fragment) {
        // Keeps the given fragment in the inherited currentFragment field.
        this.currentFragment = fragment;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Bundle arg = new Bundle();
        arg.putLong("id", payerId);
        if (itemId == R.id.nav_transactions) {
            PayerTransactionFragment payerTransactionFragment = new PayerTransactionFragment();
            payerTransactionFragment.setArguments(arg);
            replaceFragment(payerTransactionFragment, true);
        } else if (itemId == R.id.nav_chart) {
            // The chart item opens PayerEditFragment, using a separate Bundle that holds the same
            // id.
            PayerEditFragment payerEditFragment = new PayerEditFragment();
            Bundle chartArg = new Bundle();
            chartArg.putLong("id", this.payerId);
            payerEditFragment.setArguments(chartArg);
            replaceFragment(payerEditFragment, true);
        } else if (itemId == R.id.nav_edit) {
            // The edit item uses PayeeFragment from app.payee.ui, built through its factory with
            // the shared bundle.
            PayeeFragment payerFormFragment = PayeeFragment.newInstance(arg);
            replaceFragment(payerFormFragment, true);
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
        applyTheme(prefs);
        setContentView(R.layout.activity_payer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Starts with an empty title, which setActionBarTitle can replace later.
        String titleTxt = "";
        setupToolbar(toolbar, titleTxt);

        if (getIntent() != null) {
            this.payerId = getIntent().getLongExtra("id", -1);
        }


        Bundle arg = new Bundle();
        arg.putLong("id", payerId);

        // null is passed as the third argument; the payee detail screen passes its bottom bar
        // field there instead.
        ToolbarHelper.setup(this, toolbar, null);

        PayerTransactionFragment payerTransactionFragment = new PayerTransactionFragment();
        payerTransactionFragment.setArguments(arg);
        replaceFragment(payerTransactionFragment, true);

        // The bottom bar is only a local variable here, so no other method of the class can reach
        // it after onCreate.
        BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);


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
