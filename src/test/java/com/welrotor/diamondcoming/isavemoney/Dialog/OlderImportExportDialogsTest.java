/*
 * Tests the older CSV import row editors and the cloud export dialog, each shown on a host that
 * records BaseForm notices. The row editors get a title, position, value and date in their
 * arguments, check the amount on save, and pass the edited row back to the host. The cloud test
 * runs a local functions server in a temporary folder and points HttpClient at it. It then walks
 * the whole exchange: ask for a code by email, reject an empty or wrong code, and export once the
 * code is right.
 */
package com.welrotor.diamondcoming.isavemoney.Dialog;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.db.TestData;
import app.net.HttpClient;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import remote.RemoteFunctionsServer;

/** The older import row dialogs and the cloud export dialog, shown by a host that takes their results. */
@RunWith(RobolectricTestRunner.class)
public class OlderImportExportDialogsTest {
    /**
     * The temporary folder holds the server's files and is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    public static class Host extends AppCompatActivity implements BaseForm.NoticeDialogListener {
        Bundle result;

        @Override
        public void onNotice(Bundle bundle) {
            result = bundle;
        }
    }

    /**
     * Each row has position 2 and a date in milliseconds; TestData.day gives seconds, hence the
     * factor of 1000.
     */
    private static Bundle row(String title, double value) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("position", 2);
        args.putDouble("value", value);
        args.putLong("date", TestData.day(2025, 0, 5) * 1000L);
        return args;
    }

    @Test
    public void importedRowsAreCheckedAndHandedBack() {
        Host host = Robolectric.setupActivity(Host.class);
        // The stored budget has one category, Food, with one expense titled Bread.
        TestData.januaryBudget(host, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), 0);
        ImportCSVExpenseEdit expense = new ImportCSVExpenseEdit();
        expense.setArguments(row("Bread", -3.5));
        expense.show(host.getSupportFragmentManager(), "expense");
        host.getSupportFragmentManager().executePendingTransactions();
        // The dialog shows the amount without its sign: -3.5 appears as "3.5".
        assertEquals("3.5", expense.amountInput.getText().toString());

        expense.amountInput.setText("");
        expense.saveButton.performClick();
        assertNotNull(expense.amountLayout.getError());
        // An empty amount sets an error and stops the save before anything reaches the host.
        assertNull(host.result);
        expense.amountInput.setText("4");
        // Typing a valid amount clears the error straight away, without another save.
        assertNull(expense.amountLayout.getError());
        expense.suggestionImage.performClick();
        // With Food as the only stored category, the suggestion for the Bread row fills in Food.
        assertEquals("Food", expense.categoryInput.getText().toString());
        expense.saveButton.performClick();
        assertEquals(2, host.result.getInt("position"));
        // On save the sign comes back: an expense typed as 4 is returned as -4.0, with the
        // position passed in unchanged.
        assertEquals(-4.0, host.result.getDouble("value"), 0);
        assertEquals("Food", host.result.getString("category"));

        ImportCSVIncomeEdit income = new ImportCSVIncomeEdit();
        income.setArguments(row("Salary", 2000));
        income.show(host.getSupportFragmentManager(), "income");
        host.getSupportFragmentManager().executePendingTransactions();
        income.saveButton.performClick();
        assertEquals("Salary", host.result.getString("title"));
        // An income keeps its positive value when passed back.
        assertEquals(2000.0, host.result.getDouble("value"), 0);
    }

    @Test
    public void cloudExportVerifiesTheEmailThenSendsTheData() throws Exception {
        Path folder = tmp.newFolder("functions").toPath();
        RemoteFunctionsServer server = RemoteFunctionsServer.start(folder);
        // The base address is reset in finally, so later tests do not send requests to a server
        // that has stopped.
        HttpClient.remoteBase = server.url();
        try {
            Host host = Robolectric.setupActivity(Host.class);
            // The stored account named Wallet is the data that must reach the server.
            TestData.account(host, "Wallet", 10);
            Bundle[] done = new Bundle[1];
            DLExportToCloud dialog = DLExportToCloud.newInstance(new Bundle());
            dialog.setPositiveListener(result -> done[0] = result);
            dialog.show(host.getSupportFragmentManager(), "cloud");
            host.getSupportFragmentManager().executePendingTransactions();

            dialog.emailEdit.setText("me@example.com");
            dialog.positiveButton.performClick();
            // Requesting the code runs in the background, so the test waits for the code field to
            // appear.
            waitFor(() -> dialog.requestCodeLayout.getVisibility() == View.VISIBLE);
            dialog.exportDataButton.performClick();
            // An empty code is refused on the device, before any request is sent.
            assertNotNull(dialog.verificationCodeLayout.getError());
            // The server, not the device, knows the code: it refuses a wrong one and keeps nothing.
            dialog.verificationCodeEdit.setText("000");
            dialog.exportDataButton.performClick();
            waitFor(() -> "ism:wrong email or code".equals(String.valueOf(dialog.verificationCodeLayout.getError())));
            // After a wrong code the server writes no export file for the entered email.
            assertFalse(Files.exists(folder.resolve("go-me@example.com.json")));

            String mail = new String(Files.readAllBytes(folder.resolve("mail-me@example.com.txt")), StandardCharsets.UTF_8);
            // The server writes the mail for the entered email to a file, and its last six
            // characters are the code.
            dialog.verificationCodeEdit.setText(mail.substring(mail.length() - 6));
            dialog.exportDataButton.performClick();
            waitFor(() -> done[0] != null);
            assertTrue(done[0].getBoolean("status"));
            // Success is reported to the positive listener, and the server's saved file contains
            // the account name.
            assertTrue(new String(Files.readAllBytes(folder.resolve("go-me@example.com.json")), StandardCharsets.UTF_8).contains("Wallet"));
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
        }
    }
}
