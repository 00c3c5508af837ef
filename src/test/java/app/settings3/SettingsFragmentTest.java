/*
 * Opens SettingsFragment inside ToolsAndSettingsActivity and checks each setting in two places: on
 * the page's button text and where other code reads it, such as AppPreferences, the "iSaveMoney"
 * shared preferences, AmountFormatter, DateFormatter, a newly created activity's toolbar and the
 * PIN preference. The open helper reaches the page by clicking exchange_mode_button and then
 * scanning the fragment manager. The pick helper finds a list dialog by its tag among the page's
 * child fragments and clicks the first row whose NamedId name starts with the given text. The main
 * looper is idled after each click that commits a fragment or shows a dialog, so lookups see the
 * result.
 */
package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import app.backup2.NamedId;
import app.format.AmountFormatter;
import app.format.DateFormatter;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import com.pelrivel.pinprotect.EnablePinActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.ToolsAndSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings page, in ToolsAndSettingsActivity as the drawer opens it: each setting is stored where the screens and formatters read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsFragmentTest {

    /** Opens the page as the drawer's settings row does, then its settings button. */
    private static SettingsFragment open(ToolsAndSettingsActivity host) {
        // The click only posts the fragment change; idling the looper commits it, so the scan
        // below can find the page.
        host.findViewById(R.id.exchange_mode_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every fragment is checked and the first SettingsFragment found is returned; when there
        // is none, the AssertionError below reports it.
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) return (SettingsFragment) f;
        }
        throw new AssertionError("no settings page");
    }

    /** Taps the row that reads {@code text} in the list picker under {@code tag}. */
    private static void pick(SettingsFragment settings, String tag, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // The pickers are child fragments of the page, so they are looked up in its child manager;
        // a wrong tag gives null, and the next line then throws NullPointerException.
        DialogFragment picker = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag(tag);
        ListView rows = ((AlertDialog) picker.getDialog()).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by prefix, so "British Pound" also matches a longer row name; the
            // first matching row wins.
            if (((NamedId) rows.getItemAtPosition(i)).name.startsWith(text)) {
                // performItemClick needs a row view; getView with no view to reuse builds a new
                // one, and the position also serves as the row id.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row name starts with the text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aPickedCurrencyFormatsTheAmounts() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        SettingsFragment settings = open(host);
        settings.currencyButton.performClick();
        pick(settings, "currencyPicker", "British Pound");

        assertEquals("Currency: British Pound (GBP)", settings.currencyButton.getText().toString());
        AppPreferences prefs = new AppPreferences(host);
        // The currency is stored as a locale tag, not a currency code; CurrencyUtils.toLocale
        // turns it back into a Locale for formatting.
        assertEquals("en_GB", prefs.getCurrency());
        assertEquals("£12.50", AmountFormatter.format(12.5, CurrencyUtils.toLocale(prefs.getCurrency()), true));
    }

    @Test
    public void aPickedDateFormatShowsTheDates() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        SettingsFragment settings = open(host);
        settings.dateFormatButton.performClick();
        pick(settings, "dateFormatPicker", "yyyy-MM-dd");

        assertEquals("Date format: yyyy-MM-dd", settings.dateFormatButton.getText().toString());
        // Reads the stored value directly, with mode 0 (private), so the file name and key are
        // checked as well as the getter.
        String format = host.getSharedPreferences("iSaveMoney", 0).getString("date_format", "");
        assertEquals("yyyy-MM-dd", format);
        // The fixed timestamp, in seconds, is formatted through the stored pattern, so the
        // expected text takes the picked year-month-day layout.
        assertEquals("2025-01-31", DateFormatter.format(1738324800L, new AppPreferences(host).getDateFormat()));
    }

    @Test
    public void aPickedTimeFormatShowsTheTimes() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        SettingsFragment settings = open(host);
        settings.reminderButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This picker uses radio buttons rather than a list, so the 12-hour button is checked
        // directly instead of going through pick.
        DialogFragment picker = (DialogFragment) settings.getChildFragmentManager().findFragmentByTag("timeFormatPicker");
        ((RadioButton) picker.getDialog().findViewById(R.id.inputTimeFormat12hRadioButton)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();

        // The 12-hour choice is stored as the pattern "hh:mm a".
        assertEquals("hh:mm a", new AppPreferences(host).getTimeFormat());
        assertEquals("Time format: 12-hour", settings.reminderButton.getText().toString());
        // The reminder time text must contain two digits, a colon, two digits, a space and AM or
        // PM.
        assertTrue(settings.reminderTimeText.getText().toString().matches(".*\\d\\d:\\d\\d [AP]M.*"));
    }

    @Test
    public void aPickedThemeColoursTheScreensOpenedAfter() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        // The theme choice is read right after the click, with no looper idle, so the click must
        // store it at once.
        open(host).colorTwo.performClick();
        assertEquals(2, new AppPreferences(host).getThemeChoice());

        // A second activity is created because the stored choice is expected to take effect when a
        // screen is created; the first host is not checked.
        ToolsAndSettingsActivity next = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        int toolbar = ((ColorDrawable) next.findViewById(R.id.toolbar).getBackground()).getColor();
        // Compares the toolbar's background colour with a colour resource looked up by id, with no
        // theme.
        assertEquals(next.getResources().getColor(2131100732, null), toolbar);
    }

    @Test
    public void thePinSwitchOpensThePinSetUpAndTurnedOffRemovesThePin() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        SettingsFragment settings = open(host);
        // Checking backupSwitch is what starts EnablePinActivity for a result, so the test treats
        // this switch as the PIN switch.
        settings.backupSwitch.setChecked(true);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EnablePinActivity.class.getName(), started.getComponent().getClassName());

        AppPreferences prefs = new AppPreferences(host);
        // The PIN is written straight under "pref_pin_code" with commit, so it is stored before
        // the switch is turned off; turning it off must leave an empty string.
        prefs.editor.putString("pref_pin_code", "1905").commit();
        settings.backupSwitch.setChecked(false);
        assertEquals("", prefs.getPinCode());
    }
}
