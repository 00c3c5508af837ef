/*
 * Hosts the report charts in a pager whose page is picked from the options menu, with four chart
 * items mapped to pages 0 to 3. onCreate applies one of four themes from the saved theme index
 * before inflating the layout. It then colours the toolbar with the action-bar drawable for that
 * same index.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.welrotor.diamondcoming.isavemoney.adapters.ReportPagerAdapter;
import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.views.NonSwipeableViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ReportGraphsActivity extends BaseActivity {
    NonSwipeableViewPager chartPager;
    ReportPagerAdapter chartAdapter;
    private AppPreferences settings;
    /**
     * Chosen by updateActionBarDrawable from the theme index and applied as the toolbar background
     * in onCreate.
     */
    private Drawable actionBarDrawable;


    private void updateActionBarDrawable(){
        // From API 23 up, the overload taking a Theme is used with null, and older levels use the
        // one-argument form. Both branches map index 1, 2 and 3 to action_bar_1, _2 and _3, and
        // any other value to action_bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(settings.getThemeIndex()==1)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1, null);
            }
            else if(settings.getThemeIndex()==2)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2, null);
            }
            else if(settings.getThemeIndex()==3)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3, null);
            }
            else
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar, null);

        }
        else
        {
            if(settings.getThemeIndex()==1)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            }
            else if(settings.getThemeIndex()==2)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            }
            else if(settings.getThemeIndex()==3)
            {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            }
            else
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPreferences(getApplicationContext());
        // setTheme runs before setContentView so the layout inflates with the chosen theme;
        // indices 1 to 3 pick blue-grey, purple and blue, and any other value gives orange.
        if(settings.getThemeIndex()==1)
        {
            this.setTheme(R.style.AppThemeBlueGrey);
        }
        else if(settings.getThemeIndex()==2)
        {
            this.setTheme(R.style.AppThemePurple);
        }
        else if(settings.getThemeIndex()==3)
        {
            this.setTheme(R.style.AppThemeBlue);
        }
        else
            this.setTheme(R.style.AppThemeOrange);

        // Only a non-empty saved key sets the present flag; this screen never clears it.
        if(!settings.getSavedKey().equals(""))
            settings.setSavedKeyPresent(true);
        setContentView(R.layout.activity_report_graphs);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        updateActionBarDrawable();
        // The background is set before the toolbar becomes the support action bar, using the
        // drawable just computed.
        toolbar.setBackground(actionBarDrawable);
        setSupportActionBar (toolbar);
        ActionBar mySupportActionBar = getSupportActionBar();
        mySupportActionBar.b (true);
        mySupportActionBar.a (getString(R.string.title_activity_report_graphs));
        mySupportActionBar.a (true);
        chartAdapter = new ReportPagerAdapter(getSupportFragmentManager());
        chartPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        chartPager.setAdapter(chartAdapter);
        // Opens on page 0; the other pages are reached through the menu.
        chartPager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reports, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch the chart page for the selected menu item
        int id = item.getItemId();
        // Each chart menu item selects a fixed page from 0 to 3; other items go only to the
        // default handling in super.
        switch(id){
            case R.id.report_bar_chart:
                chartPager.setCurrentItem(0);
                break;
            case R.id.report_cubic_chart:
                chartPager.setCurrentItem(1);
                break;

            case R.id.report_horizontal_bar_chart:
                chartPager.setCurrentItem(2);
                break;
            case R.id.report_horizontal_pie_chart:
                chartPager.setCurrentItem(3);
                break;
            default:
        };

        return super.onOptionsItemSelected(item);
    }



}
