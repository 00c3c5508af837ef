/*
 * Hosts a set of analytics chart screens in one container, opening the month comparison view first
 * and letting the options menu swap in the line chart or the multi-chart view. Before the layout
 * is set, any non-empty stored licence type turns the licence-active flag on. Fragments go through
 * the inherited showFragment into the container that getFragmentContainerId names, so the layout
 * set in onCreate must hold that id.
 */
package com.pelrivel.chartsmod;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import lib.common.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;

public class AnalyticsActivity extends BaseActivity {

    public AppPreferences settings;

    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.frame_container;
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        // Only an empty licence type leaves the active flag untouched; the flag is never cleared
        // here.
        if (!settings.getLicenceType().equals("")) {
            settings.setLicenceActive(true);
        }

        setContentView(R.layout.activity_fore_cast);
         Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        setupToolbar(toolbar, getString(R.string.title_activity_fore_cast));


        // Default first fragment to open
        showFragment(new MonthsCompAnalyticsFragment(), false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.analytics, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (id == android.R.id.home) {
            // Up closes the whole activity instead of stepping back through the charts shown
            // before.
            finish();
        } else if (id == R.id.analytics_pies) {

            // Menu switches pass true for the animation flag, while the first fragment opened in
            // onCreate passes false.
            showFragment(new MonthsCompAnalyticsFragment(), true);
        } else if (id == R.id.analytics_lines) {

            showFragment(new LineChartAnalyticsFragment(), true);
        } else if (id == R.id.analytics_scatters) {

            showFragment(new MultiChartsAnalyticsFragment(), true);
        }
        return super.onOptionsItemSelected(item);
    }
}
