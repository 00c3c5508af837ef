/*
 * Runs the Dropbox screens, the Dropbox backup worker and the automatic backup service with no
 * real network. Each check runs twice where it can: once with no token stored, where a screen
 * shows its sign-in section, and once after link() stores a token, where network calls fail and
 * the screen must say so. The worker runs on a real WorkManager with a single-thread executor, and
 * run() polls it until the work finishes. The service tests check the device backup file and
 * whether the service stops itself.
 */
package com.welrotor.diamondcoming.isavemoney;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.db.TestData;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.backupworkers.AutoBackupService;
import com.welrotor.diamondcoming.isavemoney.backupworkers.BackupDboxWorker;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.backuptools.DropBoxSyncActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The Dropbox screens, worker and service, with no network: not linked they show their sign-in
 * part; linked, what needs Dropbox fails and says so; the device backup is written.
 */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    private void link() {
        AppPreferences prefs = new AppPreferences(context);
        // A stored token is all the screens and the worker check to count as linked.
        prefs.editor.putString("pref_drop_box_token_pref", "token").commit();
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps the WorkManager built for one test from carrying over into
        // the next.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void syncScreenAsksToLinkThenSaysWhenDropboxCannotBeReached() throws Exception {
        DropBoxSyncActivity notLinked = Robolectric.setupActivity(DropBoxSyncActivity.class);
        assertEquals(View.VISIBLE, notLinked.dropBoxAuthSection.getVisibility());
        assertEquals(View.GONE, notLinked.filesSection.getVisibility());

        link();
        DropBoxSyncActivity linked = Robolectric.setupActivity(DropBoxSyncActivity.class);
        assertEquals(View.VISIBLE, linked.filesSection.getVisibility());
        // Listing files fails with no network, so the screen falls back to its empty section and
        // shows the list-failed toast.
        waitFor(() -> linked.noBackupSection.getVisibility() == View.VISIBLE);
        assertEquals(linked.getString(R.string.dropbox_list_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupRestoreAndCsvScreensShowTheirPart() throws Exception {
        // The backup screen takes the path of the file to upload as an intent extra.
        Intent backup = new Intent(context, DropBoxBackupActivity.class).putExtra("fullFilePath", "/none.csv");
        DropBoxBackupActivity notLinked = Robolectric.buildActivity(DropBoxBackupActivity.class, backup).setup().get();
        assertEquals(View.VISIBLE, notLinked.authenticationContainer.getVisibility());
        DropBoxRestoreActivity restore = Robolectric.buildActivity(DropBoxRestoreActivity.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, restore.authenticationContainer.getVisibility());

        link();
        DropBoxBackupActivity linked = Robolectric.buildActivity(DropBoxBackupActivity.class, backup).setup().get();
        assertEquals(View.VISIBLE, linked.backupContainer.getVisibility());
        linked.uploadButton.performClick();
        // The upload runs in the background, so the test waits for the unreachable toast.
        waitFor(() -> linked.getString(R.string.dropbox_unreachable).equals(ShadowToast.getTextOfLatestToast()));

        TestData.januaryBudget(context, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        ExportCSVToDropBoxActivity csv = Robolectric.setupActivity(ExportCSVToDropBoxActivity.class);
        // With a budget stored, the CSV screen shows its backup section and names a source budget.
        assertEquals(View.VISIBLE, csv.findViewById(R.id.backup_container).getVisibility());
        assertTrue(((android.widget.TextView) csv.findViewById(R.id.sourceBudget)).getText().length() > 0);
    }

    @Test
    public void csvScreenToolbarTakesTheThemeColour() {
        ExportCSVToDropBoxActivity csv = Robolectric.setupActivity(ExportCSVToDropBoxActivity.class);
        // assertSame checks the toolbar uses the very drawable object the activity holds, not just
        // one that looks the same.
        assertSame(csv.toolbarBackground, csv.findViewById(R.id.my_toolbar).getBackground());
    }

    @Test
    public void workerBacksUpOnlyWhenSwitchedOnAndEndsWhenTheUploadDoes() throws Exception {
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, new Configuration.Builder().build(),
                new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
        AppPreferences prefs = new AppPreferences(context);
        assertEquals(WorkInfo.State.SUCCEEDED, run());
        // With auto backup off, the worker succeeds without doing a backup, so the last backup
        // time stays 0.
        assertEquals(0, prefs.getLastDropboxBackupTime());

        link();
        prefs.editor.putBoolean("pref_turn_on_dbox_auto", true).commit();
        // With auto backup on and a token stored, the upload cannot reach Dropbox, so the work
        // fails.
        assertEquals(WorkInfo.State.FAILED, run());
        // The last backup time is already set, even though the upload failed.
        assertTrue(prefs.getLastDropboxBackupTime() > 0);
    }

    private WorkInfo.State run() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(BackupDboxWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        waitFor(() -> {
            try {
                return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        return WorkManager.getInstance(context).getWorkInfoById(request.getId()).get().getState();
    }

    @Test
    public void serviceWritesTheDailyDeviceBackup() throws Exception {
        TestData.januaryBudget(context, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        AppPreferences prefs = new AppPreferences(context);
        prefs.editor.putBoolean("pref_turn_on_local_auto", true).commit();
        // Start id 1 is passed with no intent; the automatic local backup setting alone makes the
        // backup due.
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        File folder = context.getExternalFilesDir("backups");
        // Exactly one backup file is written to the app's external backups folder.
        assertEquals(1, folder.listFiles().length);
        String saved = new String(Files.readAllBytes(folder.listFiles()[0].toPath()), "UTF-8");
        assertTrue(saved, saved.contains("Bread"));
        assertTrue(prefs.getLastLocalBackupTime() > 0);
    }

    @Test
    public void serviceStopsWhenNoBackupIsDue() {
        AutoBackupService service = Robolectric.buildService(AutoBackupService.class).create().startCommand(0, 1).get();
        // With no backup switched on, the service stops itself during startCommand, so no waiting
        // is needed.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
