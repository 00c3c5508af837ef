/*
 * Checks the date-range picker's weekly tab. Selecting tab 1 shows the weekly options and hides
 * the daily ones. Checking "this week" and pressing OK then stores range type 3 as JSON in the
 * analytics date preference and returns the same value to the caller as the typeRange extra.
 * @Config swaps in the plain Application class, so the app's own application class is not created
 * for this test.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.RadioButton;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePrefActivityTest {

    @Test
    public void theWeeklyTabsThisWeekIsStoredAsRangeThree() throws Exception {
        DatePrefActivity activity = Robolectric.buildActivity(DatePrefActivity.class).setup().get();
        activity.tabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weekly_date_options_parent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.daily_date_options).getVisibility());
        ((RadioButton) activity.findViewById(R.id.this_week)).setChecked(true);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        // clickMenuItem invokes the options-item handler for the OK action, which both saves the
        // choice and sets the activity result checked below.
        shadow.clickMenuItem(R.id.action_ok);

        JSONObject stored = new JSONObject(new AppPreferences(activity).getTransactionAnalyticsDate());
        assertEquals(3, stored.getInt("date_range_type"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(3, shadow.getResultIntent().getIntExtra("typeRange", -1));
    }
}
