/*
 * Hosts the payee list and routes screen requests from its fragments. onCreate shows
 * PayeeFragment, and openScreen replaces the content with PayeeFragment for code 21, or with
 * NewPayeeFragment built from the given bundle for code 24; any other code does nothing.
 */
package com.pelrivel.entitiesmodule.payees;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.payee.NewPayeeFragment;

import app.common.ui.BaseActivity;

public class PayeesActivity extends BaseActivity {

    @Override
    public int getContainerId() {
        return R.id.frame_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payees);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, "");

        showFragment(new PayeeFragment(), true);
    }

    //region ActivityOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Home and back both call goBack(), so the toolbar arrow behaves like the back key.
            goBack();
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion


    /**
     * Intercept the back button click.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void openScreen(int fragmentCode, Bundle data) {

        switch (fragmentCode) {

            case 21:
                showFragment(new PayeeFragment(), true);
                break;

            // The bundle goes to NewPayeeFragment as given, so it may be null (from the add
            // button) or carry a payee id.
            case 24:
                NewPayeeFragment newPayeeFragment = NewPayeeFragment.newInstance(data);
                showFragment(newPayeeFragment, true);
                break;

        }
    }
}
