/*
 * Hosts the analytics screen. It applies one of four app themes from the stored theme index, gives
 * the toolbar a matching background drawable, and shows an AnalyticsPagerAdapter in a
 * NonSwipeableViewPager whose page is changed from the options menu. onCreate must set prefs
 * before loadActionBarDrawable runs, because the theme choice and the drawable choice both read
 * the same theme index.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.welrotor.diamondcoming.isavemoney.adapters.AnalyticsPagerAdapter;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import com.pelrivel.utilscommun.views.NonSwipeableViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ForeCastActivity extends PermissionActivity {

    /**
     * Its current page is set only in onCreate, to page 0, and in onOptionsItemSelected.
     */
    NonSwipeableViewPager pager;
    AnalyticsPagerAdapter analyticsAdapter;
    private Drawable actionBarDrawable;
    private AppPreferences prefs;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Picks the toolbar background for theme index 1, 2 or 3, and the default drawable for any
     * other value. On API 23 and later it calls the getDrawable overload that takes a theme,
     * passing null; older versions use the single-argument form. It reads prefs, so it throws if
     * called before onCreate assigns that field.
     */
    private  void loadActionBarDrawable(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (prefs.getThemeChoice() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1, null);
            } else if (prefs.getThemeChoice() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2, null);
            } else if (prefs.getThemeChoice() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3, null);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar, null);
            }

        } else {

            if (prefs.getThemeChoice() == 1) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_1);
            } else if (prefs.getThemeChoice() == 2) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_2);
            } else if (prefs.getThemeChoice() == 3) {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar_3);
            } else {
                actionBarDrawable = getResources().getDrawable(R.drawable.action_bar);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme must run before setContentView so the layout is inflated with the chosen style.
        // For example, index 2 selects AppThemePurple, while 0 or any unknown index falls back to
        // AppThemeOrange.
        prefs = new AppPreferences(getApplicationContext());
        if(prefs.getThemeChoice()==1){
            setTheme(R.style.AppThemeBlueGrey);
        }else if(prefs.getThemeChoice()==2){
            setTheme(R.style.AppThemePurple);
        }else if(prefs.getThemeChoice()==3){
            setTheme(R.style.AppThemeBlue);
        }else{
            setTheme(R.style.AppThemeOrange);
        }

        if(!prefs.getPinCode().equals("")){
            prefs.setLoggedIn();
        }

        setContentView(R.layout.activity_fore_cast);

        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        loadActionBarDrawable();
        toolbar.setBackground(actionBarDrawable);
        setSupportActionBar(toolbar);

        // The action bar is fetched only after setSupportActionBar, so it wraps this toolbar.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setTitle(getString(R.string.title_activity_fore_cast));
        bar.setHomeButtonEnabled(true);

        analyticsAdapter = new AnalyticsPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        pager.setAdapter(analyticsAdapter);
        // Page 0 matches the analytics_pies menu item.
        pager.setCurrentItem(0);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.analytics, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Maps analytics_pies, analytics_lines and analytics_scatters to pages 0, 1 and 2. Any
        // other item, such as the home button, leaves the page unchanged and is only passed to the
        // superclass.
        switch(item.getItemId()){
            case R.id.analytics_pies:
                pager.setCurrentItem(0);
                break;
            case R.id.analytics_lines:
                pager.setCurrentItem(1);
                break;
            case R.id.analytics_scatters:
                pager.setCurrentItem(2);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
