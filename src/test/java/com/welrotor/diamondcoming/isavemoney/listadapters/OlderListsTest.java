/*
 * Robolectric tests for the older list adapters. Each case fills a model object by hand, builds
 * one row through the RecyclerView path (`row`) or an ArrayAdapter's `getView`, and reads what
 * that row shows through `text` or a view's visibility. Both tests share one application context
 * and one detached parent layout. Where a row depends on a stored setting, that setting is written
 * to AppPreferences before the row is built, so the bound row reflects it.
 */
package com.welrotor.diamondcoming.isavemoney.listadapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.backup2.Budget;
import app.backup2.Category;
import app.backup2.ChartEntry;
import app.backup2.NamedId;
import app.backup2.Settings;
import app.backup2.Statement;
import app.backup2.TaggedTransaction;
import app.breakdown.BreakdownAdapter;
import app.budget.preferences.TransactionListAdapter;
import app.format.DateFormatter;
import app.menu.DrawerMenu;
import app.settings.AppPreferences;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.navdrawer.DrawerItemsAdapter;

import core.money.data.models.IconItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.list.DatedItemAdapter;

/** What the older lists show for their rows (the screens that used them are other versions'). */
@RunWith(RobolectricTestRunner.class)
public class OlderListsTest {
    /**
     * The application context Robolectric provides for the test; adapters, preferences and
     * inflation all use it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Never attached to a window; it is only the parent handed to createViewHolder and getView
     * when a row is inflated.
     */
    private final FrameLayout parent = new FrameLayout(context);

    /** The row that the list shows at position, bound. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View row(RecyclerView.Adapter adapter, int position) {
        // Asks the adapter for the view type at this position, so adapters with more than one row
        // kind inflate the layout that position needs, such as the combo box's selected row (type
        // 2).
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        // Fills the new holder with the item at the same position, so the returned view shows that
        // item's data.
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Fails the test with a NullPointerException if the row has no such id, or a
     * ClassCastException if the view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void budgetListsShowTheirBudgetsAndAmounts() {
        Budget january = new Budget();
        january.budgetId = 4;
        january.comment = "January";
        // Records id 4, the same as `january.budgetId`, as recently opened before either budget
        // row is built; the monthly row's `active` view is then expected to be visible.
        new AppPreferences(context).addRecentlyOpened(4);
        assertEquals("January", text(row(new BudgetPickerAdapter(new ArrayList<>(Arrays.asList(january)), context), 0), R.id.name));
        View monthly = row(new MonthlyBudgetAdapter(new ArrayList<>(Arrays.asList(january)), context), 0);
        assertEquals("January", text(monthly, R.id.title));
        assertEquals(View.VISIBLE, monthly.findViewById(R.id.active).getVisibility());

        // a carried-over category: its base budget and what was left of it
        TaggedTransaction food = new TaggedTransaction();
        food.repeatCount2 = 2;
        food.title = "Food";
        food.amount = 300;
        food.spent = 100;
        food.initialAmount = 300;
        food.isRecurring = true;
        TaggedTransaction heading = new TaggedTransaction();
        heading.repeatCount2 = 3;
        // The heading goes first, so `row(clone, 1)` binds the Food entry.
        CloneCategoriesAdapter clone = new CloneCategoriesAdapter(new ArrayList<>(Arrays.asList(heading, food)), context);
        // Only checks that the figure 500 appears, so any currency or grouping text around it does
        // not matter.
        assertTrue(text(row(clone, 1), R.id.currentBudget).contains("500"));

        Category spent = new Category();
        spent.kind = 124;
        spent.name = "Bread";
        spent.budget = 3;
        // Only the leading minus sign is checked, not the formatted amount.
        assertTrue(text(row(new TransactionActivitiesAdapter(new ArrayList<>(Arrays.asList(spent)), context), 0), R.id.amount).startsWith("-"));

        Settings income = new Settings();
        income.retries = 123;
        income.label = "salary";
        income.minValue = 1200;
        // `commit` writes synchronously, so the setting is off before the income row below is
        // built; with it off, the row shows the label "salary" and a tile holding "S".
        new AppPreferences(context).editor.putBoolean("pref_enable_label_incomes", false).commit();
        View incomeRow = row(new TransactionListAdapter(context, new ArrayList<>(Arrays.asList(income))), 0);
        assertEquals("salary", text(incomeRow, R.id.textViewDebt));
        assertEquals("S", text(incomeRow, R.id.initialTile));

        Settings share = new Settings();
        share.label = "Food";
        share.scale = 25;
        BreakdownAdapter breakdown = new BreakdownAdapter();
        breakdown.items = new ArrayList<>(Arrays.asList(share));
        breakdown.context = context;
        breakdown.totalAmount = 100.0;
        breakdown.totalSum = 200.0;
        breakdown.maxBarWidth = 300;
        breakdown.barColors = new int[]{R.color.progress_start};
        // 12.50% is 25 as a share of totalSum 200, with two decimals; against totalAmount 100 it
        // would read 25.00%, so this checks which total the percentage uses.
        assertEquals("12.50%", text(row(breakdown, 0), R.id.content));
    }

    @Test
    public void pickerListsShowTheirChoices() {
        // A null convertView in the next call makes the adapter inflate a fresh row.
        SimpleAdapter simple = new SimpleAdapter(context, 0, Arrays.asList(new IconItem("Cash", android.R.drawable.ic_menu_add)));
        assertEquals("Cash", text(simple.getView(0, null, parent), R.id.title));

        NamedId picked = new NamedId("Savings", 2);
        picked.selected = true;
        ComboBoxAdapter combo = new ComboBoxAdapter(new ArrayList<>(Arrays.asList(new NamedId("Cash", 1), picked)));
        // The selected entry reports view type 2, and `row` then inflates that type's layout.
        assertEquals(2, combo.getItemViewType(1));
        assertEquals("Savings", text(row(combo, 1), R.id.name));

        // the premium badge shows while the app is not paid for
        SpinnerAdapter spinner = new SpinnerAdapter(context, 0, new String[]{"Reports", "Charts"},
                new int[]{0, android.R.drawable.ic_menu_add}, new boolean[]{false, true});
        View charts = spinner.getView(1, null, parent);
        assertEquals("Charts", text(charts, R.id.item_title));
        assertEquals(View.VISIBLE, charts.findViewById(R.id.is_pro).getVisibility());

        ChartEntry accounts = new ChartEntry();
        accounts.label = "Accounts";
        accounts.kind = android.R.drawable.ic_menu_add;
        accounts.period = DrawerMenu.MenuType.ACCOUNTS;
        DrawerItemsAdapter drawer = new DrawerItemsAdapter(new ArrayList<>(Arrays.asList(accounts)), context);
        // One entry gives two rows, so entry i sits at adapter position i + 1: Accounts at 1 and,
        // after the replace below, Estimator at 2.
        assertEquals(2, drawer.getItemCount());
        assertEquals("Accounts", text(row(drawer, 1), R.id.drawer_item_title));
        ChartEntry fresh = new ChartEntry();
        fresh.label = "Estimator";
        fresh.kind = android.R.drawable.ic_menu_add;
        fresh.period = DrawerMenu.MenuType.ESTIMATOR_TOOL;
        fresh.isNew = true;
        drawer.replaceAllItems(new ArrayList<>(Arrays.asList(accounts, fresh)));
        assertEquals("Estimator", text(row(drawer, 2), R.id.drawer_item_title));
        // The count drops from 3 to 2 and position 1 then holds Estimator, so removeItem and
        // getItemAt both take adapter positions: removeItem(1) drops Accounts.
        drawer.removeItem(1);
        assertEquals(2, drawer.getItemCount());
        assertEquals("Estimator", drawer.getItemAt(1).label);

        Statement statement = new Statement();
        statement.statementNumber = "ST-7";
        statement.statementDate = 1767225600;
        DatedItemAdapter dated = new DatedItemAdapter();
        dated.items = new ArrayList<>(Arrays.asList(statement));
        dated.context = context;
        View statementRow = row(dated, 0);
        assertEquals("ST-7", text(statementRow, R.id.list_statement_name));
        // The expected text uses the same formatter and the stored date format, so the check holds
        // whatever format is currently set.
        assertEquals(DateFormatter.format(1767225600, new AppPreferences(context).getDateFormat()), text(statementRow, R.id.list_statement_date));
    }
}
