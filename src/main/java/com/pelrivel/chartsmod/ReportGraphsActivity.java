/*
 * Hosts the report charts, a daily bar chart, a daily cubic chart, the per-category bar graph and
 * a category pie chart, one at a time in the frame container. onCreate applies the stored
 * preferences and turns the licence-active flag on for any non-empty licence type before the
 * layout exists, then opens the daily bar chart. The options menu replaces the shown chart with a
 * newly built fragment given an empty Bundle, never animated.
 */
package com.pelrivel.chartsmod;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import lib.common.data.prefs.AppPreferences;
import app.common.ui.BaseActivity;

public class ReportGraphsActivity extends BaseActivity {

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

        applyPreferences(settings);

        if (!settings.getLicenceType().equals("")) {
            settings.setLicenceActive(true);
        }

        setContentView(R.layout.activity_report_graphs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setupToolbar(toolbar, "");


        // Default first fragment to open
        if (savedInstanceState == null) {
            DailyBarChartFragment dailyBarChartFragment = new DailyBarChartFragment();
            Bundle fragmentBundle = new Bundle();
            dailyBarChartFragment.B0(fragmentBundle);
            showFragment(dailyBarChartFragment, false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reports, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up is routed through onBackPressed, which closes the whole activity rather than
            // stepping back through the charts.
            onBackPressed();
        } else if (id == R.id.report_bar_chart) {
            DailyBarChartFragment dailyBarChartFragment = new DailyBarChartFragment();
            Bundle fragmentBundle = new Bundle();
            dailyBarChartFragment.B0(fragmentBundle);
            showFragment(dailyBarChartFragment, false);
        } else if (id == R.id.report_cubic_chart) {
            DailyCubicChartFragment dailyCubicChartFragment = new DailyCubicChartFragment();
            Bundle fragmentBundle = new Bundle();
            dailyCubicChartFragment.B0(fragmentBundle);
            showFragment(dailyCubicChartFragment, false);
        } else if (id == R.id.report_horizontal_bar_chart) {
            // Opens the graph that charts each section of the most recently opened budget.
            CategoryGraphFragment categoryGraphFragment = new CategoryGraphFragment();
            Bundle fragmentBundle = new Bundle();
            categoryGraphFragment.B0(fragmentBundle);
            showFragment(categoryGraphFragment, false);
        } else if (id == R.id.report_horizontal_pie_chart) {
            CategoriesPieFragment categoriesPieFragment = new CategoriesPieFragment();
            Bundle fragmentBundle = new Bundle();
            categoriesPieFragment.B0(fragmentBundle);
            showFragment(categoriesPieFragment, false);
        }
        // Every branch still falls through to the superclass, so unmatched items get the default
        // handling.
        return super.onOptionsItemSelected(item);
    }
}
