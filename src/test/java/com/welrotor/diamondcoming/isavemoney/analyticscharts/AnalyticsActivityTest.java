/*
 * Starts the statistics shortcut activity and checks that it launches AnalyticsActivity and
 * finishes itself. It then builds AnalyticsActivity from that same launch intent and checks that
 * DailyChartFragment3 fills the fragment container. The intent passes from the first activity to
 * the second, so the test follows the route the user takes.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.budget.chart.DailyChartFragment3;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.StatisticShortcutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The statistics shortcut passes on to the statistics screen, which opens on income against expense. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsActivityTest {

    @Test
    public void shortcutOpensTheStatistics() {
        StatisticShortcutActivity shortcut = Robolectric.buildActivity(StatisticShortcutActivity.class).setup().get();
        // Robolectric records the activities the shortcut starts instead of running them, so the
        // next started intent is the hand-off to check.
        Intent next = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(AnalyticsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shortcut.isFinishing());

        // The recorded intent builds the real activity, so whatever the shortcut put in it reaches
        // the statistics screen unchanged.
        AnalyticsActivity statistics = Robolectric.buildActivity(AnalyticsActivity.class, next).setup().get();
        // Lets work posted to the main looper run before the container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(statistics.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DailyChartFragment3);
    }
}
