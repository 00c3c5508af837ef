/*
 * Checks how RedeemCodeActivity handles the licence server's answer by calling its RedeemTask's
 * onPostExecute directly, so no network is used. The first array element holds the sent code as
 * JSON. The second holds the server's reply, or null when no reply came. Each case checks the
 * dialog message and that no licence preference was written.
 */
package com.pelrivel.checkoutmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.access.AccessChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A redeem code that the licence server refuses leaves the licence free and says why. */
@RunWith(RobolectricTestRunner.class)
public class RedeemCodeActivityTest {

    /**
     * Reads the message view of the latest dialog, which must be an AlertDialog, or this throws.
     */
    private static String shownMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void refusedCodeIsRefused() {
        RedeemCodeActivity activity = Robolectric.setupActivity(RedeemCodeActivity.class);
        activity.codeField.setText("NOTACODE");
        activity.emailField.setText("someone@example.com");

        // A reply with status false makes the activity show the reply's own message text.
        activity.new RedeemTask().onPostExecute(new String[] {
                "{\"code\":\"NOTACODE\"}", "{\"status\":false,\"message\":\"This code is not valid.\"}"});

        assertEquals("This code is not valid.", shownMessage());
        SharedPreferences prefs = activity.preferences.preferences;
        assertFalse(prefs.contains("pref_licence_type"));
        // A missing pref_licence_checked reads as false here, so this fails only if the activity
        // stored true.
        assertFalse(prefs.getBoolean("pref_licence_checked", false));
        assertFalse(AccessChecker.isPremium());
    }

    @Test
    public void noAnswerAsksToTryAgain() {
        RedeemCodeActivity activity = Robolectric.setupActivity(RedeemCodeActivity.class);

        // With a null reply the activity falls back to the redeem_network_error string.
        activity.new RedeemTask().onPostExecute(new String[] {"{}", null});

        assertEquals(activity.getString(
                com.welrotor.diamondcoming.isavemoney.R.string.redeem_network_error), shownMessage());
        assertFalse(activity.preferences.preferences.contains("pref_licence_type"));
    }
}
