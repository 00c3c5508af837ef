package com.welrotor.diamondcoming.isavemoney.supports.backuptools.googledrive;

import static org.junit.Assert.assertEquals;

import app.backup2.SyncInfo;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transport.DriveTransport;

/** The Drive backups: the isavemoney_backup folder is found and its files listed with their dates. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupListTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findsTheBackupFolderAndListsItsBackups() throws Exception {
        DriveTransport.folder = tmp.newFolder("drive");
        Drive drive = new Drive.Builder(new DriveTransport(), GsonFactory.getDefaultInstance(), null).build();
        DriveFolderFinderTask finder = new DriveFolderFinderTask(drive, null);
        assertEquals(null, finder.doInBackground());

        String folderId = drive.files().create(new File().setName("isavemoney_backup")
                .setMimeType("application/vnd.google-apps.folder")).execute().getId();
        drive.files().create(new File().setName("i_save_money_backup_03_14_2025_09_26_53.json")
                .setParents(Collections.singletonList(folderId)), new ByteArrayContent(null, "{}".getBytes())).execute();
        assertEquals(folderId, finder.doInBackground());

        ArrayList<SyncInfo> backups = new DriveBackupListTask(drive, null).doInBackground(folderId);
        assertEquals(1, backups.size());
        assertEquals(new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss").parse("03_14_2025_09_26_53").getTime(),
                backups.get(0).expiresAt);
    }
}
