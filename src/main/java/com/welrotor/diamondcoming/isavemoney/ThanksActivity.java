/*
 * Shows an order confirmation screen whose toolbar is titled with order_thanks_confirm. It assigns
 * the tracker inherited from BaseActivity and then records an order_completed event through
 * trackEvent as the screen is created. Selecting any toolbar item closes the screen.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.common.ui.BaseActivity;

public class ThanksActivity extends BaseActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        ab.b(true);
        ab.a(getString(R.string.order_thanks_confirm));

        this.tracker = com.google.firebase.a.a_2.a(this);

        ab.a(true);
        ab.b(R.drawable.ic_clear_black_24dp); // Change X icon
        trackEvent("order_completed", "1", "thank_your");
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish() runs for every selected menu item, not only the home button.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
