/*
 * Shows BudgetSectionFragment for the id passed in the launching intent, inside the budget section
 * container. The overridden replaceFragment slides the fragment in, tags it and puts it on the
 * back stack regardless of the flag. onCreate builds the argument bundle from the "id" extra, sets
 * an untitled toolbar and adds the fragment. The back press, onBackHandled and the up arrow all
 * finish the activity, and the menu inflated from menu_transactions gets no handling beyond the up
 * arrow.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.section.BudgetSectionFragment;
import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import ui.ToolbarHelper;

public class ChartTnxActivity extends PermissionActivity {


    /**
     * Shows the fragment with a slide animation; the transaction always goes onto the back stack.
     *
     * @param fragment
     */
    @Override
    public final void replaceFragment(BaseFragment fragment, boolean addToBackstack) {
        // addToBackstack is ignored, and getContainerId is not consulted. Enter and exit slide,
        // while the two 0 pop animations mean none. Any exception during the transaction is
        // swallowed, so a failed commit leaves the current fragment in place.
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 0, 0);
            String tag = "BudgetSectionItem";
            fragmentTransaction.replace(R.id.budget_section_container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } catch (Exception ex) {


        }
    }

    @Override
    public final void handleBackPress() {

        finish();

    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chart_tnx);
        Toolbar toolbar = findViewById(R.id.toolbar);

        getSupportActionBar();

        setupToolbar(toolbar, "");

        Bundle arg = new Bundle();

        // Without an intent the bundle stays empty; with an intent but no extra, "id" is -1.
        if (getIntent() != null) {
            arg.putLong("id", getIntent().getLongExtra("id", -1));
        }


        BudgetSectionFragment mTransactionsFragment = new BudgetSectionFragment();
        mTransactionsFragment.setArguments(arg);
        // This still lands on the back stack because of the override above.
        replaceFragment(mTransactionsFragment, true);

        ToolbarHelper.setup(this, toolbar, null);

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_transactions, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackHandled() {
        // Closes the activity, the same as handleBackPress.
        finish();
    }


}
