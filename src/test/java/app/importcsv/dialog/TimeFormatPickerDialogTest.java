/*
 * Shows the time-format picker over an empty activity, checks which radio button starts checked,
 * then checks the 12-hour option and reads back what was stored. With a listener set, the pick is
 * saved as a pattern, the listener runs once and the dialog is dismissed. Without a listener, the
 * stored format stays at the default.
 */
package app.importcsv.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The settings' time format picker: the format picked is stored, and the screen told. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeFormatPickerDialogTest {

    @Test
    public void theFormatPickedIsStoredAndReported() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AppPreferences prefs = new AppPreferences(activity);
        // A one-element array lets the lambda count its calls.
        int[] changes = {0};
        TimeFormatPickerDialog dialog = new TimeFormatPickerDialog();
        dialog.setListener(() -> changes[0]++);
        dialog.show(activity.getSupportFragmentManager(), "timeFormatPicker");
        // Runs the pending fragment transaction so the dialog and its views exist before they are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue("24-hour is checked at first", dialog.getFormat24hButton().isChecked());

        ((RadioButton) dialog.getDialog().findViewById(R.id.inputTimeFormat12hRadioButton)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertEquals("hh:mm a", prefs.getTimeFormat());
        assertEquals(1, changes[0]);
        // The dialog is gone after the pick, so its tag no longer finds a fragment.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("timeFormatPicker"));
    }

    @Test
    public void withNoListenerTheFormatStaysAsItWas() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TimeFormatPickerDialog dialog = new TimeFormatPickerDialog();
        dialog.show(activity.getSupportFragmentManager(), "timeFormatPicker");
        ShadowLooper.idleMainLooper();
        ((RadioButton) dialog.getDialog().findViewById(R.id.inputTimeFormat12hRadioButton)).setChecked(true);
        ShadowLooper.idleMainLooper();
        // The default comes from a string resource, so the test compares against that resource
        // rather than a literal.
        assertEquals(activity.getString(R.string.default_time_format), new AppPreferences(activity).getTimeFormat());
    }
}
