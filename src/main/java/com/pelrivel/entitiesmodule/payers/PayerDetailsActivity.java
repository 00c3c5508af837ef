/*
 * Hosts one payer's detail screens and switches between them with a bottom navigation bar:
 * transactions, chart and the edit form. onCreate reads the payer id from the launching intent and
 * shows the transaction list first. It then attaches itself as the navigation listener, so each
 * later selection builds a new fragment whose arguments carry that same id. Both the back key and
 * the toolbar's home arrow close the activity.
 */
package com.pelrivel.entitiesmodule.payers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.payer.NewPayerFragment;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import core.app.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;

public class PayerDetailsActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, BaseForm.NoticeDialogListener {

    /**
     * Set once in onCreate from the intent's "id" extra. It is -1 when the extra is absent and
     * stays 0 if there is no intent.
     */
    public long payerId;
    public AppPreferences prefsHelper;
    public BottomNavigationView bottomNavigation;
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returns true for every item, including ids that match no branch, so the bar always marks
        // the tapped item as selected.
        int id = item.getItemId();
        Bundle bundle = new Bundle();
        bundle.putLong("id", payerId);
        if(id == R.id.navigation_transaction){
            PayerTnxFragment fragment = new PayerTnxFragment();
            fragment.setArguments(bundle);
            showFragment(fragment, true);

        }else if (id == R.id.navigation_chart){
            // The chart gets its own bundle with the same "id" key as the other branches.
            PayerChartFragment fragment = new PayerChartFragment();
            Bundle chartBundle = new Bundle();
            chartBundle.putLong("id", payerId);
            fragment.setArguments(chartBundle);
            showFragment(fragment, true);
        }
        else if(id == R.id.navigation_edit){
            showFragment(NewPayerFragment.newInstance(bundle), true);
        }
        return true;
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public void setTitle(String title, boolean showAppName){
        ActionBar actionBar = getSupportActionBar();
        // With no action bar the title is dropped silently; showAppName is not used either way.
        if(actionBar == null) {
            return;
        }
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }
    @Override
    public int getContainerId() {
        return R.id.frame_container;
    }
    @Override
    public void onBackPressed(){
        // Back ends the activity itself instead of passing the press to the base class, so the
        // back key leaves every payer tab at once.
        finish();
    }
    @Override
    public void onNotice(Bundle bundle) {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences object is created and handed to the base class before the layout and
        // toolbar are set up.
        prefsHelper = new AppPreferences(getApplicationContext());
        this.setPrefsHelper(prefsHelper);


        setContentView(R.layout.activity_payer_detail);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, "");

        setupViews();


        // The id must be read before the first fragment is built, since its arguments need it.
        Intent i = getIntent();
        if(i != null){
            payerId = i.getLongExtra("id", -1);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", payerId);
        PayerTnxFragment fragment = new PayerTnxFragment();
        fragment.setArguments(bundle);
        showFragment(fragment, true);
        // The first fragment is shown directly above, not through the navigation listener, which
        // is attached only after it.
        bottomNavigation = findViewById(R.id.BottomNavigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow enabled in setTitle is routed to onBackPressed, so it also finishes the
        // activity.
        if(id == android.R.id.home ){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onStart() {
        super.onStart();
    }
}
