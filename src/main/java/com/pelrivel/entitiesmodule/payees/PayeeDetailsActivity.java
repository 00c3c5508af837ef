/*
 * Shows one payee's details in a container whose fragment changes with the bottom navigation bar.
 * onCreate reads the payee id from the launching intent's "id" extra, opens the transaction list
 * first, and only then registers itself as the navigation listener. Each tab selection builds a
 * new fragment (transactions, chart or edit form) and gives it a bundle carrying that same id, so
 * all three screens work on the payee chosen at launch.
 */
package com.pelrivel.entitiesmodule.payees;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.payee.NewPayeeFragment;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import shared.core.data.settings.AppPreferences;
import app.common.ui.BaseActivity;

public class PayeeDetailsActivity extends BaseActivity implements
        BottomNavigationView.OnNavigationItemSelectedListener, BaseForm.NoticeDialogListener {

    public BottomNavigationView bottomNavigation;
    public AppPreferences settings;
    public long payeeId;

    @Override
    public int getContainerId() {
        return R.id.frame_container;
    }

    @Override
    public void updateTitle(String title, boolean withActionBar) {
        // The title is applied whatever withActionBar says; when R() gives null, the method
        // returns without changing anything.
        final v.b.c.a actionBar = R();
        if (actionBar == null)
            return;

        actionBar.u(title);
        actionBar.o(true);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        // This bundle with the payee id serves the transaction and edit branches; the chart branch
        // builds its own bundle with the same key and value.
        bundle.putLong("id", payeeId);

        if (id == R.id.navigation_transaction) {
            PayeeTnxFragment payeeTnxFragment = new PayeeTnxFragment();
            payeeTnxFragment.B0(bundle);
            showFragment(payeeTnxFragment, true);
        }else if(id == R.id.navigation_chart ){
            PayeeChartFragment payeeChartFragment = new PayeeChartFragment();
            Bundle chartBundle = new Bundle();
            chartBundle.putLong("id", payeeId);
            payeeChartFragment.B0(chartBundle);
            showFragment(payeeChartFragment, true);
        }else if(id == R.id.navigation_edit){
            NewPayeeFragment newPayeeFragment = NewPayeeFragment.newInstance(bundle);
            showFragment(newPayeeFragment, true);
        }

        // True is returned for every item id, including ids that match no branch, so the bar marks
        // the tapped item as selected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home goes through onBackPressed, which finishes the activity, and the menu event
            // still reaches the superclass afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        settings = new AppPreferences(this.getApplicationContext());
        setAppPreferences(settings);

        setContentView(R.layout.activity_payee_detail);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, getString(R.string.accounts_details_title));
        M();

        if (getIntent() != null) {
            // getLongExtra yields -1 when the extra is absent; with no intent at all, payeeId
            // keeps its field default of 0.
            payeeId = getIntent().getLongExtra("id", -1);
        }

        if (payeeId == -1) {
            finish();
        }

        // Passing parameters to fragment
        Bundle bundle = new Bundle();
        bundle.putLong("id", payeeId);

        PayeeTnxFragment payeeTransactionFragment = new PayeeTnxFragment();
        payeeTransactionFragment.B0(bundle);
        showFragment(payeeTransactionFragment, true);

        bottomNavigation = findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the whole activity rather than stepping through fragments, so leaving the
        // chart or edit tab also closes the details screen.
        finish();
    }

    @Override
    public void onNotice(Bundle data) {

    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
    }
}
