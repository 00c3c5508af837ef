/*
 * Lists the incomes and expenses between two dates as one list, filtered by the id from
 * getRecentlyOpenedAccountId, with a date-range row on top. onCreate creates the preferences and
 * the result launcher. onCreateView builds the two adapters that a ConcatAdapter stacks. onResume
 * then calls loadEntries, which needs both of them. loadEntries reads the rows for the range,
 * fills Category objects with account, payer, payee and budget-section names, sorts and optionally
 * groups them from a JSON preference, and puts total headers in front. exportFile hands the loaded
 * rows to CsvExportTask, and ExportCallback shares the file it writes.
 */
package app.budget.picker;

import app.format.DateFormatter;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.database.DatabaseProvider;

import upgrade.BackgroundExecutor;

import app.text.StringUtils;

import app.backup2.Account2;
import app.backup2.Budget2;
import app.backup2.Category;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.SavingGoal;

import app.budget.ui.DateRangeAdapter;
import app.budget.ui.ExpenseAdapter;

import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.PayeeMapper;
import app.db.PayerDao;

import app.dispatch.TransactionReportBuilder;

import app.export.CsvExportTask;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.settings.AppPreferences;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import app.access.AccessChecker;

import app.common.ui.SpaceItemDecoration;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBookFragment extends BaseFragment {

    /**
     * Header adapter that shows the formatted range. loadEntries sets its labels, and exportFile
     * reads its start and end text for the report title.
     */
    public DateRangeAdapter adapter;

    /**
     * Row adapter whose items list is replaced as a whole on each loadEntries call; it is also the
     * list that exportFile exports.
     */
    public ExpenseAdapter listAdapter;

    public RecyclerView recyclerView;

    public View rootView;

    /**
     * Range start used by onResume; it comes from the minDate argument, or from the current time
     * when the arguments or the key are missing.
     */
    public Calendar minDate;

    public Calendar maxDate;

    public ProgressBar progressBar;

    public FrameLayout emptyContainer;

    public ActivityResultLauncher<Intent> intentLauncher;

    /**
     * Created in onCreate. loadEntries reads the account id, the date format and the sort JSON
     * from it, so it must exist before onResume runs.
     */
    public AppPreferences prefs;

    @Override
    public final String getTitleText() {
        return "DayBookFragment";
    }

    /**
     * listAdapter.items still holds the total header rows that loadEntries inserted, so the report
     * builder receives them along with the entries. The report title joins the two range labels
     * with a hyphen.
     */
    public final void exportFile(Uri path, String fileName) {
        new CsvExportTask(getContext(), path, new ExportCallback(this, fileName)).execute(TransactionReportBuilder.buildReportJson(getContext(), StringUtils.concat(adapter.getStartDate(), "-", adapter.getEndDate()), listAdapter.items));
    }

    /**
     * Rebuilds the whole list for startDate to endDate, given in milliseconds. The end is pushed
     * to 23:59:59 of its day so the last day is included, e.g. a same-day range covers 00:00:00
     * through 23:59:59.
     */
    public final void loadEntries(long startDate, long endDate) {
        // This value is narrowed to int and used as the monthly budget filter for both the income
        // and the expense query.
        int recentBudgetId = (int) prefs.getRecentlyOpenedAccountId();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        // The start is clamped to midnight; milliseconds are left untouched.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endDate);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        long startTime = start.getTimeInMillis();
        long endTime = end.getTimeInMillis();
        // The header shows the clamped times in the user's date format, while listAdapter later
        // receives the raw arguments.
        adapter.setDateRange(DateFormatter.formatDate(startTime, prefs.getDateFormat()), DateFormatter.formatDate(endTime, prefs.getDateFormat()));
        ArrayList<Category> categories = new ArrayList<>();
        IncomeRepository billsDb = new IncomeRepository(getContext());
        Context ctx = getContext();
        // Column lists for the per-row lookups below. Each lookup opens the database, runs one
        // query and closes it again.
        String[] budgetSectionColumns = {"_id", "monthly_budget_id", "root_category", "type", "title", "amount", "initial_amount", "comment", "active", "insert_date", "last_update", "token", "position"};
        new BackupManager(ctx);
        AccountDao accountsDb = new AccountDao(getContext());
        Context ctx2 = getContext();
        String[] payerColumns = {"_id", "name", "balance", "telephone", "address", "active", "is_collection", "saving_goal", "due_date", "insert_date", "last_update", "token"};
        new BackupManager(ctx2);
        Context ctx3 = getContext();
        String[] payeeColumns = {"_id", "name", "balance", "telephone", "address", "active", "is_loan", "loan_amount", "due_date", "insert_date", "last_update", "token"};
        new BackupManager(ctx3);
        // Both queries take whole seconds, so the milliseconds are divided by 1000 and truncated,
        // e.g. 86,399,999 ms becomes 86,399.
        int firstDay = (int) (startTime / 1000);
        int lastDay = (int) (endTime / 1000);
        double totalIncome = 0.0;
        double maxIncome = 0.0;
        ArrayList<Payment> incomes = billsDb.getByBudgetAndDateRange(firstDay, lastDay, recentBudgetId);
        ArrayList<Expense2> expenses = new ExpenseDao(getContext()).findByMonthlyBudget(firstDay, lastDay, recentBudgetId);
        // Income rows are kind 0. Title, date and amount go to name, dueDate and budget; the
        // account name goes to displayLabel and the payer name to extra.
        for (Payment record : incomes) {
            Category category = new Category();
            category.id = record.id;
            category.kind = 0;
            category.name = record.title;
            category.dueDate = record.transactionDate;
            category.budget = record.amount;
            totalIncome += record.amount;
            int accountId = record.accountId;
            // An id of zero or below means no link. An id that no longer resolves leaves the label
            // unset.
            if (accountId > 0) {
                Account2 account = accountsDb.findById(accountId);
                if (account != null) {
                    category.displayLabel = account.name;
                }
            }
            int payerId = record.payerId;
            if (payerId > 0) {
                SQLiteDatabase db = DatabaseProvider.openDatabase(ctx2);
                new SavingGoal();
                SavingGoal payer = null;
                // Only an active payer (active = 1) matches, so a deactivated payer leaves extra
                // unset.
                Cursor cursor = db.query("payers", payerColumns, "_id = ? AND active = ?", new String[]{Long.toString(payerId), Integer.toString(1)}, null, null, null);
                if (cursor.moveToFirst()) {
                    payer = PayerDao.cursorToPayer(cursor);
                }
                // The cursor is closed before the database, so neither stays open into the next
                // loop iteration.
                cursor.close();
                if (db.isOpen()) {
                    db.close();
                }
                if (payer != null) {
                    category.extra = payer.name;
                }
            }
            // level carries the record's active flag through to the adapter.
            category.level = record.active;
            categories.add(category);
            if (record.amount > maxIncome) {
                maxIncome = record.amount;
            }
        }
        Log.v("TestData", "Expense size: " + expenses.size());
        double totalExpense = 0.0;
        double maxExpense = 0.0;
        // Expense rows are kind 1. The budget section title goes to icon, the account name to
        // displayLabel and the payee name to note.
        for (Expense2 record : expenses) {
            Category category = new Category();
            category.id = record.id;
            category.kind = 1;
            category.name = record.title;
            category.dueDate = record.transactionDate;
            category.budget = record.amount;
            int sectionId = record.budgetSessionId;
            SQLiteDatabase db2 = DatabaseProvider.openDatabase(ctx);
            new Budget2();
            Budget2 section = null;
            // This section query runs for every expense. A missing or inactive section gets the
            // budget_not_found text in icon instead.
            Cursor cursor2 = db2.query("budget_sections", budgetSectionColumns, "_id = ? AND active = ? ", new String[]{Integer.toString(sectionId), Integer.toString(1)}, null, null, null);
            if (cursor2.moveToFirst()) {
                section = BudgetSectionDao.readBudgetSection(cursor2);
            }
            cursor2.close();
            if (db2.isOpen()) {
                db2.close();
            }
            if (section != null) {
                category.icon = section.title;
            } else {
                category.icon = getString(R.string.budget_not_found);
            }
            totalExpense += record.amount;
            int accountId2 = record.account;
            if (accountId2 > 0) {
                Account2 account = accountsDb.findById(accountId2);
                if (account != null) {
                    category.displayLabel = account.name;
                }
            }
            int payeeId = record.payee;
            if (payeeId > 0) {
                SQLiteDatabase db3 = DatabaseProvider.openDatabase(ctx3);
                new Contact();
                Contact payee = null;
                Cursor cursor3 = db3.query("payees", payeeColumns, "_id = ? AND active = ?", new String[]{Long.toString(payeeId), Integer.toString(1)}, null, null, null);
                if (cursor3.moveToFirst()) {
                    payee = PayeeMapper.cursorToPayee(cursor3);
                }
                cursor3.close();
                if (db3.isOpen()) {
                    db3.close();
                }
                if (payee != null) {
                    category.note = payee.name;
                }
            }
            category.level = record.active;
            categories.add(category);
            if (record.amount > maxExpense) {
                maxExpense = record.amount;
            }
        }
        // If the JSON cannot be parsed or a key is missing, the toast is shown and the rows stay
        // as they were at that point. That is incomes then expenses in query order, or sorted but
        // ungrouped if only display_mode failed, because the sort works in place.
        try {
            // The JSON holds sort_on (0 name, 1 amount, 2 date), sort_order (0 ascending, anything
            // else descending) and display_mode. Any other sort_on value keeps query order.
            JSONObject sortPrefs = new JSONObject(prefs.getTransactionAnalyticsDate());
            int sortOrder = sortPrefs.getInt("sort_order");
            int sortBy = sortPrefs.getInt("sort_on");
            if (sortBy == 0) {
                Collections.sort(categories, new NameComparator(sortOrder));
            } else if (sortBy == 1) {
                Collections.sort(categories, new AmountComparator(sortOrder));
            } else if (sortBy == 2) {
                Collections.sort(categories, new DateComparator(sortOrder));
            }
            int viewMode = sortPrefs.getInt("display_mode");
            ArrayList<Category> finalList = new ArrayList<>();
            ArrayList<Category> incomeCats = new ArrayList<>();
            ArrayList<Category> expenseCats = new ArrayList<>();
            // Sorting comes before grouping, so the groups appear in the order of their first
            // sorted expense and each group's children keep the sorted order.
            if (viewMode == 1) {
                // Incomes first, then expenses grouped by their budget section
                for (Category cat : categories) {
                    int kind = cat.kind;
                    if (kind == 0) {
                        incomeCats.add(cat);
                    } else if (kind == 1) {
                        // Linear search for an existing group with the same section title; idx
                        // tracks that group's position for the set call.
                        boolean found = false;
                        int idx = 0;
                        Iterator<Category> iter = expenseCats.iterator();
                        while (true) {
                            if (!iter.hasNext()) {
                                break;
                            }
                            Category exist = iter.next();
                            String budgetName = exist.icon;
                            if (budgetName != null && budgetName.equals(cat.icon)) {
                                found = true;
                                exist.children.add(cat);
                                exist.budget += cat.budget;
                                expenseCats.set(idx, exist);
                                break;
                            }
                            idx++;
                        }
                        // The first expense of a section becomes the group itself. Its copy is
                        // taken before the kind changes to 4, so the child keeps kind 1. E.g. Food
                        // 10 then Food 5 gives one kind-4 row with budget 10 + 5 = 15 and both
                        // expenses as children.
                        if (!found) {
                            Category child = cat.copy();
                            cat.kind = 4;
                            cat.children.add(child);
                            expenseCats.add(cat);
                        }
                    } else {
                        // Rows of any other kind go ahead of the incomes in the final list.
                        finalList.add(cat);
                    }
                }
                finalList.addAll(incomeCats);
                finalList.addAll(expenseCats);
            } else {
                // Any other display_mode keeps one flat sorted list with incomes and expenses
                // mixed.
                finalList = categories;
            }
            categories = finalList;
        } catch (JSONException e) {
            Toast.makeText(getContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();
        }
        // Total header of kind 5, placed at index 0 whether or not the preferences loaded; spent
        // holds the expense sum and remaining the income sum.
        Category headerTotal = new Category();
        headerTotal.id = 0;
        headerTotal.kind = 5;
        headerTotal.name = "";
        headerTotal.dueDate = 0;
        headerTotal.spent = totalExpense;
        headerTotal.remaining = totalIncome;
        categories.add(0, headerTotal);

        // If the date range is more than 4 days, add a second header item
        long rangeInDays = (endDate - startDate) / (1000 * 60 * 60 * 24);
        // The day count uses the raw arguments and truncates. Exactly 5 days gives 5 and adds the
        // kind-3 header with the same totals, while 4 days 23 hours gives 4 and adds nothing.
        if (rangeInDays > 4 && categories.size() > 1) { // >1 to ensure there are other items
            Category firstSummary = new Category();
            firstSummary.id = 0;
            firstSummary.kind = 3;
            firstSummary.name = "";
            firstSummary.dueDate = 0;
            firstSummary.spent = totalExpense;
            firstSummary.remaining = totalIncome;
            categories.add(1, firstSummary); // Insert it right after the main total header
        }
        // The adapter receives the raw range rather than the clamped one. recalculateTotals runs
        // after the change notification.
        listAdapter.startTime = startDate;
        listAdapter.endTime = endDate;
        listAdapter.items = categories;
        listAdapter.notifyDataSetChanged();
        listAdapter.recalculateTotals();
        adapter.setShowDivider(listAdapter.items.size() <= 0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The preferences are created here, ahead of their use in onCreateView and onResume. The title
     * comes from the transactions_with_dates string.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(getContext());
        backHandler.setActionBarTitle(getStringById(R.string.transactions_with_dates), false);
        // actionBarHelper.setMenuItems(new int[0]): the host keeps no menu items (BackHandler has no such member).
        // Registered in onCreate because activity-result launchers must be registered before the
        // fragment is started.
        this.intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DayBookSortResultCallback(this));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_expense_daybook, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the views and both adapters. The range adapter gets handlers for start date, end
     * date, sort and save-range, and the list stays empty until onResume loads it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_checklist_loader, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.list);
        emptyContainer = rootView.findViewById(R.id.emptyView);
        adapter = new DateRangeAdapter(getContext(), new DayBookStartDateClick(this), new DayBookEndDateClick(this), new DayBookSortClick(this), new DayBookSaveRangeClick(), false, false);
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        if (getArguments() != null) {
            // A missing key falls back to the current time. With both ends at now, loadEntries
            // shows only today.
            minDate.setTimeInMillis(getArguments().getLong("minDate", Calendar.getInstance().getTimeInMillis()));
            maxDate.setTimeInMillis(getArguments().getLong("maxDate", Calendar.getInstance().getTimeInMillis()));
        }
        ArrayList<Category> emptyList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ExpenseAdapter(emptyList, getContext(), minDate.getTimeInMillis(), maxDate.getTimeInMillis());
        if (adapter != null) {
            // The ConcatAdapter puts the range header first, above every row of listAdapter.
            recyclerView.setAdapter(new ConcatAdapter(new RecyclerView.Adapter[]{adapter, listAdapter}));
        } else {
            recyclerView.setAdapter(listAdapter);
        }
        int spacing = (int) getResources().getDimension(R.dimen.rv_spacing);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacing));
        DisabledSwipeCallback swipeStrategy = new DisabledSwipeCallback();
        SwipeTouchHelper touchHelper = new SwipeTouchHelper<>(new BudgetItem(recyclerView), swipeStrategy);
        // The same helper handles both touch and scroll events
        recyclerView.setOnTouchListener(touchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchHelper.getScrollListener());

        recyclerView.addOnItemTouchListener(new ItemTouchListener(getContext(), new DayBookRowClickListener(this)));
        return rootView;
    }

    /**
     * Only menu_save is handled here. Without access the upgrade prompt is shown; otherwise the
     * export action goes to runWithStoragePermission. Both paths consume the event.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            if (!AccessChecker.hasAccess()) {
                BackgroundExecutor.promptUpgrade(getActivity());
            } else {
                ((PermissionActivity) requireActivity()).runWithStoragePermission(new DayBookExportAction(this));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads with the stored range on every resume, so the list is queried again each time the
     * screen returns.
     */
    @Override
    public final void onResume() {
        super.onResume();
        loadEntries(minDate.getTimeInMillis(), maxDate.getTimeInMillis());
    }
}
