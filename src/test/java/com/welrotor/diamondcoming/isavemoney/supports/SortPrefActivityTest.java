package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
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
public class SortPrefActivityTest {

    @Test
    public void theChosenSortOrderIsStoredWhereTheTransactionListsReadIt() throws Exception {
        SortPrefActivity activity = Robolectric.buildActivity(SortPrefActivity.class).setup().get();
        // By default the lists sort on amount (2), largest first (1).
        assertTrue(((RadioButton) activity.findViewById(R.id.sort_on_second)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.sort_order_desc)).isChecked());

        ((RadioButton) activity.findViewById(R.id.sort_on_zero)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.sort_order_asc)).setChecked(true);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        shadow.clickMenuItem(R.id.action_done);

        JSONObject stored = new JSONObject(new AppPreferences(activity).getTransactionAnalyticsDate());
        assertEquals(0, stored.getInt("sort_on"));
        assertEquals(0, stored.getInt("sort_order"));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }
}
