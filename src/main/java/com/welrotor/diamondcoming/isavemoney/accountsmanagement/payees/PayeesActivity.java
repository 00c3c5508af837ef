/*
 * Shows the payee list and switches between it and the payee form inside the inherited fragment
 * container. onCreate sets up an untitled toolbar and puts PayeeListFragment first. Fragments
 * report back through onFragmentResult: request code 21 rebuilds the list and 24 opens
 * PayeeFragment with the returned bundle. The up arrow and onNavigationCleared both fall back on
 * the inherited handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.payees;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.navigation.PermissionActivity;
import app.payee.PayeeListFragment;
import app.zalvivia.PayeeFragment;
import ui.ToolbarHelper;

public class PayeesActivity extends PermissionActivity {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payees);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = "";
        setupToolbar(toolbar, titleTxt);


        // No bottom bar is passed on this screen.
        ToolbarHelper.setup(this, toolbar, null);

        replaceFragment(new PayeeListFragment(), true);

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
        // Any request code other than 21 or 24 is ignored.
        switch (requestCode) {
            case 21:
                replaceFragment(new PayeeListFragment(), true);
                break;

            case 24:
                // The result bundle is handed unchanged to the form's factory.
                replaceFragment(PayeeFragment.newInstance(data), true);
                break;
        }

    }

    @Override
    public final void onNavigationCleared() {
        handleBackPress();
    }


}
