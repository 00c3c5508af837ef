/*
 * Hosts a two-page pager that cannot be swiped and is switched by two buttons. Page 0 belongs to
 * shareButton and page 1 to exportButton, and the buttons swap colors to mark the active page.
 * Dialog actions are passed to the fragment on the current page so it can save the bundle. The
 * remaining interface callbacks do nothing, and getTitleText returns null.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.dialogs.ContextFragment;
import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.utilscommun.views.NonSwipeableViewPager;

import app.logging.Logger;
import app.ui2.PagerAdapter;
import ui.ToolbarHelper;

public class ToolsAndSettingsActivity extends PermissionActivity implements ContextFragment.NoticeListener {

    public Button exportButton;
    public Button shareButton;

    public NonSwipeableViewPager viewPager;
    public PagerAdapter pagerAdapter;

    public AppPreferences settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getApplicationContext());
        applyTheme(settings);

        // A non-empty PIN code marks the session as logged in when this screen opens.
        if (!settings.getPinCode().equals(""))
            settings.setLoggedIn();

        setContentView(2131558486);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getThemeColor());
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        exportButton = findViewById(R.id.exchange_mode_button);
        shareButton = findViewById(R.id.share_button);

        actionBar.setDisplayHomeAsUpEnabled(true);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), 0);

        viewPager = findViewById(R.id.exchange_mode_fragment_holder);
        viewPager.setAdapter(pagerAdapter);

        // The starting colors match page 0: the active button shows accent text on the fixed
        // background color, and the other button the reverse.
        shareButton.setTextColor(getThemeAccentColor());
        shareButton.setBackgroundColor(getResources().getColor(2131100807));

        exportButton.setTextColor(getResources().getColor(2131100807));
        exportButton.setBackgroundColor(getThemeAccentColor());

        viewPager.setCurrentItem(0);

        // Selecting page 1 swaps the colors so the pressed button takes accent text on the fixed
        // background.
        exportButton.setOnClickListener((View v) -> {
            exportButton.setTextColor(getThemeAccentColor());
            exportButton.setBackgroundColor(getResources().getColor(2131100807));

            shareButton.setTextColor(getResources().getColor(2131100807));
            shareButton.setBackgroundColor(getThemeAccentColor());

            viewPager.setCurrentItem(1);
        });

        // Mirrors the export handler: it returns to page 0 and restores the starting colors.
        shareButton.setOnClickListener((View v) -> {
            shareButton.setTextColor(getThemeAccentColor());
            shareButton.setBackgroundColor(getResources().getColor(2131100807));

            exportButton.setTextColor(getResources().getColor(2131100807));
            exportButton.setBackgroundColor(getThemeAccentColor());

            viewPager.setCurrentItem(0);
        });

        ToolbarHelper.setup(this, toolbar, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void setCurrentFragment(BaseFragment fragment) {

    }

    @Override
    public final void setActionBarTitle(String title, boolean isSigned) {

    }

    @Override
    public final String getTitleText() {
        return null;
    }

    @Override
    public final void onPermissionsResult(int[] treatedPermissions) {

    }

    @Override
    public final void onTitleSet(String title) {

    }

    @Override
    public final void onKeyboardHidden() {

    }

    @Override
    public final void handleBackPress() {

    }

    @Override
    public final void onDialogDismissed() {

    }

    @Override
    public final void onDialogAction(Bundle optionalData) {
        // Logs the current page index before the lookup.
        Logger.log("...." + viewPager.getCurrentItem());

        // The tag is built from the pager's view id and the current position. If no fragment
        // carries that tag, for example when the page was never created, the null check skips
        // saving.
        BaseFragment f = (BaseFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.exchange_mode_fragment_holder + ":" + viewPager.getCurrentItem());
        if (f != null) {
            f.onSaveState(optionalData);
            Logger.log("1....");
        }
    }

    @Override
    public final void onFragmentResult(int partialAction, Bundle flowData) {

    }

    @Override
    public final void onNavigationCleared() {

    }

}
