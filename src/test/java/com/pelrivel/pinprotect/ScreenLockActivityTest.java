/*
 * Checks the lock in front of the main screen. With a PIN saved in AppPreferences, starting
 * MainActivity must start ScreenLockActivity and finish itself. The lock screen is then driven by
 * clicking its digit buttons. The intent it starts is fed into a fresh MainActivity, which must
 * stay open; an intent built elsewhere that only carries an authenticated extra must not let the
 * main screen stay open.
 */
package com.pelrivel.pinprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** PIN lock: with a PIN set, the main screen asks for it; only the stored PIN opens the app. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockActivityTest {

    private static void type(ScreenLockActivity lock, int... buttons) {
        for (int id : buttons) {
            lock.findViewById(id).performClick();
        }
        // Runs the main-looper tasks due within 600 ms, so the lock's reaction to the fourth digit
        // is visible to the assertions.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theStoredPinOpensTheAppAndAWrongOneIsRefused() {
        AppPreferences prefs = new AppPreferences(ApplicationProvider.getApplicationContext());
        // commit writes synchronously, so the PIN is in place before MainActivity checks it during
        // setup.
        prefs.editor.putString("pref_pin_code", "1905").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(ScreenLockActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, asked).setup().get();
        // 1234 differs from the stored 1905, so nothing is started, the lock stays open and its
        // display shows the wrong-PIN text.
        type(lock, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4);
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        assertEquals(lock.getString(R.string.pin_wrong), ((TextView) lock.findViewById(R.id.pin_display)).getText().toString());

        type(lock, R.id.button_1, R.id.button_9, R.id.button_0, R.id.button_5);
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(lock.isFinishing());
        // A MainActivity built from the lock's own intent must not be sent back to the lock.
        MainActivity unlocked = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertFalse(unlocked.isFinishing());
    }

    @Test
    public void anAuthenticatedExtraFromOutsideDoesNotPassTheLock() {
        new AppPreferences(ApplicationProvider.getApplicationContext()).editor.putString("pref_pin_code", "1905").commit();
        // This intent carries an authenticated extra set by its sender, yet it is still expected
        // to be sent to the lock screen.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("authenticated", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals(ScreenLockActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
