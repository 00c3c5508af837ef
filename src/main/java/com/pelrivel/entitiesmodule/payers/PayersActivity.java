/*
 * Hosts the payer list and the new-payer form in one container and starts with the list. navigate
 * maps target 22 to a new PayerFragment and 25 to NewPayerFragment built from the given arguments;
 * other targets do nothing. Both the back key and the home arrow call goBack.
 */
package com.pelrivel.entitiesmodule.payers;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.communforms.payer.NewPayerFragment;

import app.common.ui.BaseActivity;

public class PayersActivity extends BaseActivity {
    @Override
    public int getContainerId() {
        return R.id.frame_container;
    }
    @Override
    public void navigate(int target, Bundle args) {
        switch (target){
            case 22:
                showFragment(new PayerFragment(), true);
                break;
            case 25:
                showFragment(NewPayerFragment.newInstance(args), true);
                break;
        }
    }
    @Override
    public void onBackPressed(){
        // Unlike PayerDetailsActivity, back goes through goBack instead of finishing the activity.
        goBack();

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payers);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, "");

        showFragment(new PayerFragment(), true);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home ){
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }
}
