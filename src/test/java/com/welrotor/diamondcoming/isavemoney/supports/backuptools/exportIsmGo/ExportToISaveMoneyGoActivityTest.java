/*
 * Runs the companion-app export against a local functions server whose files show what it
 * received. setUp starts it in a temporary folder and points HttpClient.remoteBase at it, and
 * tearDown stops it and clears the base. The flow takes two requests. The first sends the email
 * and shows the verified panel, while the server writes a mail file ending in the code. The second
 * sends the typed code, and once the server accepts it the data is uploaded and a preference flag
 * is set.
 */
package com.welrotor.diamondcoming.isavemoney.supports.backuptools.exportIsmGo;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Account2;
import app.db.AccountDao;
import app.net.HttpClient;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.MainActivity;
import com.welrotor.diamondcoming.isavemoney.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteFunctionsServer;

/** The export to the companion app: the email verified with a code, then all the data sent. */
@RunWith(RobolectricTestRunner.class)
public class ExportToISaveMoneyGoActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private RemoteFunctionsServer server;
    private Path folder;
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        folder = tmp.newFolder("functions").toPath();
        server = RemoteFunctionsServer.start(folder);
        // A static field used by the HTTP calls; tearDown resets it to null so later tests don't
        // keep this server's address.
        HttpClient.remoteBase = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
        HttpClient.remoteBase = null;
    }

    @Test
    public void verifiesTheEmailThenSendsTheData() throws Exception {
        // One account gives the export something to send; it is checked by name in the uploaded
        // JSON.
        Account2 account = new Account2();
        account.name = "Wallet";
        new AccountDao(context).insert(account);
        // Opened as MainActivity opens it, for a link ending in exportisavemoneygo.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost/exportisavemoneygo"), context, MainActivity.class)).setup().get();
        // MainActivity answers the link by starting the export screen, and that recorded intent is
        // used to build the screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExportToISaveMoneyGoActivity.class.getName(), opened.getComponent().getClassName());
        ExportToISaveMoneyGoActivity activity = Robolectric.buildActivity(ExportToISaveMoneyGoActivity.class, opened).setup().get();

        activity.emailInput.setText("me@example.com");
        activity.exportButton.performClick();
        // Requests finish in the background, so waitFor polls until the verified panel shows. The
        // verification text then echoes the email the code went to.
        waitFor(() -> activity.verifiedPanel.getVisibility() == View.VISIBLE);
        assertEquals("me@example.com", activity.verificationCodeText.getText().toString());
        String mail = new String(Files.readAllBytes(folder.resolve("mail-me@example.com.txt")), StandardCharsets.UTF_8);

        // The server's mail file ends with the six-character code, so its tail is typed in as a
        // user would copy it from the email.
        activity.codeInput.setText(mail.substring(mail.length() - 6));
        activity.verifyButton.performClick();
        // The flag is set after a successful upload, so once it is true the server's stored file
        // for this email can be read.
        waitFor(() -> new AppPreferences(context).preferences.getBoolean("pref_exporter_to_go", false));
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(folder.resolve("go-me@example.com.json")), StandardCharsets.UTF_8));
        assertEquals("Wallet", sent.getJSONArray("accounts").getJSONObject(0).getString("name"));
    }

    @Test
    public void aWrongCodeSendsNothing() throws Exception {
        ExportToISaveMoneyGoActivity activity = Robolectric.buildActivity(ExportToISaveMoneyGoActivity.class).setup().get();
        activity.emailInput.setText("me@example.com");
        activity.exportButton.performClick();
        waitFor(() -> activity.verifiedPanel.getVisibility() == View.VISIBLE);

        activity.verifyButton.performClick();
        // An empty code is refused on the device at once, without waiting on the server.
        assertEquals(context.getString(R.string.go_wrong_code), activity.codeInput.getError().toString());
        // The server, not the device, knows the code: it refuses a wrong one and keeps nothing.
        activity.codeInput.setText("not the code");
        activity.verifyButton.performClick();
        // The server's refusal arrives asynchronously as the input's error text, hence the
        // polling.
        waitFor(() -> "wrong email or code".equals(String.valueOf(activity.codeInput.getError())));
        assertFalse(Files.exists(folder.resolve("go-me@example.com.json")));
    }
}
