/*
 * Drives the Drive sync screen end to end through Robolectric, with DriveTransport storing files
 * in a temporary folder. The first test reaches the screen through MainActivity's link handling
 * and signs in by answering the started sign-in activity. It then backs up, wipes the local
 * database, restores from the listed row and deletes the backup, checking the stored file is gone.
 * The second test makes the store unusable after sign-in and checks that a failed backup leaves
 * both backup-date preferences untouched.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.db.AccountDao;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupDriveWorkerTest;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import transport.DriveTransport;

/** Drive: sign in, back up, restore the backup from the list, delete it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveSyncActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void backsUpRestoresAndDeletesABackup() throws Exception {
        File drive = tmp.newFolder("drive");
        DriveTransport.folder = drive;
        Account2 account = new Account2();
        account.name = "Wallet";
        account.active = 1;
        new AccountDao(context).insert(account);
        // Opened as MainActivity opens it, for a link ending in drive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/drive"), context, MainActivity.class)).setup().get();
        // MainActivity forwards the link by starting the sync screen; that intent is reused so the
        // screen opens with the same extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleDriveSyncActivity.class.getName(), opened.getComponent().getClassName());
        GoogleDriveSyncActivity activity = Robolectric.buildActivity(GoogleDriveSyncActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, activity.signInLayout.getVisibility());

        activity.signInButton.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Answering the pending sign-in request with RESULT_OK and no data is taken as a
        // successful sign-in.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // An empty Drive ends with the empty layout shown inside the content layout.
        waitFor(() -> activity.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());

        shadow.clickMenuItem(R.id.action_backup_to_google);
        waitFor(() -> activity.adapter.getItemCount() == 1);
        // Dropping the database loses the inserted account, so the restore below is what brings it
        // back.
        context.deleteDatabase("IsaveMoney.db");
        assertEquals(0, new AccountDao(context).listAccounts().size());

        RecyclerView list = activity.recyclerView;
        list.measure(0, 0);
        // A RecyclerView only creates row views once measured and laid out; without this,
        // getChildAt(0) would be null.
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        ItemActionListener rows = new ItemActionListener(activity);
        rows.onItemClick(0, row.findViewById(R.id.btnInfo));
        // Runs the main-looper work the click posted, so the confirmation dialog exists before it
        // is looked up.
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> new AccountDao(context).listAccounts().size() == 1);

        // Read before the delete, because the adapter is empty afterwards.
        String backupId = activity.adapter.items.get(0).deviceId;
        rows.onItemClick(0, row.findViewById(R.id.btnDelete));
        waitFor(() -> activity.adapter.getItemCount() == 0);
        // The transport stores each Drive file as its id plus .json in the folder.
        assertFalse(new File(drive, backupId + ".json").exists());
    }

    @Test
    public void aFailedBackupDoesNotCountAsTheLastBackup() throws Exception {
        DriveTransport.folder = tmp.newFolder("drive");
        GoogleDriveSyncActivity activity = BackupDriveWorkerTest.signIn();
        SharedPreferences prefs = activity.themeSettings.preferences;
        long last = prefs.getLong("pref_last_backup_date_time", 0);
        long reminder = prefs.getLong("pref_last_backup_reminder", 0);

        // A plain file in place of the folder makes every later store call fail.
        DriveTransport.folder = tmp.newFile("unreachable"); // the store fails from here on
        shadowOf(activity).clickMenuItem(R.id.action_backup_to_google);
        // A hidden progress bar marks the end of the backup attempt, whether it succeeded or
        // failed.
        waitFor(() -> activity.getProgressBar().getVisibility() == View.GONE);
        assertEquals(last, prefs.getLong("pref_last_backup_date_time", 0));
        assertEquals(reminder, prefs.getLong("pref_last_backup_reminder", 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
