/*
 * Drives the export fragment against a RemoteFunctionsServer that stores its files in a temporary
 * folder, with HttpClient.remoteBase pointing the app's requests at it. An empty email is refused
 * locally. A typed email is sent, which swaps the email section for the code section. An empty
 * code is refused locally, and a wrong code is refused by the server, which then writes no export
 * file. The right code is read from the mail file the server wrote. When the export preference
 * turns true, the server's stored JSON must hold the inserted account.
 */
package app.backup.exportgo;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.db.AccountDao;
import app.navigation.PermissionActivity;
import app.net.HttpClient;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteFunctionsServer;

/** The companion export as a fragment: verify an email, type the code mailed, send all the data. */
@RunWith(RobolectricTestRunner.class)
public class ExportToGoFragmentTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void verifiesTheEmailThenSendsTheData() throws Exception {
        Path folder = tmp.newFolder("functions").toPath();
        RemoteFunctionsServer server = RemoteFunctionsServer.start(folder);
        // remoteBase is static, so the finally block sets it back to null once the server is
        // stopped.
        HttpClient.remoteBase = server.url();
        try {
            Account2 account = new Account2();
            account.name = "Wallet";
            new AccountDao(context).insert(account);
            PermissionActivity host = Robolectric.setupActivity(PermissionActivity.class);
            ExportToGoFragment fragment = new ExportToGoFragment();
            // commitNow attaches the fragment at once, so its views exist for the clicks that
            // follow.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

            fragment.helpButton.performClick();
            assertEquals(context.getString(R.string.go_email_required), fragment.emailInput.getError().toString());
            fragment.emailInput.setText("me@example.com");
            fragment.helpButton.performClick();
            // The request is answered off the test thread, so waitFor polls until the code section
            // is shown.
            waitFor(() -> fragment.codeSection.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, fragment.emailSection.getVisibility());

            fragment.linkButton.performClick();
            assertEquals(context.getString(R.string.error_invalid_code), fragment.codeInput.getError().toString());
            // The server, not the device, knows the code: it refuses a wrong one and keeps nothing.
            fragment.codeInput.setText("not the code");
            fragment.linkButton.performClick();
            // The error text expected here is the server's reply to a wrong code, so it takes a
            // poll to appear.
            waitFor(() -> "ism:wrong email or code".equals(String.valueOf(fragment.codeInput.getError())));
            assertFalse(Files.exists(folder.resolve("go-me@example.com.json")));
            String mail = new String(Files.readAllBytes(folder.resolve("mail-me@example.com.txt")), StandardCharsets.UTF_8);
            // The code is taken as the mail's last six characters, which requires the server's
            // mail text to end with the code.
            fragment.codeInput.setText(mail.substring(mail.length() - 6));
            fragment.linkButton.performClick();
            // The exporter preference turning true is the signal that the send has finished, so
            // the stored file is read only after it.
            waitFor(() -> new AppPreferences(context).preferences.getBoolean("pref_exporter_to_go", false));
            JSONObject sent = new JSONObject(new String(Files.readAllBytes(folder.resolve("go-me@example.com.json")), StandardCharsets.UTF_8));
            assertTrue(sent.toString(), sent.getJSONArray("accounts").toString().contains("Wallet"));
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
        }
    }
}
