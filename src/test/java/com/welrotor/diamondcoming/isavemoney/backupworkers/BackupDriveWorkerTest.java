/*
 * Tests the automatic Drive backup by pointing DriveTransport at a fresh temporary folder, signing
 * in on the Drive screen, and then either starting MainActivity or enqueuing BackupDriveWorker
 * directly. Results are read in two ways: backups() counts the backups listed in the backup
 * folder, and runBackup() waits for the work to finish and returns the text of notification 56.
 * setUp installs a new WorkManager delegate before each test and tearDown clears it, so no test
 * sees another's queued work.
 */
package com.welrotor.diamondcoming.isavemoney.backupworkers;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.backup2.Account2;
import app.db.AccountDao;
import app.settings.AppPreferences;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveBackupListTask;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.DriveFolderFinderTask;
import com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive.GoogleDriveSyncActivity;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import transport.DriveTransport;

/** The automatic Drive backup: switched on in the Drive screen, the main screen's start backs up once a day. */
@RunWith(RobolectricTestRunner.class)
public class BackupDriveWorkerTest {
    /**
     * JUnit makes each test's folders fresh and deletes them afterwards, so backups written in one
     * test are never counted in another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** WorkManager keeps its first instance for the whole run: each test gets its own, on this test's application. */
    @Before
    public void setUp() {
        // The single-thread executor runs the work tasks one at a time, away from the main thread.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(ApplicationProvider.getApplicationContext(),
                new Configuration.Builder().build(), new WorkManagerTaskExecutor(Executors.newSingleThreadExecutor()), true));
    }

    @After
    public void tearDown() {
        // Cleared so the next setUp installs its own instance instead of inheriting this test's
        // queue.
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void theMainScreenBacksUpWhenADayHasPassed() throws Exception {
        // Set before signing in, so the backup folder made at sign-in is created under this
        // folder.
        DriveTransport.folder = tmp.newFolder("drive");
        Account2 account = new Account2();
        account.name = "Wallet";
        // Gives the database an account row before the first backup runs.
        new AccountDao(ApplicationProvider.getApplicationContext()).insert(account);
        GoogleDriveSyncActivity sync = signIn();
        // Must be on before MainActivity starts, because the main screen decides whether to back
        // up as it starts.
        sync.autoSyncSwitch.setChecked(true);

        // Read through AppPreferences so the test sees the same preferences the backup writes to.
        SharedPreferences prefs = new AppPreferences(sync).preferences;
        Robolectric.setupActivity(MainActivity.class);
        // The value stays at its default 0 until a backup stores its time, so this waits for the
        // backup to finish and not just to be scheduled.
        waitFor(() -> prefs.getLong("pref_last_backup_drive", 0) > 0);
        assertEquals(1, backups());

        // Started again within the day: no new backup.
        Robolectric.setupActivity(MainActivity.class);
        // With nothing to wait for, the loop gives background work about 500 ms (20 × 25 ms) and
        // idles the main looper each turn so posted callbacks run before the count is checked.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, backups());
    }

    @Test
    public void aBackupWithNoBackupFolderEndsAndSaysSo() throws Exception {
        DriveTransport.folder = tmp.newFolder("drive");
        signIn();
        DriveTransport.folder = tmp.newFolder("other-drive"); // no backup folder there yet
        // The worker ends by posting its notification, and the test expects the retry message
        // there.
        assertEquals(context().getString(R.string.msg_try_again), runBackup());
    }

    @Test
    public void aFailedUploadIsReportedAsAFailure() throws Exception {
        DriveTransport.folder = tmp.newFolder("drive");
        signIn();
        // A plain file, not a directory, so the store cannot use it as its folder.
        File unreachable = tmp.newFile("unreachable");
        // A one-element array, because a lambda can only change state held in an object, not a
        // local variable.
        int[] started = {0};
        // Every AsyncTask started from here on goes through this executor, which counts the starts
        // and runs each task inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (++started[0] == 3) { // sign-in and folder lookup done: the store fails for the upload
                DriveTransport.folder = unreachable;
            }
            task.run();
        });
        assertEquals(context().getString(R.string.msg_try_again), runBackup());
    }

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Signs in on the Drive screen, which makes its backup folder. */
    public static GoogleDriveSyncActivity signIn() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        GoogleDriveSyncActivity sync = Robolectric.buildActivity(GoogleDriveSyncActivity.class).setup().get();
        sync.signInButton.performClick();
        ShadowActivity shadow = shadowOf(sync);
        // Answers the sign-in screen that the click started, with RESULT_OK and no data, as if the
        // user had accepted.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> sync.emptyLayout.getVisibility() == View.VISIBLE); // signed in, its backup folder made
        return sync;
    }

    /** Runs the worker to its end and answers its notification's text. */
    private static String runBackup() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(BackupDriveWorker.class);
        WorkManager.getInstance(context()).enqueue(request);
        // Polls until the state is SUCCEEDED, FAILED or CANCELLED; a failing lookup counts as not
        // finished yet, so waitFor keeps polling.
        waitFor(() -> {
            try {
                return WorkManager.getInstance(context()).getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                return false;
            }
        });
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification the worker posts under id 56; when none was posted, the method
        // returns null.
        Notification notification = shadowOf(manager).getNotification(56);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static int backups() throws Exception {
        // A Drive client over the same DriveTransport, so it reads the folder the app wrote to; no
        // request initializer is needed.
        Drive drive = new Drive.Builder(new DriveTransport(), GsonFactory.getDefaultInstance(), null).build();
        // Calls doInBackground directly on this thread: the folder finder's result is handed to
        // the list task, and its list size is the number of backups.
        return new DriveBackupListTask(drive, null).doInBackground(new DriveFolderFinderTask(drive, null).doInBackground()).size();
    }
}
