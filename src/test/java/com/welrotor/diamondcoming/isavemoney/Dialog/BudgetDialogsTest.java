/*
 * Tests two bottom-sheet and option dialogs through a bare host activity that records what they
 * report. The action sheet hands the picked view id to its host and then closes. The storage
 * dialog shows a button only for each place its arguments offer and reports the chosen one to its
 * listener.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BudgetDialogsTest {

    /** A host that takes the budget action picked in the bottom sheet. */
    public static class Host extends AppCompatActivity implements ActionBottomDialogFragment.ItemClickListener {
        /**
         * Holds the id from the last onItemClick; it stays 0 until the sheet reports.
         */
        int picked;

        @Override
        public void onItemClick(int id) {
            picked = id;
        }
    }

    @Test
    public void actionSheetReportsThePickedActionAndCloses() {
        Host host = Robolectric.setupActivity(Host.class);
        ActionBottomDialogFragment sheet = ActionBottomDialogFragment.newInstance();
        sheet.show(host.getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
        // Runs the show transaction now, so getDialog() is not null on the next line.
        host.getSupportFragmentManager().executePendingTransactions();

        sheet.getDialog().findViewById(R.id.export_budget).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.export_budget, host.picked);
        // After reporting the pick, the sheet is also removed from the fragment manager.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void storageDialogShowsOnlyTheOfferedPlaces() {
        Host host = Robolectric.setupActivity(Host.class);
        Bundle args = new Bundle();
        args.putBoolean("device", true);
        // Only the device and drive flags are set; email and dropbox are left out and must stay
        // hidden.
        args.putBoolean("drive", true);
        args.putString("title", "Back up to");
        StorageModeDialog dialog = new StorageModeDialog();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "storage");
        host.getSupportFragmentManager().executePendingTransactions();

        assertEquals(View.VISIBLE, dialog.localButton.getVisibility());
        assertEquals(View.VISIBLE, dialog.driveButton.getVisibility());
        assertEquals(View.GONE, dialog.emailButton.getVisibility());
        assertEquals(View.GONE, dialog.dropboxButton.getVisibility());

        Bundle[] told = new Bundle[1];
        // The listener is replaced after showing, and the drive click below must still reach it.
        dialog.mOnOptionSelected = bundle -> told[0] = bundle;
        dialog.driveButton.performClick();
        // The drive button reports 114 under "option".
        assertEquals(114, told[0].getInt("option"));
    }
}
