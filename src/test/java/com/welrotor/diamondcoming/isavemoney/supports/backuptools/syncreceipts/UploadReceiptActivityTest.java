/*
 * Checks that the receipt upload screen puts a picked file into the Drive receipts folder. A local
 * JPEG path is passed in the file_list extra, the upload button is pressed, and a Drive client
 * over the same transport polls until a file with the receipt's name appears. The uploaded file
 * must have the isavemoney_receipts folder among its parents.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.syncreceipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProviderRoots;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import transport.DriveTransport;

/** Receipts uploaded to the Drive receipts folder of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class UploadReceiptActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void uploadsTheReceiptsIntoTheReceiptsFolder() throws Exception {
        FileProviderRoots.forget();
        DriveTransport.folder = tmp.newFolder("drive");
        // Robolectric's MimeTypeMap knows no extensions until they are added, so the .jpg receipt
        // needs this mapping.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        // Called for its effect before the screen opens; the returned intent is not used.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
        java.io.File receipt = new java.io.File(context.getFilesDir(), "receipt_1.jpg");
        Files.write(receipt.toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        ArrayList<String> files = new ArrayList<>();
        files.add(receipt.getAbsolutePath());

        UploadReceiptActivity activity = Robolectric.buildActivity(UploadReceiptActivity.class,
                new Intent(context, UploadReceiptActivity.class).putStringArrayListExtra("file_list", files)).setup().get();
        activity.getButton().performClick();
        Drive drive = new Drive.Builder(new DriveTransport(), GsonFactory.getDefaultInstance(), null).build();
        List<File> uploaded = new ArrayList<>();
        // 2400 passes of 25 ms give 60 seconds; the loop stops at the first pass that finds the
        // file.
        for (int i = 0; i < 2400 && uploaded.isEmpty(); i++) { // a minute at least: the upload runs on a background thread
            Thread.sleep(25);
            // Lets main-thread callbacks posted by the background upload run between polls.
            shadowOf(Looper.getMainLooper()).idle();
            uploaded = drive.files().list().setQ("name = 'receipt_1.jpg'").execute().getFiles();
        }
        assertEquals(1, uploaded.size());
        List<File> folders = drive.files().list().setQ("name = 'isavemoney_receipts'").execute().getFiles();
        // Assumes the receipts folder exists once the file does, so folders.get(0) is not checked
        // for emptiness.
        assertTrue(uploaded.get(0).getParents().contains(folders.get(0).getId()));
    }
}
