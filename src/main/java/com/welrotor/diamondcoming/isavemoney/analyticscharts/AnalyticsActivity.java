/*
 * Shows one of three chart fragments, chosen from the options menu. onCreate loads the
 * preferences, marks the user logged in when the stored PIN code is non-empty, and shows
 * DailyChartFragment3 with the back stack flag cleared. Menu picks replace the chart with
 * DailyChartFragment3, DailyChartFragment2 or IncomeChartsFragment, each with the flag set. Back
 * presses, onBackHandled and the up arrow all finish the activity instead of popping fragments.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.chart.DailyChartFragment2;
import app.budget.chart.DailyChartFragment3;
import app.budget.chart.IncomeChartsFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

public class AnalyticsActivity extends PermissionActivity {
    /**
     * Preferences loaded in onCreate; within this class they are only read there.
     */
    public AppPreferences prefs;


    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public final void handleBackPress() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        // When a PIN code is stored, the session is marked as logged in before the screen is
        // built.
        if (!prefs.getPinCode().equals("")) {
            prefs.setLoggedIn();
        }

        setContentView(R.layout.activity_analytics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = getString(R.string.title_activity_analysis);

        setupToolbar(toolbar, titleTxt);
        ToolbarHelper.setup(this, toolbar, null);


        // The first chart is added with the back stack flag cleared.
        replaceFragment(new DailyChartFragment3(), false);

    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_analytics, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {


        // Each menu pick adds a fresh chart fragment, and the item is still passed to the
        // superclass afterwards.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_analytics_analytics3) {
            replaceFragment(new DailyChartFragment3(), true);
        } else if (id == R.id.action_analytics_chart) {
            replaceFragment(new DailyChartFragment2(), true);
        } else if (id == R.id.action_analytics_multi_chart) {
            replaceFragment(new IncomeChartsFragment(), true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackHandled() {
        // Closes the activity, the same as handleBackPress.
        finish();
    }

}
