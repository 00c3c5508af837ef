/*
 * Robolectric tests for AlertDialogFragment, configured through arguments for title, message,
 * button labels and an action code per button. Without a callback, pressing a button sends the
 * hosting activity, as a ContextFragment.NoticeListener, a Bundle holding action, the code of the
 * pressed button, and value, 0 for yes and 1 for no. With a callback set, yes runs it and no does
 * nothing at all.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.dialogs.ContextFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlertDialogFragmentTest {

    /** A host that takes the dialog's answer, as ContextFragment asks. */
    public static class HostActivity extends FragmentActivity implements ContextFragment.NoticeListener {
        /**
         * Stays null until the dialog reports, which lets the callback test prove the host was
         * never called.
         */
        Bundle answer;

        @Override
        public void onDialogAction(Bundle bundle) {
            answer = bundle;
        }
    }

    private HostActivity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(HostActivity.class);
    }

    private AlertDialogFragment ask() {
        Bundle args = new Bundle();
        args.putString("title", "Delete");
        args.putString("message", "Delete this budget?");
        args.putString("ok", "Yes");
        args.putString("no", "No");
        // Distinct codes so each test can tell which button was reported.
        args.putInt("ok_action", 21);
        args.putInt("no_action", 22);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    private void press(AlertDialogFragment dialog, int which) {
        dialog.show(host.getSupportFragmentManager(), "ask");
        // Runs the show transaction now so getDialog returns the shown dialog.
        host.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        // Lets work posted by the click run before the answer is checked.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void yesReportsTheOkAction() {
        press(ask(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(21, host.answer.getInt("action"));
        assertEquals(0, host.answer.getInt("value"));
    }

    @Test
    public void noReportsTheNoAction() {
        press(ask(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(22, host.answer.getInt("action"));
        assertEquals(1, host.answer.getInt("value"));
    }

    @Test
    public void aCallbackTakesYesAndSilencesNo() {
        // A one-slot array so the lambda can count its calls.
        int[] calls = new int[1];
        AlertDialogFragment dialog = ask();
        dialog.callback = () -> calls[0]++;
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, calls[0]);
        assertNull(host.answer);

        dialog = ask();
        dialog.callback = () -> calls[0]++;
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // Still 1: no neither runs the callback nor reaches the host.
        assertEquals(1, calls[0]);
        assertNull(host.answer);
    }
}
