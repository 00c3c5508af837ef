/*
 * Tests the statement screen end to end. Lines are typed into three blank form rows, one date is
 * set through the date-picker fragment's listener, and the running closing balance is read from
 * its field. The save menu item writes the statement and its lines, which the test reads back by
 * SQL and through the DAOs, then follows them into the reconciliation screens. Further cases cover
 * a line without a description blocking the save, a stored statement opened by id and saved again,
 * and the CSV export. The export goes through a local functions server whose URL is put in
 * HttpClient.remoteBase for the test and cleared afterwards.
 */
package com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders;

import static app.db.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.welrotor.diamondcoming.isavemoney.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import app.accounts.ui.TransactionFormHolder;
import app.backup2.Account2;
import app.backup2.Statement;
import app.backup2.StatementEntry;
import app.database.DatabaseProvider;
import app.db.AccountDao;
import app.db.StatementTransactionDao;
import app.dialogs.DatePickerFragment;
import app.net.HttpClient;
import app.statements.StatementDao;
import remote.RemoteFunctionsServer;

/** A statement entered line by line, saved, then reconciled against an account. */
@RunWith(RobolectricTestRunner.class)
public class NewStatementTest {
    /**
     * The application context, used by every DAO and database call in these tests.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    // as app.transfer.CalculatorClickListener 8 opens it: no extras, three blank lines
    private NewStatementActivity open() {
        // Built from an explicit intent with no extras, then idled, so work the screen posts while
        // opening has run before any field is read.
        NewStatementActivity activity = Robolectric.buildActivity(NewStatementActivity.class,
                new Intent(context, NewStatementActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void fill(TransactionFormHolder row, String note, String amount) {
        // Sets both fields through setText, the same path the closing-balance checks below depend
        // on.
        row.noteField.setText(note);
        row.amountField.setText(amount);
    }

    @Test
    public void aStatementIsSavedWithItsLinesAndReconciled() {
        NewStatementActivity activity = open();
        // A new statement opens with exactly three rows.
        assertEquals(3, activity.rowContainer.getChildCount());
        activity.statementNumberField.setText("ST-42");
        activity.openingBalanceField.setText("100");
        fill(activity.transactionRows.get(0), "Salary", "250");
        fill(activity.transactionRows.get(1), "Dropped", "7");
        // An opening balance of 100 plus 250, 7 and -80.5 gives 276.5, the closing balance checked
        // after the date is picked.
        fill(activity.transactionRows.get(2), "Rent", "-80.5");
        // the second line's date through its date picker
        TransactionFormHolder rent = activity.transactionRows.get(2);
        // The date button shows the picker fragment tagged datePicker once the looper runs. The
        // test then calls its listener directly with 5 March 2024 instead of touching the dialog.
        rent.dateButton.performClick();
        ShadowLooper.idleMainLooper();
        DatePickerFragment picker = (DatePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker");
        Calendar day = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays the current one.
        day.set(2024, Calendar.MARCH, 5);
        picker.listener.onDateSelected(day);
        assertEquals("276.5", activity.closingBalanceField.getText().toString());

        // drop the second line: the rest renumber
        activity.transactionRows.get(1).root.findViewById(R.id.delete_button).performClick();
        // Deleting the row with amount 7 leaves two rows, and the rent row's label becomes #2.
        assertEquals(2, activity.rowContainer.getChildCount());
        assertEquals("#2", rent.indexLabel.getText().toString());
        // The rent amount is set again, to the same value, before the total is read: 100 + 250 -
        // 80.5 = 269.5.
        rent.amountField.setText("-80.5");
        assertEquals("269.5", activity.closingBalanceField.getText().toString());

        // Save is driven through onOptionsItemSelected with a RoboMenuItem, as a toolbar tap
        // would. A finishing screen marks a successful save.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());

        SQLiteDatabase db = DatabaseProvider.openDatabase(context);
        // The statement is found by its number; the opening balance is read from the
        // stating_balance column.
        Cursor cursor = db.query("statement", new String[]{"_id", "stating_balance"}, "statement_number = ?", new String[]{"ST-42"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        int statementId = cursor.getInt(0);
        assertEquals(100.0, cursor.getDouble(1), 0.001);
        cursor.close();
        // The two remaining lines come back in the order they were entered, Salary and then Rent;
        // the deleted line is not stored.
        ArrayList<StatementEntry> lines = new StatementTransactionDao(context).getByStatement(statementId);
        assertEquals(2, lines.size());
        assertEquals("Salary", lines.get(0).description);
        assertEquals(250.0, lines.get(0).amount, 0.001);
        assertEquals("Rent", lines.get(1).description);
        assertEquals(-80.5, lines.get(1).amount, 0.001);
        // The picked day must survive as the line's stored transactionDate in milliseconds.
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(lines.get(1).transactionDate);
        assertEquals(5, stored.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, stored.get(Calendar.MONTH));

        // the reconciliation offers the new statement and shows its lines
        Account2 account = new Account2();
        account.name = "Bank";
        // The insert returns the new account's id, which is compared with the account_id extra
        // below after narrowing to int.
        long accountId = new AccountDao(context).insert(account);
        BankReconciliationActivity pick = Robolectric.setupActivity(BankReconciliationActivity.class);
        // Position 1 is chosen in both spinners. With this account and this statement stored, the
        // next screen must receive exactly this pair.
        pick.accountSpinner.setSelection(1);
        pick.statementSpinner.setSelection(1);
        // The Next item starts the completion screen with statement_id and account_id extras, each
        // read here with -1 as the missing value.
        pick.onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(statementId, next.getIntExtra("statement_id", -1));
        assertEquals((int) accountId, next.getIntExtra("account_id", -1));
        CompleteReconciliationActivity reconcile = Robolectric.buildActivity(CompleteReconciliationActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The completion screen lists the statement's two saved lines.
        assertEquals(2, reconcile.statementItems.size());
    }

    @Test
    public void aLineWithoutADescriptionKeepsTheStatementUnsaved() {
        NewStatementActivity activity = open();
        activity.statementNumberField.setText("ST-43");
        fill(activity.transactionRows.get(0), "Salary", "250");
        // Adding a row makes four rows, and the fourth is left empty.
        activity.findViewById(R.id.addTransactionBtn).performClick();
        assertEquals(4, activity.transactionRows.size());

        // The save stops at the empty fourth row. The screen stays open, that row's note field
        // carries an error, and the statement table holds no row at all, not even for the filled
        // lines.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertFalse(activity.isFinishing());
        assertNotNull(activity.transactionRows.get(3).noteField.getError());
        Cursor cursor = DatabaseProvider.openDatabase(context).query("statement", new String[]{"_id"}, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /** A statement opened from the list, as StatementSelectionListener opens it, keeps a new number. */
    @Test
    public void anEditedStatementKeepsItsNewNumber() {
        Statement stored = new Statement();
        stored.statementNumber = "ST-1";
        // The insert returns the new row id as a long, narrowed to int for the statementId extra.
        int id = (int) new StatementDao(context).insert(stored);
        NewStatementActivity activity = Robolectric.buildActivity(NewStatementActivity.class,
                new Intent(context, NewStatementActivity.class).putExtra("statementId", id)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("ST-1", activity.statementNumberField.getText().toString());
        activity.statementNumberField.setText("ST-2");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());
        // Read back by the same id, the row holds the edited number, so the save updated the
        // stored statement.
        assertEquals("ST-2", new StatementDao(context).findById(id).statementNumber);
    }

    /** A stored statement saved again untouched keeps its lines' dates. */
    @Test
    public void anEditedStatementKeepsItsLinesDates() {
        Statement stored = new Statement();
        stored.statementNumber = "ST-3";
        int id = (int) new StatementDao(context).insert(stored);
        StatementEntry line = new StatementEntry();
        line.statementId = id;
        line.description = "Rent";
        line.amount = -80.5;
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.MARCH, 5);
        // Milliseconds for 5 March 2024 at the current time of day.
        line.transactionDate = day.getTimeInMillis();
        new StatementTransactionDao(context).insert(line);
        NewStatementActivity activity = Robolectric.buildActivity(NewStatementActivity.class,
                new Intent(context, NewStatementActivity.class).putExtra("statementId", id)).setup().get();
        ShadowLooper.idleMainLooper();
        // Saved with no edits, the single line must keep its year, month and day.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(activity.isFinishing());
        ArrayList<StatementEntry> lines = new StatementTransactionDao(context).getByStatement(id);
        assertEquals(1, lines.size());
        Calendar kept = Calendar.getInstance();
        kept.setTimeInMillis(lines.get(0).transactionDate);
        assertEquals(2024, kept.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, kept.get(Calendar.MONTH));
        assertEquals(5, kept.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A new temporary folder for each test, removed afterwards; it holds the functions server's
     * files and the exported CSV.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Export: the export function makes the CSV of the form's lines, which goes into the chosen file. */
    @Test
    public void theStatementIsExportedAsCsv() throws Exception {
        // A local functions server rooted in a temporary folder. Pointing HttpClient.remoteBase at
        // it routes the export call there, and the finally block stops the server and resets the
        // base for later tests.
        RemoteFunctionsServer server = RemoteFunctionsServer.start(tmp.newFolder("functions").toPath());
        HttpClient.remoteBase = server.url();
        try {
            NewStatementActivity activity = open();
            activity.statementNumberField.setText("ST-44");
            fill(activity.transactionRows.get(0), "Salary", "250");
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
            // The export asks for a target file only after the server has answered, so the test
            // waits for that startActivityForResult before answering it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            File out = tmp.newFile("statement.csv");
            // -1 is Activity.RESULT_OK. The returned data URI names an empty temporary file that
            // the screen fills with the downloaded CSV.
            shadowOf(activity).receiveResult(picker.intent, -1, new Intent().setData(Uri.fromFile(out)));
            // The file is written asynchronously, so the test waits until it has content before
            // reading it.
            waitFor(() -> out.length() > 0);
            String csv = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
            assertTrue(csv, csv.contains("ST-44"));
            // Salary with a comma on each side shows it stands as its own CSV field.
            assertTrue(csv, csv.contains(",Salary,"));
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
        }
    }

    /** Export: when the made file can no longer be downloaded (gone from the server), no success is shown. */
    @Test
    public void aFailedDownloadIsNotShownAsExported() throws Exception {
        File functions = tmp.newFolder("functions");
        RemoteFunctionsServer server = RemoteFunctionsServer.start(functions.toPath());
        HttpClient.remoteBase = server.url();
        // AsyncTasks run inline on the calling thread, so the download's outcome is settled by the
        // time the main looper has idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            NewStatementActivity activity = open();
            activity.statementNumberField.setText("ST-44");
            fill(activity.transactionRows.get(0), "Salary", "250");
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_export));
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            // Every file the server made is deleted before the file choice is returned, so the
            // later download of the made CSV fails.
            for (File made : functions.listFiles()) made.delete();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, -1,
                    new Intent().setData(Uri.fromFile(tmp.newFile("statement.csv"))));
            ShadowLooper.idleMainLooper();
            // The success toast must not have been shown for the failed download.
            assertFalse(ShadowToast.showedToast(activity.getString(R.string.statement_share_success)));
        } finally {
            server.stop();
            HttpClient.remoteBase = null;
        }
    }
}
