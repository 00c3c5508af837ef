/*
 * Tests two confirmation dialogs under Robolectric, each shown on a bare FragmentActivity.
 * ConfirmDelete is built with a null first argument and a message, and its listener adds "confirm"
 * or "cancel" to calls. Each button must call only its own callback and then dismiss the dialog.
 * ConfirmMsgDialog must run its callback only from the OK button, and with its last flag set to
 * true its cancel button is hidden.
 */
package com.pelrivel.ismbasescreens.dialogboxes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogsTest {

    private FragmentActivity activity;
    /**
     * Collects the callbacks in order, so each test can compare the whole sequence at once.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private void show(DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private void click(DialogFragment dialog, int id) {
        // The buttons are ordinary views in the dialog layout, found by id; idling the main looper
        // lets the dismissal finish before isAdded is checked.
        dialog.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ConfirmDelete confirmDelete() {
        // With null as the first argument, the title view is expected to be hidden, as the yes
        // test checks.
        ConfirmDelete dialog = new ConfirmDelete(null, "Delete this expense?");
        dialog.setListener(new ConfirmDelete.ConfirmDeleteListener() {
            @Override
            public void onConfirm() { calls.add("confirm"); }

            @Override
            public void onCancel() { calls.add("cancel"); }
        });
        show(dialog);
        return dialog;
    }

    @Test
    public void confirmDeleteYes() {
        ConfirmDelete dialog = confirmDelete();
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.title).getVisibility());
        click(dialog, R.id.tvOkay);
        assertEquals(List.of("confirm"), calls);
        // isAdded being false shows the dialog removed itself from the fragment manager after the
        // tap.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmDeleteNo() {
        ConfirmDelete dialog = confirmDelete();
        click(dialog, R.id.tvCancel);
        assertEquals(List.of("cancel"), calls);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void confirmMessageCallsBackOnlyOnOk() {
        ConfirmMsgDialog dialog = ConfirmMsgDialog.newInstance("Reset", "Start over?", false, false);
        dialog.setCallback(bundle -> calls.add("confirm"));
        show(dialog);
        // Cancel must not invoke the callback, so calls stays empty.
        click(dialog, R.id.cancel);
        assertEquals(List.of(), calls);

        // Same title and message with the last flag true: the cancel view is then gone and only OK
        // remains.
        dialog = ConfirmMsgDialog.newInstance("Reset", "Start over?", false, true);
        dialog.setCallback(bundle -> calls.add("confirm"));
        show(dialog);
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.cancel).getVisibility());
        click(dialog, R.id.confirm_ok);
        assertEquals(List.of("confirm"), calls);
    }
}
