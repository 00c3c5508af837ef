/*
 * Opens each older tools dialog the way its own code does and checks the condition it closes on.
 * The wipe dialog and the reset dialog refuse to finish until the typed word or code matches the
 * one they show. The tools list reports the picked row to its host through BaseForm's notice
 * callback. The backup offer starts the checkout and finishes itself.
 */
package com.welrotor.diamondcoming.isavemoney.supports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.db.TestData;
import app.settings3.DialogDismisser;
import core.app.settings.reset.DataWiper;

import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.welrotor.diamondcoming.isavemoney.CampaignBackupActivity;
import com.welrotor.diamondcoming.isavemoney.Dialog.ToolsDialog;
import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The older tools page's dialogs and the backup offer, opened as their code opens them. */
@RunWith(RobolectricTestRunner.class)
public class OlderToolsDialogsTest {

    /** A host that takes a dialog's result, as BaseForm asks of its activity. */
    public static class Host extends AppCompatActivity implements BaseForm.NoticeDialogListener {
        /**
         * Last bundle a dialog passed to onNotice; null until a dialog reports.
         */
        Bundle result;

        @Override
        public void onNotice(Bundle bundle) {
            result = bundle;
        }
    }

    @Test
    public void wipeDialogDeletesAllDataOnlyOnceTheWordIsTyped() {
        Host host = Robolectric.setupActivity(Host.class);
        // One budget with one expense gives the wipe something to delete, and lets the first check
        // count exactly one expense row.
        TestData.januaryBudget(host, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        WipeAllDataDialog dialog = new WipeAllDataDialog(host.getLayoutInflater());
        dialog.setDataWiper(new DataWiper(host));
        dialog.show(host.getSupportFragmentManager(), "wipe");
        // show() only schedules the fragment transaction; executing it now creates the dialog's
        // views so the getters below return them.
        host.getSupportFragmentManager().executePendingTransactions();

        dialog.getSecurityWordInput().setText("WRONG");
        dialog.getDeleteButton().performClick();
        assertNotNull(dialog.getSecurityWordInput().getError());
        // A wrong word puts an error on the input and deletes nothing: the expenses query still
        // yields one row.
        assertEquals(1, TestData.rows(host, "SELECT _id FROM expenses").split("\n").length);

        dialog.getSecurityWordInput().setText(dialog.getSecurityWord());
        dialog.getDeleteButton().performClick();
        // Idling runs the work posted by the delete, including the dismissal. The union spans both
        // tables, so an empty result means no expense and no budget row is left.
        ShadowLooper.idleMainLooper();
        assertEquals("", TestData.rows(host, "SELECT _id FROM expenses UNION ALL SELECT _id FROM monthly_budgets"));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void resetDialogClosesOnTheCodeShown() {
        Host host = Robolectric.setupActivity(Host.class);
        DialogDismisser dialog = new DialogDismisser();
        dialog.inflater = host.getLayoutInflater();
        dialog.show(host.getSupportFragmentManager(), "wipe_all");
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(8, dialog.codeView.getText().length());

        dialog.negativeButton.performClick();
        // Pressing the button before the code is typed sets an error instead of closing.
        assertNotNull(dialog.inputField.getError());
        dialog.inputField.setText(dialog.code);
        // Typing the matching code clears the error as soon as the text changes, before the button
        // is pressed again.
        assertNull(dialog.inputField.getError());
        dialog.negativeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void toolsListSendsThePickedSourceAction() {
        Host host = Robolectric.setupActivity(Host.class);
        ToolsDialog dialog = new ToolsDialog();
        dialog.show(host.getSupportFragmentManager(), "tools");
        host.getSupportFragmentManager().executePendingTransactions();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The list has two rows. Clicking position 1, the second row, must hand the host a bundle
        // whose action is 78.
        assertEquals(2, alert.getListView().getAdapter().getCount());

        alert.getListView().performItemClick(null, 1, 1);
        assertEquals(78, host.result.getInt("action"));
    }

    @Test
    public void backupOfferLeadsToTheCheckout() {
        CampaignBackupActivity activity = Robolectric.setupActivity(CampaignBackupActivity.class);
        activity.findViewById(R.id.backup_now).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockFeaturesActivity.class.getName(), next.getComponent().getClassName());
        // The offer finishes itself after starting the checkout, so going back does not return to
        // it.
        assertTrue(activity.isFinishing());
    }
}
