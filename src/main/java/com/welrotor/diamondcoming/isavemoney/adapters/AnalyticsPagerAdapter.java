package com.welrotor.diamondcoming.isavemoney.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pelrivel.chartsmod.CategoriesPieFragment;
import com.pelrivel.chartsmod.LineChartAnalyticsFragment;
import com.pelrivel.chartsmod.ScatterChartFragment;

/**
 * ForeCastActivity's three pages, as its menu names them: the pies (0), the lines (1) and the
 * scatter chart (2) of the older analytics charts.
 */
public final class AnalyticsPagerAdapter extends FragmentPagerAdapter {

    public AnalyticsPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new LineChartAnalyticsFragment();
        }
        if (position == 2) {
            return new ScatterChartFragment();
        }
        return new CategoriesPieFragment();
    }
}
