/*
 * Shows one report chart at a time, chosen from the options menu. onCreate applies the stored
 * theme and marks the user logged in when the stored PIN code is non-empty. It adds
 * DailyChartFragment only on a fresh start, because after recreation the fragment manager restores
 * the chart that was shown. Each menu pick replaces the chart with DailyChartFragment,
 * DailyChartFragment2, DailyChartFragment3 or IncomeChartsFragment, with the back stack flag
 * cleared. The up arrow finishes the activity.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;

import app.budget.chart.DailyChartFragment;
import app.budget.chart.DailyChartFragment2;
import app.budget.chart.DailyChartFragment3;
import app.budget.chart.IncomeChartsFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import ui.ToolbarHelper;

public class ReportGraphsActivity extends PermissionActivity {


    /**
     * Loaded in onCreate for the theme and the PIN check.
     */
    public AppPreferences prefs;


    @Override
    public final int getContainerId() {
        return R.id.fragment_container;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getApplicationContext());
        applyTheme(prefs);
        // A non-empty stored PIN code marks the session as logged in.
        if (!prefs.getPinCode().equals("")) {
            prefs.setLoggedIn();
        }

        setContentView(R.layout.activity_report_graphs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        String titleTxt = "";
        setupToolbar(toolbar, titleTxt);
        ToolbarHelper.setup(this, toolbar, null);

        // savedInstanceState is null only on a fresh start, so the first chart is added only once.
        // After recreation the fragment manager brings back the chart that was shown.
        if (savedInstanceState == null) {
            Bundle arg = new Bundle();
            DailyChartFragment reportFragment = new DailyChartFragment();
            reportFragment.setArguments(arg);
            replaceFragment(reportFragment, false);
        }
    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report_graphs, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every chart gets a fresh, empty argument bundle. The item is then passed to the
        // superclass whichever branch ran.
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (id == R.id.action_report_graphics) {
            Bundle arg = new Bundle();
            DailyChartFragment reportFragment = new DailyChartFragment();
            reportFragment.setArguments(arg);
            replaceFragment(reportFragment, false);
        } else if (id == R.id.action_report_chart) {
            Bundle arg = new Bundle();
            DailyChartFragment2 reportFragment = new DailyChartFragment2();
            reportFragment.setArguments(arg);
            replaceFragment(reportFragment, false);
        } else if (id == R.id.action_report_breakdown) {
            Bundle arg = new Bundle();
            DailyChartFragment3 reportFragment = new DailyChartFragment3();
            reportFragment.setArguments(arg);
            replaceFragment(reportFragment, false);
        } else if (id == R.id.action_report_multi_chart) {
            Bundle arg = new Bundle();
            IncomeChartsFragment reportFragment = new IncomeChartsFragment();
            reportFragment.setArguments(arg);
            replaceFragment(reportFragment, false);
        }


        return super.onOptionsItemSelected(item);
    }

}
