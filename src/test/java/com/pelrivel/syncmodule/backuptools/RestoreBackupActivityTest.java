/*
 * Writes JSON into a temporary file and opens the restore activity with the file's path in the
 * "fullFilePath" extra. The tests check the rows its adapter builds, the refusal of JSON without
 * backup content, and the single error shown when no path is given. Header rows such as "Budgets"
 * and "Accounts" have kind 0 and come before their items, and each item's key is kept in
 * adapter.selectedKeys until toggle removes it.
 */
package com.pelrivel.syncmodule.backuptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.backup.BackupHelper;
import app.db.TestData;

import com.welrotor.diamondcoming.isavemoney.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older restore screen lists what a backup file holds, every record ticked; a file that is no backup is refused. */
@RunWith(RobolectricTestRunner.class)
public class RestoreBackupActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so every backup file
     * stands alone.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = ApplicationProvider.getApplicationContext();

    private RestoreBackupActivity open(String content) throws Exception {
        File file = tmp.newFile();
        // The file is written as UTF-8 before the activity is built, because the activity reads it
        // during setup.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context, RestoreBackupActivity.class).putExtra("fullFilePath", file.getPath());
        return Robolectric.buildActivity(RestoreBackupActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheBackupsBudgetsAndAccounts() throws Exception {
        TestData.januaryBudget(context, "Food", 100, "Bread", 3, TestData.day(2025, 0, 5), TestData.account(context, "Wallet", 10));
        // The backup file is the JSON that BackupHelper builds from the data seeded just above.
        RestoreBackupActivity activity = open(new BackupHelper(context, 4).buildBackupJson().toString());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            rows.append(activity.adapter.items.get(i).kind).append(':').append(activity.adapter.items.get(i).label).append('\n');
        }
        assertTrue(rows.toString(), rows.toString().startsWith("0:Budgets\n1:"));
        assertTrue(rows.toString(), rows.toString().contains("0:Accounts\n2:Wallet\n"));
        // Wallet is the last row, so its index is the row count minus one; split drops the empty
        // string after the final newline.
        int wallet = rows.toString().split("\n").length - 1;
        String key = activity.adapter.items.get(wallet).key;
        assertTrue(activity.adapter.selectedKeys.contains(key));
        // toggle flips the row's key out of selectedKeys.
        activity.adapter.toggle(wallet);
        assertFalse(activity.adapter.selectedKeys.contains(key));
    }

    @Test
    public void aFileThatIsNoBackupIsRefused() throws Exception {
        // A JSON object with none of the backup's sections makes the activity show the
        // wrong_backup_file toast and finish.
        RestoreBackupActivity activity = open("{\"notes\": []}");
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.wrong_backup_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFilePathItSaysSoOnceAndCloses() {
        // An unrelated extra keeps the intent non-empty while "fullFilePath" is absent; exactly
        // one toast must follow.
        RestoreBackupActivity activity = Robolectric.buildActivity(RestoreBackupActivity.class, new Intent(context, RestoreBackupActivity.class).putExtra("other", 1)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.restore_edit_error_file_path), ShadowToast.getTextOfLatestToast());
    }
}
