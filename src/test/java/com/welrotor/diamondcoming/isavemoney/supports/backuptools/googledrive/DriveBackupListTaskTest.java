/*
 * Exercises the Drive backup tasks in order against a DriveTransport that keeps its files under a
 * temporary folder. The folder finder answers null until a folder named isavemoney_backup with the
 * Drive folder MIME type exists, then returns that folder's id. An upload into that id is then
 * listed. The listed entry's date and its downloaded JSON content are checked against the account
 * inserted first.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.backup2.SyncInfo;
import app.db.AccountDao;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transport.DriveTransport;

/** Drive backups: the isavemoney_backup folder is found, a backup uploaded into it and listed with its date. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupListTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsABackupIntoTheBackupFolderAndListsIt() throws Exception {
        DriveTransport.folder = tmp.newFolder("drive");
        Context context = ApplicationProvider.getApplicationContext();
        Account2 account = new Account2();
        account.name = "Wallet";
        new AccountDao(context).insert(account);
        Drive drive = new Drive.Builder(new DriveTransport(), GsonFactory.getDefaultInstance(), null).build();
        DriveFolderFinderTask finder = new DriveFolderFinderTask(drive, null);
        // Nothing has been created on the drive yet, so the finder has no folder id to return.
        assertEquals(null, finder.doInBackground());

        String folderId = drive.files().create(new File().setName("isavemoney_backup")
                .setMimeType("application/vnd.google-apps.folder")).execute().getId();
        assertEquals(folderId, finder.doInBackground());
        // Rounded down to a whole second, for example 12345 ms becomes 12000, so a backup date
        // kept at second precision still counts as not earlier than this.
        long before = System.currentTimeMillis() / 1000 * 1000;
        new DriveBackupUploadTask(context, drive, null).doInBackground(folderId);

        ArrayList<SyncInfo> backups = new DriveBackupListTask(drive, null).doInBackground(folderId);
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).expiresAt >= before && backups.get(0).expiresAt <= System.currentTimeMillis());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The listed entry's deviceId is used as the Drive file id, and the file's bytes are read
        // as UTF-8 JSON.
        drive.files().get(backups.get(0).deviceId).executeMediaAndDownloadTo(data);
        assertEquals("Wallet", new JSONObject(data.toString("UTF-8")).getJSONArray("accounts").getJSONObject(0).getString("name"));
    }
}
