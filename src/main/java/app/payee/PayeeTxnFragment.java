/*
 * Shows one payee's transactions within a chosen date range in a RecyclerView built from a
 * ConcatAdapter. reloadTransactions reads the active payee and its transactions from the database
 * into transactions and then calls filterByDate, which keeps the rows in range, sorts them by the
 * stored sort choice, puts a balance summary or a placeholder at index 0 and spreads the rows over
 * header, summary, first, middle and last adapters. startDate, endDate, displayRows and the
 * adapters are public state that the date listeners and the swipe callback read and change.
 * onCreateView must run before any reload, since it creates the recycler view, the dates and the
 * header adapter.
 */
package app.payee;

import app.ui.ViewInflater;

import app.database.DatabaseProvider;

import upgrade.BackgroundExecutor;

import app.backup2.Category;
import app.backup2.Contact;
import app.backup2.Expense2;


import app.format.DateFormatter;


import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.util.CurrencyUtils;
import app.util.ValueUtils;

import app.db.ExpenseDao;
import app.db.PayeeMapper;

import app.budget.ui.DateRangeAdapter;

import app.adapters.BalanceSummaryAdapter;
import app.adapters.SingleItemAdapter;
import app.adapters.SingleItemDetailAdapter;
import app.adapters.SingleItemListAdapter;
import app.adapters.TransactionAdapter;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.settings.AppPreferences;

import app.access.AccessChecker;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayeeTxnFragment extends BaseFragment {

    /**
     * Non-cancelable spinner configured at the end of onCreateView.
     */
    public ProgressDialog progressDialog;

    public View rootView;

    /**
     * Set by reloadTransactions; null when no active payee row has payeeId.
     */
    public Contact payee;
    /**
     * Read from the "id" argument in onCreate; Bundle.getLong gives 0 when it is absent.
     */
    public long payeeId;

    public RecyclerView recyclerView;
    public DateRangeAdapter dateRangeHeaderAdapter;
    public BalanceSummaryAdapter summaryAdapter;
    public SingleItemDetailAdapter soleTxnAdapter;
    public SingleItemListAdapter firstTxnAdapter;
    public SingleItemAdapter lastTxnAdapter;
    public AppPreferences prefs;
    /**
     * Every row of the payee after the uncleared filter, in transaction-date order, each with its
     * running total in progress.
     */
    public ArrayList<Category> transactions;
    /**
     * Rows on screen: index 0 is the summary row, or the only row when it is a placeholder,
     * followed by the in-range rows in the chosen order.
     */
    public ArrayList<Category> displayRows;
    /**
     * Budget sums over the shown rows; pointedTotal only counts rows with level 9.
     */
    public double total = 0, pointedTotal = 0;

    public ProgressBar progressBar;

    public LinearLayoutManager layoutManager;

    public TransactionAdapter txnListAdapter;

    public ConcatAdapter concatAdapter;
    /**
     * Bounds in milliseconds, shared with the date listeners, which change them in place.
     */
    public Calendar startDate;
    public Calendar endDate;

    /**
     * Captured in onSaveInstanceState and applied at most once by the next filterByDate.
     */
    public LinearLayoutManager.SavedState savedScrollState;

    @NonNull
    @Override
    public final String getTitleText() {
        // A fixed label; the action bar title is set separately to the payee name.
        return "PayeeTnxFragment";
    }


    /**
     * Rebuilds displayRows and the whole adapter chain for rows dated within start..end, both
     * inclusive and in milliseconds; transactions must be loaded and payee must not be null.
     */
    public final void filterByDate(long start, long end) {
        total = 0;
        pointedTotal = 0;
        displayRows = new ArrayList<>();

        for (Category t : transactions) {
            // dueDate is in seconds, e.g. 1,700,000,000 becomes 1,700,000,000,000 before the
            // compare.
            long millis = t.dueDate * 1000;

            if (millis >= start && millis <= end) {
                displayRows.add(t);
                total += t.budget;
                // Level 9 rows also feed the separate pointed total passed to the summary.
                if (t.level == 9) pointedTotal += t.budget;
            }
        }

        //sort
        try {
            // sort_on picks the comparator and sort_order its direction; any other sort_on value
            // keeps the filter order, which follows transaction dates ascending.
            JSONObject obj = new JSONObject(prefs.preferences.getString("pref_payee_txns_display", AppPreferences.defaultSortOptionsJson()));
            int ord = obj.getInt("sort_order");
            int sort = obj.getInt("sort_on");

            if (sort == 0) {
                // name
                Collections.sort(displayRows, new PayeeNameComparator(ord));
            } else if (sort == 1) {
                //amount
                Collections.sort(displayRows, new AmountComparator2(ord));
            } else if (sort == 2) {
                //date
                Collections.sort(displayRows, new TxnDateComparator(ord));
            }
        } catch (JSONException e) {
            // With unreadable JSON the rows stay in date order and the view is still built.
            Toast.makeText(getContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();

        }

        // The payee's own starting balance counts only when its insert date, also in seconds, lies
        // in the range.
        long millis = payee.insertDate * 1000;
        if (millis >= start && millis <= end) {
            total += payee.balance;
        }

        //first row is for balance summary
        Category balance = new Category();
        balance.id = 0;
        // Kind 4 marks the summary row; canSwipe refuses it and the exporter reads its budget as
        // the opening value.
        balance.kind = 4;
        balance.name = payee.name;
        balance.dueDate = payee.insertDate;
        balance.budget = total;
        balance.level = 1;

        // No transactions at all gives a kind 5 placeholder, transactions with none in range give
        // a kind 9 placeholder, otherwise the summary row goes first; either placeholder leaves
        // exactly one row.
        if (transactions.size() <= 0) {
            Category empty = new Category();
            empty.id = 0;
            empty.kind = 5;
            empty.name = payee.name;
            empty.budget = total;
            displayRows.add(empty);
        } else if (transactions.size() > 0 && displayRows.size() <= 0) {
            Category empty = new Category();
            empty.id = 0;
            empty.kind = 9;
            empty.name = payee.name;
            empty.budget = total;
            displayRows.add(empty);
        } else if (transactions.size() > 0) {
            displayRows.add(0, balance);
        }

        // The summary adapter is made only when real rows follow row 0, using the pointed total
        // and the payee's loan fields.
        if (displayRows.size() > 1) {
            Category o = displayRows.get(0);
            summaryAdapter = new BalanceSummaryAdapter(o, pointedTotal, getContext(), payee.isLoan == 1, payee.loanAmount);
        }

        // Layout by row count: 1 shows the placeholder in a plain list, 2 a summary and one detail
        // row, 3 a summary with first and last rows, and more put the middle rows in a list
        // between those two.
        if (displayRows.size() == 1) {
            txnListAdapter = new TransactionAdapter(getContext(), displayRows);

            concatAdapter = new ConcatAdapter(
                    dateRangeHeaderAdapter,
                    txnListAdapter);

            recyclerView.setAdapter(concatAdapter);
        } else if (displayRows.size() == 2) {
            //single item
            Category o = displayRows.get(1);
            soleTxnAdapter = new SingleItemDetailAdapter(o, getContext());

            concatAdapter = new ConcatAdapter(
                    dateRangeHeaderAdapter,
                    summaryAdapter,
                    soleTxnAdapter);

            recyclerView.setAdapter(concatAdapter);
        } else if (displayRows.size() == 3) {
            //first item
            Category o = displayRows.get(1);
            firstTxnAdapter = new SingleItemListAdapter(o, getContext());

            //last item
            Category last = (Category) ViewInflater.getItem(1, displayRows);
            lastTxnAdapter = new SingleItemAdapter(last, getContext());

            concatAdapter = new ConcatAdapter(
                    dateRangeHeaderAdapter,
                    summaryAdapter,
                    firstTxnAdapter,
                    lastTxnAdapter);

            recyclerView.setAdapter(concatAdapter);
        } else {
            //first item
            Category o = displayRows.get(1);
            firstTxnAdapter = new SingleItemListAdapter(o, getContext());

            //last item
            Category last = (Category) ViewInflater.getItem(1, displayRows);
            lastTxnAdapter = new SingleItemAdapter(last, getContext());

            //list items
            List<Category> sublist = displayRows.subList(2, displayRows.size() - 1);
            // Middle rows run from index 2 to size-2, e.g. 6 rows give indices 2, 3 and 4, copied
            // into a new list for the adapter.
            ArrayList<Category> data = new ArrayList<>(sublist);
            txnListAdapter = new TransactionAdapter(getContext(), data);


            concatAdapter = new ConcatAdapter(
                    dateRangeHeaderAdapter,
                    summaryAdapter,
                    firstTxnAdapter,
                    txnListAdapter,
                    lastTxnAdapter);

            recyclerView.setAdapter(concatAdapter);
        }

        // Restored only when a scrolling list exists, then cleared so it is applied at most once.
        if (savedScrollState != null && displayRows.size() > 3) {
            layoutManager.onRestoreInstanceState(savedScrollState);
        }
        savedScrollState = null;
    }

    /**
     * Rereads the payee and all its transactions, rebuilds running totals and refilters with the
     * current range; startDate and endDate must already be set.
     */
    public final void reloadTransactions() {
        final Context context = getContext();
        final String[] PAYEE_COLUMNS = {
                "_id",
                "name",
                "balance",
                "telephone",
                "address",
                "active",
                "is_loan",
                "loan_amount",
                "due_date",
                "insert_date",
                "last_update",
                "token"
        };
        BackupManager m = new BackupManager(context);

        ExpenseDao dao = new ExpenseDao(getContext());

        transactions = new ArrayList<>();

        SQLiteDatabase db = DatabaseProvider.openDatabase(context);

        new Contact();
        Contact p = null;
        // Only an active payee (active = 1) with this id is read; with no match payee becomes null
        // and the list on screen is not rebuilt.
        Cursor cursor = db.query("payees", PAYEE_COLUMNS,
                "_id = ? AND active = ?",
                new String[]{Long.toString(payeeId), Integer.toString(1)}, null, null,
                null
        );

        if (cursor.moveToFirst()) {
            p = PayeeMapper.cursorToPayee(cursor);
        }
        cursor.close();

        if (db.isOpen()) {
            db.close();
        }

        payee = p;
        total = 0;
        pointedTotal = 0;

        if (payee != null) {
            backHandler.setActionBarTitle(payee.name, false);

            //payee, add transactions
            ArrayList<Expense2> items = dao.findByPayee((int) payee.contactId);
            // Date order here fixes the running totals below, whatever order the view later sorts
            // by.
            Collections.sort(items, new StmtDateComparator());
            for (Expense2 e : items) {
                // state 1 is skipped unless uncleared transactions are shown
                if (e.state == 1 && !prefs.preferences.getBoolean("pref_show_uncleared_transactions", false)) {
                    continue;
                }
                Log.v("TraceAccountStmt", "R: " + e.title);

                Category row = new Category();
                // Row fields carry transaction data: kind 1 marks a transaction, sortOrder holds
                // the state, level the active flag and progress the running total.
                row.id = e.id;
                row.kind = 1;
                row.sortOrder = e.state;
                row.name = e.title;
                row.dueDate = e.transactionDate;
                row.budget = e.amount;
                row.level = e.active;

                total += e.amount;
                // Running total in date order, e.g. amounts 10, -4 and 6 give progress 10, 6 and
                // 12.
                row.progress = total;

                if (e.active == 9) pointedTotal += e.amount;

                transactions.add(row);
            }

            // filterByDate resets and recomputes total and pointedTotal for the range, so the sums
            // here only feed progress.
            filterByDate(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new AppPreferences(getContext());

        // Placeholder title that reloadTransactions replaces with the payee's name.
        backHandler.setActionBarTitle(getStringById(R.string.lbl_pay_reload), false);

        Bundle args = getArguments();
        if (args != null) {
            payeeId = args.getLong("id");
            Log.v("TestData", "ID: " + payeeId);
        }

        // A "sort" result with updated set to true triggers a full reload, so filterByDate applies
        // the stored sort choice.
        getParentFragmentManager().setFragmentResultListener("sort", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                if (result.getBoolean("updated", false)) {
                    reloadTransactions();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pay_txn_options_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Export needs access from AccessChecker; without it the user is prompted to upgrade, and
        // the item counts as handled either way.
        if (id == R.id.btn_export) {
            if (!AccessChecker.hasAccess()) {
                BackgroundExecutor.promptUpgrade(getActivity());
            } else {

                ((PermissionActivity) requireActivity()).runWithStoragePermission(new StatementExportAction(this));
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pay_txn_recycler_row, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview_payee_transactions);
        progressBar = rootView.findViewById(R.id.progress_payee_txn);

        layoutManager = new LinearLayoutManager(getContext());

        prefs = new AppPreferences(getContext());
        CurrencyUtils.toLocale(prefs.getCurrency());
        final Context context = getContext();
        BackupManager m = new BackupManager(context);

        // Default range: from the start of the day 30 days ago to the end of today.
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -30);
        startDate.setTimeInMillis(ValueUtils.startOfDay(startDate.getTimeInMillis()));
        endDate = Calendar.getInstance();
        endDate.setTimeInMillis(ValueUtils.endOfDay(endDate.getTimeInMillis()));

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        StartDateClick rangeClickListener = new StartDateClick(this);
        EndDateClick startDateListener = new EndDateClick(this);
        SortClick endDateListener = new SortClick(this);
        SaveRangeToggle swapClickListener = new SaveRangeToggle(this);
        dateRangeHeaderAdapter = new DateRangeAdapter(getContext(), rangeClickListener, startDateListener, endDateListener, swapClickListener, true, prefs.isSavePayeeDateRanges());

        BudgetItem itemTouchHelperCallback = new BudgetItem(recyclerView);

        //swipe action
        TxnActionCallback imp = new TxnActionCallback(this);

        // The swipe helper joins the item callback with TxnActionCallback and serves as both touch
        // and scroll listener.
        SwipeTouchHelper touchListener = new SwipeTouchHelper<>(itemTouchHelperCallback, imp);
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.getScrollListener());

        //item action
        UnclearedClickListener listener = new UnclearedClickListener(this, touchListener);
        // Taps reach UnclearedClickListener through ItemTouchListener; it also gets the swipe
        // helper.
        recyclerView.addOnItemTouchListener(
                new ItemTouchListener(
                        getContext(),
                        listener)
        );

        // A saved "startMillis<>endMillis" replaces the default only when it splits into exactly
        // two parts, otherwise the header text is not set here; a non-numeric part throws
        // NumberFormatException.
        if (prefs.isSavePayeeDateRanges() && prefs.preferences.getString("pref_payee_date_range", "").length() > 0) {
            String[] items = prefs.preferences.getString("pref_payee_date_range", "").split("<>");
            if (items.length == 2) {
                startDate.setTimeInMillis(Long.parseLong(items[0]));
                endDate.setTimeInMillis(Long.parseLong(items[1]));
                dateRangeHeaderAdapter.setDateRange(DateFormatter.format(Long.parseLong(items[0]), prefs.getDateFormat()), DateFormatter.format(Long.parseLong(items[1]), prefs.getDateFormat()));
            }
        } else {
            dateRangeHeaderAdapter.setDateRange(DateFormatter.format(startDate.getTimeInMillis(), prefs.getDateFormat()), DateFormatter.format(endDate.getTimeInMillis(), prefs.getDateFormat()));
        }

        // Data is loaded here and again in onResume, so the first display reads the database
        // twice.
        reloadTransactions();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.msg_downloading_report));

        return rootView;
    }


    @Override
    public void onResume() {

        super.onResume();
        // Each resume rereads the database, so rows changed since the last load appear.
        reloadTransactions();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // The state goes into a field, not into outState, so it lasts only as long as this
            // fragment instance.
            savedScrollState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
        }
    }

}
