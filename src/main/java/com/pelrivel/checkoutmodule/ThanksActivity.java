/*
 * Shows an order confirmation screen with a titled toolbar and a clear icon in place of Up;
 * selecting any menu item closes it.
 */
package com.pelrivel.checkoutmodule;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.common.ui.BaseActivity;

public class ThanksActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.order_thanks_confirm));

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_black_24dp);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Finishes on any selected item without checking its id, before the superclass sees it.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
