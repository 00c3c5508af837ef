/*
 * Shows one payer's incomes within a chosen date range as a RecyclerView built from several
 * adapters joined in a ConcatAdapter. loadPayer reads the active payer row and its incomes into
 * allTxns. filterByDateRange then copies the in-range rows into filteredTxns, sorts them by the
 * stored sort preference, adds a header or placeholder row and picks an adapter layout by row
 * count. The date listeners, the swipe callback, onResume and onActivityResult all end in one of
 * these two methods. They therefore rely on startDate, endDate, prefs and recyclerView being set,
 * which onCreateView does before its own loadPayer call.
 */
package app.payer.transactions;

import app.ui.ViewInflater;

import app.database.DatabaseProvider;

import upgrade.BackgroundExecutor;

import app.backup2.SavingGoal;
import app.backup2.Category;
import app.backup2.Payment;

import app.db.IncomeRepository;
import app.db.PayerDao;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;
import app.util.ValueUtils;

import app.format.DateFormatter;

import app.adapters.TransactionAdapter;
import app.adapters.SingleItemAdapter;
import app.adapters.SingleItemDetailAdapter;
import app.adapters.SingleItemListAdapter;

import app.budget.ui.DateRangeAdapter;

import app.adapters.BalanceSummaryAdapter;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.access.AccessChecker;

import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;

import swipe.BudgetItem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class PayerTransactionFragment extends BaseFragment {
    /**
     * endDate and startDate bound the filter in milliseconds; onCreateView sets them and the date
     * listeners keep startDate no later than endDate.
     */
    public Calendar endDate;
    public Calendar startDate;
    public AppPreferences prefs;
    /**
     * Recomputed by filterByDateRange as the sum of in-range budgets, plus payer.balance when the
     * payer's insertDate is in range.
     */
    public double totalIncome = 0;
    /**
     * Sum of in-range budgets whose level is 9, handed to the header's BalanceSummaryAdapter.
     */
    public double collectionTotal = 0;
    public long payerId;
    public SavingGoal payer;
    /**
     * Every income of the payer as a kind 0 row in transaction date order; filteredTxns is the
     * displayed subset plus one header or placeholder row.
     */
    public ArrayList<Category> allTxns;
    public ArrayList<Category> filteredTxns;
    public ProgressBar progressBar;
    public ProgressDialog loadingDialog;
    public View rootView;
    public ConcatAdapter concatAdapter;
    public DateRangeAdapter summaryAdapter;
    public BalanceSummaryAdapter firstTxnAdapter;
    public SingleItemListAdapter secondTxnAdapter;
    public SingleItemAdapter lastTxnAdapter;
    public SingleItemDetailAdapter singleTxnAdapter;
    public TransactionAdapter txnListAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Captured by onSaveInstanceState and consumed at most once by the next filterByDateRange.
     */
    public LinearLayoutManager.SavedState scrollState;

    @Override
    public final String getTitleText() {
        return "PayerTnxFragment";
    }

    /**
     * Rebuilds filteredTxns and the whole adapter chain for an inclusive millisecond range.
     * dueDate is multiplied by 1000 before comparing, so it is held in seconds; for example,
     * 1700000000 becomes 1700000000000 ms.
     */
    public final void filterByDateRange(long startMillis, long endMillis) {
        // Totals are reset because the running totals from loadPayer cover every income, not just
        // the range.
        totalIncome = 0;
        collectionTotal = 0;
        filteredTxns = new ArrayList<>();
        for (Category item : allTxns) {
            long d = item.dueDate * 1000L;
            if (d >= startMillis && d <= endMillis) {
                filteredTxns.add(item);
                totalIncome += item.budget;
                if (item.level == 9) collectionTotal += item.budget;
            }
        }
        ArrayList<Category> data = filteredTxns;
        AppPreferences appPreferences = prefs;
        String key = AppPreferences.defaultSortOptionsJson();
        // The preference holds JSON with sort_on (0 name, 1 amount, 2 date) and sort_order (0
        // ascending); any other sort_on keeps the date order from loadPayer.
        String rawJson = appPreferences.preferences.getString("pref_payer_txns_display", key);
        try {
            JSONObject json = new JSONObject(rawJson);
            int order = json.getInt("sort_order");
            int sortBy = json.getInt("sort_on");
            if (sortBy == 0) {
                // Sort by name
                Collections.sort(data, new PayeeNameComparator(order));
            } else if (sortBy == 1) {
                Collections.sort(data, new AmountComparator(order));
            } else if (sortBy == 2) {
                Collections.sort(data, new DateComparator(order));
            }
        } catch (JSONException e) {
            // If parsing fails, the rows keep their loaded order and the list is still built
            // below.
            Toast.makeText(getContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();
        }
        filteredTxns = data;
        // The payer's own balance counts toward the header total only when its insertDate, in
        // seconds, falls inside the range.
        if (payer.insertDate * 1000L >= startMillis && payer.insertDate * 1000L <= endMillis) {
            totalIncome += payer.balance;
        }
        // Kind 4 header summarising the payer: budget is the range total and level copies the
        // payer's active flag; canSwipe refuses this kind.
        Category header = new Category();
        header.id = 0;
        header.kind = 4;
        header.name = payer.name;
        header.dueDate = payer.insertDate;
        header.budget = totalIncome;
        header.level = payer.active;
        // Exactly one extra row is added: kind 5 when the payer has no incomes at all, kind 9 when
        // none fall in the range, otherwise the header at index 0. filteredTxns is therefore never
        // empty afterwards.
        if (allTxns.size() <= 0) {
            // No income listed
            Category info = new Category();
            info.id = 0;
            info.kind = 5;
            info.name = this.payer.name;
            info.budget = totalIncome;
            filteredTxns.add(info);
        } else if (allTxns.size() > 0 && filteredTxns.size() <= 0) {
            // No income for selected filters
            Category info = new Category();
            info.kind = 9;
            info.name = payer.name;
            info.budget = totalIncome;
            filteredTxns.add(info);
        } else if (filteredTxns.size() > 0) {
            filteredTxns.add(0, header);
        }

        // Only a list with the header has more than one row, so firstTxnAdapter always summarises
        // the header. For a collection with a saving goal, remaining is total minus goal; for
        // example, 300 - 500 = -200.
        if (filteredTxns.size() > 1) {
            Category first = filteredTxns.get(0);
            boolean isCollection = payer.isCollection == 1;
            double savingGoal = payer.savingGoal;
            BalanceSummaryAdapter adapter = new BalanceSummaryAdapter(first, collectionTotal, getContext(), isCollection, savingGoal);
            if (isCollection && savingGoal > 0.0) {
                adapter.remaining = first.budget - savingGoal;
            }
            firstTxnAdapter = adapter;
        }
        // Layout by size: one row shows only the placeholder; two rows show the header and a
        // detail view; three split into header, second and last adapters. Larger lists put indices
        // 2 to size-2 in a TransactionAdapter, so five rows put indices 2 and 3 there.
        if (filteredTxns.size() == 1) {
            txnListAdapter = new TransactionAdapter(getContext(), filteredTxns);
            concatAdapter = new ConcatAdapter(summaryAdapter, txnListAdapter);
            recyclerView.setAdapter(concatAdapter);
        } else if (filteredTxns.size() == 2) {
            singleTxnAdapter = new SingleItemDetailAdapter(filteredTxns.get(1), getContext());
            concatAdapter = new ConcatAdapter(summaryAdapter, firstTxnAdapter, singleTxnAdapter);
            recyclerView.setAdapter(concatAdapter);
        } else if (filteredTxns.size() == 3) {
            secondTxnAdapter = new SingleItemListAdapter(filteredTxns.get(1), getContext());
            lastTxnAdapter = new SingleItemAdapter((Category) ViewInflater.getFromEnd(1, filteredTxns), getContext());
            concatAdapter = new ConcatAdapter(summaryAdapter, firstTxnAdapter, secondTxnAdapter, lastTxnAdapter);
            recyclerView.setAdapter(concatAdapter);
        } else {
            secondTxnAdapter = new SingleItemListAdapter(filteredTxns.get(1), getContext());
            lastTxnAdapter = new SingleItemAdapter((Category) ViewInflater.getFromEnd(1, filteredTxns), getContext());
            // The middle rows are copied into a new ArrayList, so later edits to that list leave
            // filteredTxns unchanged.
            txnListAdapter = new TransactionAdapter(getContext(), new ArrayList<>(filteredTxns.subList(2, filteredTxns.size() - 1)));
            concatAdapter = new ConcatAdapter(summaryAdapter, firstTxnAdapter, secondTxnAdapter, txnListAdapter, lastTxnAdapter);
            recyclerView.setAdapter(concatAdapter);
        }
        // Restore scroll position
        if (scrollState != null && filteredTxns.size() > 3) {
            layoutManager.onRestoreInstanceState(scrollState);
        }
        // Cleared whether or not it was used, so a saved position applies to at most one rebuild,
        // and only to lists longer than three rows.
        scrollState = null;
    }

    /**
     * Reloads the payer and its incomes from the database, then refilters with the current range.
     * When no active payer matches payerId, payer becomes null and the displayed list is left as
     * it was.
     */
    public final void loadPayer() {
        Context context = getContext();
        String[] projection = {
                "_id",
                "name",
                "balance",
                "telephone",
                "address",
                "active",
                "is_collection",
                "saving_goal",
                "due_date",
                "insert_date",
                "last_update",
                "token",
        };
        BackupManager backupManager = new BackupManager(context);
        IncomeRepository ir = new IncomeRepository(getContext());
        allTxns = new ArrayList<>();
        String[] selectionArgs = new String[2];
        long id = (int) payerId;
        SQLiteDatabase database = DatabaseProvider.openDatabase(context);
        new SavingGoal();
        selectionArgs[0] = Long.toString(id);
        selectionArgs[1] = Integer.toString(1);
        // Only a payer row whose active column equals 1 is loaded.
        Cursor cursor = database.query("payers", projection, "_id = ? AND active = ?", selectionArgs, null, null, null);
        SavingGoal toLoad = cursor.moveToFirst() ? PayerDao.cursorToPayer(cursor) : null;
        cursor.close();
        if (database.isOpen()) {
            database.close();
        }
        payer = toLoad;
        totalIncome = 0;
        collectionTotal = 0;
        if (payer != null) {
            Log.v("PayerName", "R: " + payer.name);
            backHandler.setActionBarTitle(payer.name, false);
            // Incomes are looked up by the payer's savingId and sorted earliest first.
            ArrayList<Payment> incomes = ir.getByPayer((int) payer.savingId);
            incomes.sort(new IncomeDateComparator());
            for (Payment txn : incomes) {
                Log.v("PayerIncome", "R: " + txn.title);
                Category item = new Category();
                item.id = txn.id;
                // Each income becomes a kind 0 row, the only kind the swipe callback deletes.
                item.kind = 0;
                item.sortOrder = txn.state;
                item.name = txn.title;
                item.dueDate = txn.transactionDate;
                item.budget = txn.amount;
                item.level = txn.active;
                // progress holds the running total up to and including this income; for example,
                // amounts 10 then 20 give 10 and 30.
                item.progress = totalIncome += item.budget;
                if (item.level == 9) {
                    collectionTotal += item.budget;
                }
                allTxns.add(item);
            }
            // filterByDateRange resets both totals, so the sums built above survive only in each
            // row's progress.
            filterByDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload from the database.
        if (resultCode == Activity.RESULT_OK) {
            loadPayer();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppPreferences(getContext());
        Bundle data = getArguments();
        if (data != null) {
            // Bundle.getLong returns 0 when no id argument was supplied.
            payerId = data.getLong("id");
            Log.v("TestData", "ID: " + payerId);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.custom_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transactions, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.transactions_progress);

        layoutManager = new LinearLayoutManager(getContext());
        TransactionSwipeCallback swipeCallback;
        IncomeTapListener tapListener;
        AppPreferences pf = new AppPreferences(getContext());
        prefs = pf;
        CurrencyUtils.toLocale(pf.getCurrency());
        // Default range runs from the start of the day 30 days ago to the end of today.
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -30);
        startDate.setTimeInMillis(ValueUtils.startOfDay(startDate.getTimeInMillis()));
        endDate = Calendar.getInstance();
        endDate.setTimeInMillis(ValueUtils.endOfDay(endDate.getTimeInMillis()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        summaryAdapter = new DateRangeAdapter(
                getContext(),
                new StartDateClick(this),
                new EndDateClick(this),
                new SortClick(this),
                new SaveRangeToggle(this),
                true,
                prefs.isSavePayerDateRanges()
        );
        swipeCallback = new TransactionSwipeCallback(this);
        SwipeTouchHelper swipeListener = new SwipeTouchHelper<>(new BudgetItem(recyclerView), swipeCallback);
        recyclerView.setOnTouchListener(swipeListener);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeListener.getScrollListener());
        tapListener = new IncomeTapListener(this, swipeListener);
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getContext(), tapListener));
        backHandler.setActionBarTitle("", false);
        // A stored range replaces the default only when saving is enabled, the string is non-empty
        // and it splits into exactly two millisecond values, as the date listeners write it.
        if (prefs.isSavePayerDateRanges() && !prefs.preferences.getString("pref_payer_date_range", "").isEmpty()) {
            String[] dates = prefs.preferences.getString("pref_payer_date_range", "").split("<>");
            if (dates.length == 2) {
                startDate.setTimeInMillis(Long.parseLong(dates[0]));
                endDate.setTimeInMillis(Long.parseLong(dates[1]));
                summaryAdapter.setDateRange(
                        DateFormatter.format(Long.parseLong(dates[0]), prefs.getDateFormat()),
                        DateFormatter.format(Long.parseLong(dates[1]), prefs.getDateFormat())
                );
            }
        } else {
            summaryAdapter.setDateRange(
                    DateFormatter.format(startDate.getTimeInMillis(), prefs.getDateFormat()),
                    DateFormatter.format(endDate.getTimeInMillis(), prefs.getDateFormat())
            );
        }
        // Runs after the dates and summaryAdapter are set because filterByDateRange reads both;
        // onResume calls it again.
        loadPayer();
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getString(R.string.gen_loading));
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Sharing a statement needs access from AccessChecker. Without it the upgrade prompt
        // appears; otherwise PayerStatementExportAction runs through the activity's storage
        // permission flow.
        if (item.getItemId() == R.id.action_share) {
            if (!AccessChecker.hasAccess()) {
                BackgroundExecutor.promptUpgrade(getActivity());
            } else {
                PermissionActivity activity = (PermissionActivity) requireActivity();
                activity.runWithStoragePermission(new PayerStatementExportAction(this));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume so database changes made by other screens show up.
        loadPayer();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // layoutManager is null before onCreateView; the captured state is applied by the next
        // filterByDateRange.
        if (layoutManager != null) {
            scrollState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
        }
    }
}
