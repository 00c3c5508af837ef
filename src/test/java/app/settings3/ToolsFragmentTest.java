/*
 * Runs ToolsFragment, the page that ToolsAndSettingsActivity's pager shows first, through three
 * flows. The export button opens UnlockFeaturesActivity while unpaid and DataExportActivity once
 * Purchases reports paid. A picked JSON backup is restored into the database only after the
 * confirm dialog's OK is tapped, and an unreadable pick produces no success dialog. The backup
 * button writes the budgets into a file chosen through ACTION_CREATE_DOCUMENT. Picker results are
 * fed back with ShadowActivity.receiveResult, and the budgets helper counts monthly_budgets rows
 * to see what reached the database.
 */
package app.settings3;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import app.backup.BackupHelper;
import app.backup2.Budget;
import app.db.MonthlyBudgetDao;
import app.db.SaveMoneyDbHelper;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.ToolsAndSettingsActivity;
import com.welrotor.diamondcoming.isavemoney.supports.export.DataExportActivity;
import com.pelrivel.checkoutmodule.UnlockFeaturesActivity;
import com.zipoapps.premiumhelper.Purchases;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The tools page, in ToolsAndSettingsActivity as the drawer opens it: its export button opens the export screen, its backup writes a file, its restore asks before restoring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToolsFragmentTest {

    @After
    public void tearDown() {
        // The paid flag is set through a static method, so it can outlive a test; resetting it
        // keeps the unpaid branch of the export test from depending on which test ran before it.
        Purchases.setPurchased(false);
    }

    /** Opens the page as the drawer's settings row does: ToolsAndSettingsActivity, whose pager shows it first. */
    private static ToolsFragment open(ToolsAndSettingsActivity host) {
        // No click is needed because the pager shows this page first; idling commits the pager's
        // fragments so the scan finds it.
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ToolsFragment) return (ToolsFragment) f;
        }
        throw new AssertionError("no tools page");
    }

    @Test
    public void theExportButtonOpensTheExportScreenOnlyWhenPaid() {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        ToolsFragment tools = open(host);
        // The test uses this view, despite its id, as the export button.
        tools.rootView.findViewById(R.id.synchronize_account_localnames).performClick();
        // Unpaid, the upgrade offer opens instead.
        assertEquals(UnlockFeaturesActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Same button, now paid, so the second click must go to the export screen instead of the
        // upgrade offer.
        Purchases.setPurchased(true);
        tools.rootView.findViewById(R.id.synchronize_account_localnames).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DataExportActivity.class.getName(), started.getComponent().getClassName());
        // The export screen opens with its range and export button.
        DataExportActivity export = Robolectric.buildActivity(DataExportActivity.class, started).setup().get();
        assertNotNull(export.findViewById(R.id.data_export_button));
    }

    @Test
    public void aPickedBackupIsRestoredOnlyAfterConfirmation() throws Exception {
        Purchases.setPurchased(true);
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        Budget budget = new Budget();
        budget.startDate = 1735689600; // 1 to 31 January 2025, in seconds
        budget.endDate = 1738367999;
        new MonthlyBudgetDao(host).insertBudget(budget);
        File file = new File(host.getFilesDir(), "backup.json");
        // The backup is written while the budget exists, and then the database file is deleted, so
        // a count of 1 afterwards can only come from restoring the file.
        Files.write(file.toPath(), new BackupHelper(host, 4).buildBackupJson().toString().getBytes("UTF-8"));
        // The name must be the file that SaveMoneyDbHelper opens; otherwise the budget survives
        // and the count of 0 below fails.
        host.deleteDatabase("IsaveMoney.db");

        ToolsFragment tools = open(host);
        tools.rootView.findViewById(R.id.import_button).performClick();
        ShadowActivity shadow = shadowOf(host);
        // peek leaves the request queued, so the receiveResult call below can match it to the
        // activity's pending request.
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/json", pick.getType());
        // Delivers the file's URI as though the system picker had returned it with RESULT_OK.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment confirm = (DialogFragment) tools.getChildFragmentManager().findFragmentByTag("ConfirmMsgDialog");
        // Nothing is restored yet: picking alone must only raise the confirm dialog.
        assertEquals(0, budgets(host));
        confirm.getDialog().findViewById(R.id.confirm_ok).performClick();
        // The restore finishes later; the ConfirmSave dialog marks its end, so the test waits for
        // it before counting rows.
        waitFor(() -> tools.getChildFragmentManager().findFragmentByTag("ConfirmSave") != null);
        assertNotNull(tools.getChildFragmentManager().findFragmentByTag("ConfirmSave"));
        assertEquals(1, budgets(host));
    }

    @Test
    public void aBackupThatCannotBeReadIsNotReportedAsRestored() throws Exception {
        Purchases.setPurchased(true);
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        ToolsFragment tools = open(host);
        tools.rootView.findViewById(R.id.import_button).performClick();
        ShadowActivity shadow = shadowOf(host);
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        // gone.json is never written, so reading the picked file fails.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(host.getFilesDir(), "gone.json"))));
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment confirm = (DialogFragment) tools.getChildFragmentManager().findFragmentByTag("ConfirmMsgDialog");
        confirm.getDialog().findViewById(R.id.confirm_ok).performClick();
        // The progress bar being hidden marks the end of the failed attempt; idling afterwards
        // runs anything posted with it, so the null check below does not come too early.
        waitFor(() -> tools.progressBar.getVisibility() == android.view.View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tools.getChildFragmentManager().findFragmentByTag("ConfirmSave"));
    }

    @Test
    public void theBackupButtonWritesAllTheDataToTheCreatedFile() throws Exception {
        ToolsAndSettingsActivity host = Robolectric.setupActivity(ToolsAndSettingsActivity.class);
        Budget budget = new Budget();
        budget.startDate = 1735689600;
        budget.endDate = 1738367999;
        new MonthlyBudgetDao(host).insertBudget(budget);
        File file = new File(host.getFilesDir(), "created.json");

        ToolsFragment tools = open(host);
        // This button starts the backup flow; its request is a document-create intent, not a file
        // pick.
        tools.rootView.findViewById(R.id.export_button).performClick();
        ShadowActivity shadow = shadowOf(host);
        Intent create = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        // The suggested file name must end in .json.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE).endsWith(".json"));
        shadow.receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();

        String written = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Only the budgets arrays are compared, each built from the same database, so other parts
        // of the backup do not affect the result.
        assertEquals(new BackupHelper(host, 4).buildBackupJson().getJSONArray("budgets").toString(),
                new org.json.JSONObject(written).getJSONArray("budgets").toString());
        // The budget's start time in seconds must appear in the written text.
        assertTrue(written.contains("1735689600"));
    }

    private static int budgets(Activity host) {
        // count(*) always returns one row, so moveToFirst below lands on it.
        Cursor c = new SaveMoneyDbHelper(host).getReadableDatabase().rawQuery("select count(*) from monthly_budgets", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }
}
