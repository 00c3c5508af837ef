/*
 * Drives AppWidgetConfigureActivity with and without a widget id. On save, it checks the stored
 * show-expense and show-income flags, the RESULT_OK reply carrying the widget id, and the update
 * broadcast sent to the bound widget's provider. Launched with no widget id, the screen must close
 * at once as cancelled.
 */
package com.welrotor.diamondcoming.isavemoney.appwidgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Switch;

import androidx.test.core.app.ApplicationProvider;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWidgetConfigureActivityTest {

    @Test
    public void savingStoresTheWidgetsButtonsAndHandsTheWidgetBack() {
        // Widget id 7 is the one that must come back in the result and in the update broadcast.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();
        ((Switch) activity.findViewById(R.id.widgetSettings_showExpense_switchWidget)).setChecked(true);
        activity.findViewById(R.id.widget_settings_save_button).performClick();

        AppPreferences preferences = new AppPreferences(activity);
        assertTrue(preferences.preferences.getBoolean("pref_widget_show_expense", false));
        // The default passed is true, so this passes only if the activity wrote false for income.
        assertEquals(false, preferences.preferences.getBoolean("pref_widget_show_income", true));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(7, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingAsksThePlacedWidgetToUpdate() {
        Application app = ApplicationProvider.getApplicationContext();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ISaveMoneyAppWidgetProvider.class);
        // Binds widget 7 to ISaveMoneyAppWidgetProvider in the shadow manager, so saving has a
        // placed widget to update.
        Shadows.shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(7, info);
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class, intent).setup().get();
        activity.findViewById(R.id.widget_settings_save_button).performClick();

        // The first broadcast the application sent is the update.
        Intent update = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(info.provider, update.getComponent());
        assertArrayEquals(new int[]{7}, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void withoutAWidgetTheScreenClosesCancelled() {
        // No widget id extra is given, so there is nothing to configure.
        AppWidgetConfigureActivity activity = Robolectric.buildActivity(AppWidgetConfigureActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
    }
}
