/*
 * Robolectric tests for the first set-up activity, the welcome screen's settings page and the
 * welcome screen's remote settings. The set-up activity and the settings page both choose values
 * through dialog pickers, found by fragment tag with `pick`. Each picked value is then read back
 * from the "iSaveMoney" shared preferences and from the views. The welcome test only reads
 * `remoteConfig` after setup and a looper idle.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first set-up form and the welcome screen's settings page save the currency and formats picked; the welcome screen reads its remote settings' defaults. */
@RunWith(RobolectricTestRunner.class)
public class OlderSetUpTest {

    private static void pick(FragmentActivity activity, String tag, int position) {
        // Runs the pending fragment transaction that shows the picker; without this,
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) picker.getDialog()).getListView().performItemClick(null, position, position);
        // Runs any work posted by the choice before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstSetUpSavesTheCurrencyAndFormatsThenOpensTheApp() {
        FirstSetUpActivity activity = Robolectric.setupActivity(FirstSetUpActivity.class);
        activity.currencyText.performClick();
        // The position comes from the activity's own name list, so the test does not depend on the
        // order of currencies.
        pick(activity, "currencyPicker", activity.currencyNames.indexOf("British Pound (GBP)"));
        assertEquals("British Pound (GBP)", activity.currencyText.getText().toString());
        ((Spinner) activity.findViewById(R.id.date_format)).setSelection(2);
        ((RadioGroup) activity.findViewById(R.id.time_format)).check(R.id.hour_format_24);
        activity.findViewById(R.id.save_button).performClick();

        // Mode 0 is `Context.MODE_PRIVATE`.
        SharedPreferences prefs = activity.getSharedPreferences("iSaveMoney", 0);
        // Choosing "British Pound (GBP)" stores the locale tag "en_GB", not the display name.
        assertEquals("en_GB", prefs.getString("currency", null));
        assertEquals("yyyy-MM-dd", prefs.getString("date_format", null));
        assertEquals("HH:mm", prefs.getString("time_format", null));
        assertTrue(prefs.getBoolean("setting_done", false));
        // Saving also starts MainActivity, which shows up as the next started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPageSavesTheDateFormatPicked() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SettingsPageFragment page = new SettingsPageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.dateFormatButton.performClick();
        // Position 2 in this picker stores the same "yyyy-MM-dd" as spinner position 2 in the
        // first set-up.
        pick(host, "dateFormatPicker", 2);
        assertEquals("yyyy-MM-dd", host.getSharedPreferences("iSaveMoney", 0).getString("date_format", null));
        // The button text is the string resource with its "[format]" placeholder replaced by the
        // stored pattern.
        assertEquals(host.getString(R.string.settings_date_format_value).replace("[format]", "yyyy-MM-dd"),
                ((Button) page.dateFormatButton).getText().toString());
        // Only checks that some time example is shown, not its text.
        assertTrue(((TextView) page.timeExampleView).getText().length() > 0);
    }

    @Test
    public void welcomeScreenSetsItsRemoteDefaultsFromItsXml() {
        WelcomeScreenActivity welcome = Robolectric.setupActivity(WelcomeScreenActivity.class);
        // Lets work posted during setup finish before the remote settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("default", welcome.remoteConfig.getString("checkout_variant"));
        // With Firebase Remote Config, a key with no value reads as an empty string.
        assertEquals("", welcome.remoteConfig.getString("no_such_key"));
    }
}
