/*
 * Builds rows of two kinds and feeds them to WidgetLineChartWithSelector.updateData over two
 * consecutive days. Kind 0 is an income of 500; kind 1 is an expense of 20 on day one; a kind-4
 * group holds two expenses on day two. The first tab's line must show income per day. The second
 * tab's line must show expenses per day, with the group counted through its children.
 */
package com.welrotor.diamondcoming.isavemoney.analyticscharts.customcharts.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.backup2.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transactions chart's daily lines: each day sums its rows, grouped expenses by their children. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLineChartWithSelectorTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * A row with a kind, an amount in budget, and a due date in seconds.
     */
    private static Category row(int kind, double amount, long millis) {
        Category row = new Category();
        row.kind = kind;
        row.budget = amount;
        row.dueDate = millis / 1000;
        return row;
    }

    @Test
    public void sumsEachDaysIncomeAndExpenses() {
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 10, 12, 0, 0);
        long first = day.getTimeInMillis();
        // Exactly one day later, so the two rows fall on consecutive days.
        long second = first + 86_400_000L;
        ArrayList<Category> rows = new ArrayList<>();
        rows.add(row(0, 500, first));
        rows.add(row(1, 20, first));
        Category group = row(1, 0, second);
        // The group is made as an expense row with a zero amount and then switched to kind 4. Its
        // own amount adds nothing, so only its children count.
        group.kind = 4;
        group.children.add(row(1, 30, second));
        group.children.add(row(1, 15, second));
        rows.add(group);

        WidgetLineChartWithSelector chart = new WidgetLineChartWithSelector(context, null);
        chart.updateData(Locale.US, 435, rows, first, second, true);
        LineDataSet income = (LineDataSet) chart.chart.getData().getDataSets().get(0);
        assertEquals(2, income.getEntryCount());
        assertEquals(500f, income.getEntryForIndex(0).getY(), 0.001f);
        // Day two has no income row, so its income point is 0.
        assertEquals(0f, income.getEntryForIndex(1).getY(), 0.001f);

        // Clicking the second tab replaces the chart's first data set with the expense line.
        chart.secondTabLabel.performClick();
        LineDataSet expenses = (LineDataSet) chart.chart.getData().getDataSets().get(0);
        assertEquals(20f, expenses.getEntryForIndex(0).getY(), 0.001f);
        // Day two's expense is the group's children: 30 + 15 = 45.
        assertEquals(45f, expenses.getEntryForIndex(1).getY(), 0.001f);
    }
}
