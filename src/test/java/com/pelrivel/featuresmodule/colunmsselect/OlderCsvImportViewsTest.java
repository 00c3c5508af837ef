/*
 * Tests, under Robolectric, two views of the older CSV import: a column page fragment inside a
 * small host activity, and the row adapter that flags rows against a date range. The first test
 * adds the fragment with a "column-count" argument of 2. It checks the message the host received
 * and the subtitle of the first row, then taps that row and checks the host got back the same item
 * it handed out. The second test builds two rows, sets a date range, and checks the valid count
 * and each row's error line.
 */
package com.pelrivel.featuresmodule.colunmsselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.json.TransactionRow;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.CSVFileAdapter;

import java.util.ArrayList;

import model.ColumnItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older CSV import's column page and row list. */
@RunWith(RobolectricTestRunner.class)
public class OlderCsvImportViewsTest {

    /**
     * Implements the fragment's listener and records the last message and selected item, so the
     * tests can assert on them.
     */
    public static class Host extends AppCompatActivity implements CsvColunmItemsFragment.ColumnItemsListener {
        String message;
        ColumnItem selected;
        /**
         * Kept as a field so the tapped item can be compared by identity with the one handed out;
         * each getItemsForPage call appends another item, so repeated calls grow the list.
         */
        final ArrayList<ColumnItem> column = new ArrayList<>();

        @Override
        public void selectItem(ColumnItem item) {
            selected = item;
        }

        @Override
        public ArrayList<ColumnItem> getItemsForPage(int pageNumber) {
            // The subtitle is "column " plus the page number, so page 2 gives "column 2", which
            // the test then reads from the first row.
            column.add(new ColumnItem("Row 1", "column " + pageNumber));
            return column;
        }

        @Override
        public void showMessage(String message) {
            this.message = message;
        }
    }

    @Test
    public void columnPageListsTheColumnAndHandsBackTheTappedValue() {
        Host host = Robolectric.setupActivity(Host.class);
        CsvColunmItemsFragment page = new CsvColunmItemsFragment();
        Bundle args = new Bundle();
        args.putInt("column-count", 2);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so the host's message is already set when
        // it is asserted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("Column 2", host.message);

        RecyclerView list = page.requireView().findViewById(R.id.list);
        // Measuring and laying out the list by hand makes the RecyclerView create its child rows;
        // until then getChildAt has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("column 2", ((TextView) row.findViewById(R.id.column_item_subtitle)).getText().toString());
        row.performClick();
        // assertSame checks identity, so the fragment must pass back the very object from
        // getItemsForPage, not an equal one.
        assertSame(host.column.get(0), host.selected);
    }

    @Test
    public void rowsOutsideTheDatesAreFlagged() {
        Host host = Robolectric.setupActivity(Host.class);
        ArrayList<TransactionRow> rows = new ArrayList<>();
        // Dates 1000 and 5000 are checked against a range of 0 to 2000: only the first falls
        // inside, so countValid is 1, row 0 hides its error line and row 1 shows it.
        for (long date : new long[]{1000L, 5000L}) {
            TransactionRow row = new TransactionRow();
            row.type = 1;
            row.title = "Bread";
            row.transactionDate = date;
            rows.add(row);
        }
        CSVFileAdapter adapter = new CSVFileAdapter(rows, host);
        adapter.setDates(0, 2000);
        assertEquals(1, adapter.countValid());
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.error_line).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.error_line).getVisibility());
        // The rows are given no category, and row 0 is expected to show "Uncategorized".
        assertEquals("Uncategorized", ((TextView) list.getChildAt(0).findViewById(R.id.category)).getText().toString());
    }
}
