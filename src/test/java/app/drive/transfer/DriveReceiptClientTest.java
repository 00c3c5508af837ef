/*
 * Runs DriveReceiptClient against a Drive service built on DriveTransport, a store kept in a local
 * folder. It checks that the receipts folder is not found before it is created and is found by its
 * id afterwards. It also checks that an uploaded receipt lands in that folder with its name and
 * bytes unchanged. The client is given the Drive service and a context before any call.
 */
package app.drive.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import transport.DriveTransport;

/** Receipts go up to Drive (the local-folder store) into one isavemoney_receipts folder. */
@RunWith(RobolectricTestRunner.class)
public class DriveReceiptClientTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsIntoOneReceiptsFolder() throws Exception {
        // A static folder shared by the transport. Pointing it at a new temporary folder makes
        // each run start with an empty store.
        DriveTransport.folder = tmp.newFolder("drive");
        Context context = ApplicationProvider.getApplicationContext();
        // No request initializer is passed, so requests go out without credentials.
        Drive drive = new Drive.Builder(new DriveTransport(), GsonFactory.getDefaultInstance(), null)
                .setApplicationName("iSaveMoney App").build();
        DriveReceiptClient client = new DriveReceiptClient();
        client.setDrive(drive);
        client.setContext(context);

        // Null before creation shows that findReceiptsFolder only looks the folder up and never
        // creates it.
        assertNull(client.findReceiptsFolder());
        String folderId = client.createReceiptsFolder();
        assertEquals(folderId, client.findReceiptsFolder());

        java.io.File receipt = tmp.newFile("receipt.json");
        Files.write(receipt.toPath(), "{\"amount\":12.5}".getBytes("UTF-8"));
        // The local file is passed as a Uri built from its path.
        client.uploadReceiptJson(Uri.parse(receipt.getPath()), folderId, "receipt.json");

        // The Drive query "'id' in parents" lists the files inside the folder.
        List<File> inFolder = drive.files().list().setQ("'" + folderId + "' in parents").execute().getFiles();
        assertEquals(1, inFolder.size());
        assertEquals("receipt.json", inFolder.get(0).getName());
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        drive.files().get(inFolder.get(0).getId()).executeMediaAndDownloadTo(data);
        assertEquals("{\"amount\":12.5}", data.toString("UTF-8"));

    }
}
