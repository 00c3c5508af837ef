/*
 * Checks the text that saving an expense writes into the fts_expenses search table: the title, the
 * section title, the amount formatted with the user's currency and decimal setting, and the date
 * in the user's format. It first checks how the currency preference is reported: hi_IN comes back
 * as en_IN, while a bare en and fr_FR come back unchanged. The default time zone is set to UTC for
 * the test and restored in finally.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget2;
import app.backup2.Expense2;
import app.settings.AppPreferences;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved expense is indexed for search with its amount and date in the user's settings. */
@RunWith(RobolectricTestRunner.class)
public class SearchIndexTest {

    @Test
    public void expenseIsIndexedInTheUsersCurrencyAndDateFormat() {
        Context context = ApplicationProvider.getApplicationContext();
        TimeZone zone = TimeZone.getDefault();
        // Pins the zone, so the stored seconds fall on the day the final assertion expects
        // whatever zone the machine uses.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            AppPreferences prefs = new AppPreferences(context);
            // commit writes synchronously, so getCurrency reads the new values at once. Turning
            // off decimal display makes the amount appear rounded.
            prefs.editor.putString("currency", "fr_FR").putBoolean("pref_display_decimal", false)
                    .putString("date_format", "dd/MM/yyyy").commit();
            assertEquals("fr_FR", prefs.getCurrency());
            prefs.editor.putString("currency", "hi_IN").commit();
            assertEquals("an Indian locale is shown as en_IN", "en_IN", prefs.getCurrency());
            prefs.editor.putString("currency", "en").commit();
            assertEquals("a bare language is no Indian locale", "en", prefs.getCurrency());
            prefs.editor.putString("currency", "fr_FR").commit();

            Budget2 section = new Budget2();
            section.title = "Food";
            Expense2 expense = new Expense2();
            expense.title = "Lunch";
            expense.amount = 12.75;
            // The expense points at a section titled Food, whose title the index text includes
            // after the expense's own title.
            expense.budgetSessionId = (int) new BudgetSectionDao(context).insert(section);
            expense.transactionDate = 1_700_000_000;
            long id = new ExpenseDao(context).insertExpense(expense);

            SQLiteDatabase db = new SaveMoneyDbHelper(context).getReadableDatabase();
            try (Cursor c = db.rawQuery("SELECT text_column FROM fts_expenses WHERE docid = ?", new String[]{String.valueOf(id)})) {
                c.moveToFirst();
                String text = c.getString(0);
                // With decimals off, 12.75 shows as 13, so the text starts with "Lunch, Food 13".
                // The euro sign checked next comes from the fr_FR currency.
                assertTrue(text, text.startsWith("Lunch, Food 13"));
                assertTrue(text, text.contains("€"));
                assertTrue(text, text.endsWith(" 14/11/2023"));
            }
            db.close();
        } finally {
            // Restores the zone, so other tests keep the machine's own.
            TimeZone.setDefault(zone);
        }
    }
}
