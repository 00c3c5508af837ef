/*
 * Tests two BaseForm dialogs under Robolectric: where ConfirmDialog sends its result, and what
 * time TimePickerFragment returns. A FragmentActivity host that implements
 * BaseForm.NoticeDialogListener records the last bundle it receives. ConfirmDialog is built from a
 * bundle holding a message, button labels and two action codes. Without its own listener, the
 * negative button sends the host its action and a value of 1. With listener4 set, the positive
 * button sends that listener its action and a value of 0, and the host gets nothing.
 */
package com.pelrivel.ismbasescreens.base;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.ismbasescreens.base.dialogs.TimePickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFormDialogsTest {

    /** A host that takes the notices of BaseForm dialogs, as BaseForm asks. */
    public static class Host extends FragmentActivity implements BaseForm.NoticeDialogListener {
        /**
         * The last notice received; it stays null until a dialog reports to the host, which one
         * test asserts.
         */
        Bundle notice;

        @Override
        public void onNotice(Bundle bundle) {
            notice = bundle;
        }
    }

    private Host host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(Host.class);
    }

    private void show(DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), "dialog");
        // show() only schedules the transaction; executing pending transactions creates the dialog
        // now, so getDialog() returns it.
        host.getSupportFragmentManager().executePendingTransactions();
    }

    private ConfirmDialog confirm() {
        Bundle args = new Bundle();
        args.putString("message", "Remove the goal?");
        args.putString("ok", "Yes");
        args.putString("no", "No");
        // Actions 5 and 6 come back under "action" for the positive and negative button
        // respectively.
        args.putInt("ok_action", 5);
        args.putInt("no_action", 6);
        ConfirmDialog dialog = ConfirmDialog.newInstance(args);
        show(dialog);
        return dialog;
    }

    private void press(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void confirmGoesToTheHostWithoutItsOwnListener() {
        press(confirm(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(6, host.notice.getInt("action"));
        assertEquals(1, host.notice.getInt("value"));
    }

    @Test
    public void confirmGoesToItsOwnListenerWhenSet() {
        ConfirmDialog dialog = confirm();
        Bundle[] yes = new Bundle[1];
        // Set after the dialog is shown, so the dialog must read listener4 when the button is
        // pressed, not when it is created.
        dialog.listener4 = new ConfirmDialog.ResultListener() {
            @Override
            public void onPositive(Bundle bundle) { yes[0] = bundle; }

            @Override
            public void onNegative(Bundle bundle) { }
        };
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, yes[0].getInt("action"));
        assertEquals(0, yes[0].getInt("value"));
        assertEquals(null, host.notice);
    }

    @Test
    public void timePickerReturnsThePickedTime() {
        TimePickerFragment picker = TimePickerFragment.newInstance(new Bundle());
        int[] picked = new int[2];
        picker.timeSetListener = (hour, minute) -> { picked[0] = hour; picked[1] = minute; };
        show(picker);
        ((TimePickerDialog) picker.getDialog()).updateTime(7, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, picked[0]);
        assertEquals(5, picked[1]);
    }
}
