/*
 * Drives the PIN setup screen under Robolectric by clicking its keypad buttons, then reads the
 * outcome from shared preferences, the screen's message views and whether the activity is
 * finishing. Both tests go through the type helper. It clicks the given button ids in order and
 * then lets the main looper run, so whatever the screen posts after the last digit has happened
 * before anything is asserted.
 */
package com.pelrivel.pinprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** PIN lock: a PIN is set by typing it twice; a confirmation that differs is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnablePinActivityTest {

    private static void type(Activity activity, int... buttons) {
        for (int id : buttons) {
            activity.findViewById(id).performClick();
        }
        // Advances the main looper by 600 ms and runs every task due in that time, so work the
        // screen schedules with a delay after a key press has run before the caller asserts.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    private static String storedPin(Activity activity) {
        // A PIN that was never saved reads back as the default empty string, which is what the
        // refusal test expects.
        return activity.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).getString("pref_pin_code", "");
    }

    @Test
    public void pinTypedTwiceIsSet() {
        ActivityController<EnablePinActivity> controller = Robolectric.buildActivity(EnablePinActivity.class).setup();
        EnablePinActivity activity = controller.get();
        type(activity, R.id.button_pin_1, R.id.button_pin_9, R.id.button_pin_0, R.id.button_pin_5);
        // After the first four digits nothing is saved yet; the screen asks for confirmation in
        // its error field.
        assertEquals(activity.getString(R.string.pin_confirm),
                ((TextView) activity.findViewById(R.id.pin_set_field_error)).getText().toString());
        type(activity, R.id.button_pin_1, R.id.button_pin_9, R.id.button_pin_0, R.id.button_pin_5);

        assertEquals("1905", storedPin(activity));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
    }

    @Test
    public void differentConfirmationIsRefused() {
        EnablePinActivity activity = Robolectric.buildActivity(EnablePinActivity.class).setup().get();
        type(activity, R.id.button_pin_1, R.id.button_pin_2, R.id.button_pin_3, R.id.button_pin_4);
        // The backspace removes the 3, so the confirmation is 1256 against the first entry of
        // 1234.
        type(activity, R.id.button_pin_1, R.id.button_pin_2, R.id.button_pin_3, R.id.button_backspace,
                R.id.button_pin_5, R.id.button_pin_6);

        assertEquals("", storedPin(activity));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.pin_mismatch), activity.messageText.getText().toString());
        // The typed input is expected to be cleared after a mismatch, so a new attempt starts from
        // nothing.
        assertEquals("", activity.pinInput);
    }
}
