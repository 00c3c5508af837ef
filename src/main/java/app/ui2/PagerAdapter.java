/*
 * Supplies a two-page pager: a tools page, then a settings page.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.settings3.SettingsFragment;
import app.settings3.ToolsFragment;

public final class PagerAdapter extends FragmentPagerAdapter {


    public PagerAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public int getCount() {
        // Fixes the page count, so getItem is only asked for positions 0 and 1.
        return 2;
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment = null;

        // Each page gets a fresh fragment with an empty argument bundle; any other position would
        // return null.
        switch (pos) {
            case 0:
                fragment = new ToolsFragment();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                break;
            case 1:
                fragment = new SettingsFragment();
                Bundle args0 = new Bundle();
                fragment.setArguments(args0);
                break;
        }

        return fragment;
    }
}
