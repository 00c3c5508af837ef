/*
 * Shows the payer list and the form reached from it, inside the inherited fragment container.
 * onCreate adds PayerFragment under an untitled toolbar with no bottom bar. onFragmentResult
 * rebuilds the list for request code 22, opens PayeeFragment from app.payee.ui with the returned
 * bundle for 25, and ignores other codes. The up arrow and onNavigationCleared both defer to the
 * inherited handleBackPress.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.payers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.navigation.PermissionActivity;
import app.payee.ui.PayeeFragment;
import app.payer.transactions.PayerFragment;
import ui.ToolbarHelper;

public class PayersActivity extends PermissionActivity {

    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_payers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = "";
        setupToolbar(toolbar, titleTxt);


        ToolbarHelper.setup(this, toolbar, null);

        // The list is added with the back stack flag set.
        replaceFragment(new PayerFragment(), true);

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
        switch (requestCode) {
            case 22:
                replaceFragment(new PayerFragment(), true);
                break;

            case 25:
                // The result bundle becomes the form's input unchanged.
                replaceFragment(PayeeFragment.newInstance(data), true);
                break;
        }

    }

    @Override
    public final void onNavigationCleared() {
        handleBackPress();
    }

}
