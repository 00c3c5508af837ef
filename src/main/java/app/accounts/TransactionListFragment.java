/*
 * Shows one account's ledger over a date range as a RecyclerView built from concatenated adapters,
 * with a range header, swipe and tap handling, and a statement export. onCreateView wires the
 * views and sets a default range, and onResume calls reloadTransactions. That method rebuilds an
 * AccountLedger, settles the range from stored preferences or from the ledger, and picks an
 * adapter chain by entry count. The date pickers, the day-step handler and the sort sheet all
 * change shared state (startDate, endDate, preferences) and then reload. Export builds a JSON
 * payload from the report, StatementDownloadTask posts it, and downloadFile fetches the file whose
 * URL comes back.
 */
package app.accounts;

import com.welrotor.diamondcoming.isavemoney.R;

import app.access.AccessChecker;

import app.adapters.SingleItemAdapter;
import app.adapters.SingleItemDetailAdapter;
import app.adapters.SingleItemListAdapter;
import app.adapters.SummaryAdapter;
import app.adapters.TransactionAdapter;

import app.backup2.Account2;
import app.backup2.Category;
import app.backup2.NamedId;
import app.backup2.Snapshot;

import app.budget.ui.DateRangeAdapter;

import app.database.DatabaseProvider;

import app.format.DateFormatter;

import app.db.SaveMoneyDbHelper;

import app.dialogs.DatePickerFragment;

import share.FileShare;

import app.serialization.ArrayUtils;
import upgrade.BackgroundExecutor;

import app.ledger.AccountLedger;

import app.format.AmountFormatter;

import app.navigation.BaseFragment;

import app.net.HttpClient;

import app.settings.AppPreferences;

import swipe.BudgetItem;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import app.util.CurrencyUtils;
import app.util.FileDownloader;
import app.util.ValueUtils;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Unit;

public class TransactionListFragment extends BaseFragment {

    public SingleItemDetailAdapter transferAdapter;
    public TransactionAdapter transactionAdapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;

    public ProgressBar progressBar;
    public SummaryAdapter accountHeaderAdapter;
    public DateRangeAdapter dateHeaderAdapter;
    public SingleItemListAdapter balanceAdapter;
    public SingleItemAdapter summaryAdapter;

    /**
     * Account being shown. It is read from the "accountId" argument, stays 0 when no arguments are
     * given, and is cast to int for the ledger, the preferences and the database calls.
     */
    public long accountId;
    /**
     * Bounds of the shown range. The date listeners and the day-step handler change them in place
     * and then reload, and reloadTransactions may overwrite them again from the stored range or
     * from the ledger.
     */
    public Calendar startDate, endDate;
    /**
     * Id and name pairs parsed from a string-array resource in onCreateView and handed to every
     * AccountLedger built by reloadTransactions.
     */
    public ArrayList<NamedId> categories;

    public ConcatAdapter concatAdapter;
    /**
     * Ledger for the current account and range, rebuilt on every reload; the date listeners read
     * its title and the export reads its totals and entries.
     */
    public AccountLedger report;
    public AppPreferences settings;

    /**
     * URL returned by the statement service. StatementDownloadTask sets it before calling
     * downloadFile, which does nothing while it is null.
     */
    public String downloadUrl = null;

    public FrameLayout emptyContainer;
        /**
         * Snapshot awaiting a possible undo. UndoClickListener applies and clears it, and
         * UndoDismissCallback clears it when the snackbar goes away.
         */
        public Snapshot undoRecord = null;

    /**
     * True until the first reload finishes; on that pass the end time sent to the ledger is 0
     * instead of endDate.
     */
    public boolean firstLoad = true;
    public MenuItem proMenuItem;

    /**
     * Scroll position captured in onSaveInstanceState and used at most once, by the next
     * reloadTransactions.
     */
    public LinearLayoutManager.SavedState savedLayoutState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountId = getArguments().getLong("accountId");
        }
        backHandler.setActionBarTitle(getString(R.string.account_fragment_title), false);

        // Reloads only when the sort sheet's result carries "updated" as true; showDateRangeList
        // is what opens that sheet.
        FragmentResultListener fragmentResultListener = (requestKey, result) -> {
            boolean reload = result.getBoolean("updated", false);
            if (reload) {
                reloadTransactions();
            }
        };
        // Attach the listener to the host.
        getParentFragmentManager().setFragmentResultListener("sort", this, fragmentResultListener);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.account_activity_list, container, false);
        recyclerView = layout.findViewById(R.id.budget_list);
        emptyContainer = layout.findViewById(R.id.empty_view_container);
        progressBar = layout.findViewById(R.id.progress_bar);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        categories = ArrayUtils.parseIdNamePairs(getResources().getStringArray(R.array.filter_trx_entries));
        settings = new AppPreferences(getContext());
        Locale locale = CurrencyUtils.toLocale(settings.getCurrency());

        BackupManager backupManager = new BackupManager(getContext());

        // Default range runs from the start of the day 30 days ago to the end of today;
        // reloadTransactions may replace it with a stored range or the ledger's own range.
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -30);
        startDate.setTimeInMillis(ValueUtils.startOfDay(startDate.getTimeInMillis()));

        endDate = Calendar.getInstance();
        endDate.setTimeInMillis(ValueUtils.endOfDay(endDate.getTimeInMillis()));

        RecyclerView recycler = recyclerView;


        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);


        ArrayList mItems = new ArrayList();

        // The header's four callbacks open the start picker, open the end picker, open the sort
        // sheet and toggle range saving; the last flag gives the current save-range preference.
        dateHeaderAdapter = new DateRangeAdapter(getContext(),
                () -> { showStartDatePicker(null); return Unit.INSTANCE; },
                () -> { showEndDatePicker(null); return Unit.INSTANCE; },
                () -> { showDateRangeList(null); return Unit.INSTANCE; },
                () -> { toggleSaveDateRange(); return Unit.INSTANCE; }, true, settings.isSaveAccountDateRanges());

        // SwipeTouchHelper gets the raw touches and the scroll events and reports swipes to
        // ItemSwipeCallback. Taps go through ItemTouchListener to AccountTxnTapListener, which
        // also receives the helper.
        BudgetItem callback = new BudgetItem(recycler);

        //Create a swipe callback
        ItemSwipeCallback itemSwipeCallback = new ItemSwipeCallback(this);

        //forward the touch events to the swipe helper
        SwipeTouchHelper touchHelper = new SwipeTouchHelper(callback, itemSwipeCallback);
        recycler.setOnTouchListener(touchHelper);

        //connect the scroll listener of the swipe helper
        recycler.addOnScrollListener((RecyclerView.OnScrollListener) touchHelper.getScrollListener());

        ItemTouchListener listener = new ItemTouchListener(getContext(), new AccountTxnTapListener(this, touchHelper));

        // Add the new Listener to the RecyclerView.
        recycler.addOnItemTouchListener(listener);

        return layout;
    }

    /**
     * Hands downloadUrl to FileDownloader with uri as the target, and returns at once if either is
     * null. The filename, an absolute path when called from StatementDownloadTask, goes to
     * ExportActionListener for the completion step.
     */
    void downloadFile(Uri uri, String filename) {
        Context context = this.getContext();
        if (downloadUrl == null || uri == null) {
            return;
        }
        Log.v("TraceFileName", "downloadUrl: " + downloadUrl);
        FileDownloader fileDownloader = new FileDownloader();
        fileDownloader.download(downloadUrl, uri, context, new ExportActionListener(this, filename));
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        // Only action code 58 does anything: it sets active to 0 for this account's row in
        // accounts, stamps last_update in epoch seconds, closes the database and notifies
        // BackupManager. Any other action leaves storage untouched.
        int action = outState.getInt("action");
        if (action == 58) {
            Account2 account = new Account2();
            account.id = accountId;
            Context context = this.getContext();
            BackupManager backupManager = new BackupManager(context);
            SQLiteDatabase database = DatabaseProvider.openDatabase(context);
            long currentDateTime = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put("active", 0);
            values.put("last_update", currentDateTime);
            database.update("accounts", values, "_id = ?", new String[]{String.valueOf(account.id)});
            if (database.isOpen())
                database.close();
            backupManager.dataChanged();
        }
    }

    /**
     * Returns null; this fragment sets its action-bar title through backHandler in onCreate and
     * reloadTransactions.
     */
    @Override
    public String getTitleText() {
        return null;
    }

    /**
     * Updates the state of an account or of an income, expense or transfer record.
     */
    public void updateRecordStatus(Category item, String state) {
        // When expanded is set, the account row itself is updated and the state goes into
        // balance_checked. Otherwise kind chooses the record table and the state goes into active.
        // Each branch stamps last_update in epoch seconds, closes the database and then notifies
        // BackupManager; a kind outside 0 to 3 changes nothing.
        if (item.expanded) {
            Context context = getContext();
            BackupManager backupManager = new BackupManager(context);
            SQLiteDatabase database = DatabaseProvider.openDatabase(context);
            long currentDateTime = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put("balance_checked", state);
            values.put("last_update", currentDateTime);
            database.update("accounts", values, "_id = ?", new String[]{String.valueOf((int) item.id)});
            if (database.isOpen())
                database.close();
            backupManager.dataChanged();
        } else {
            switch (item.kind) {
                case 0:
                    Context context = getContext();
                    BackupManager backupManager = new BackupManager(context);
                    Log.v("CHEK_TNX", item.id + " : " + state);
                    SQLiteDatabase database = DatabaseProvider.openDatabase(context);
                    long currentDateTime = System.currentTimeMillis() / 1000;
                    ContentValues values = new ContentValues();
                    values.put("active", state);
                    values.put("last_update", currentDateTime);
                    database.update("incomes", values, "_id = ?", new String[]{String.valueOf((int) item.id)});
                    if (database.isOpen())
                        database.close();
                    backupManager.dataChanged();
                    break;
                case 1:
                    context = getContext();
                    backupManager = new BackupManager(context);
                    database = DatabaseProvider.openDatabase(context);
                    currentDateTime = System.currentTimeMillis() / 1000;
                    values = new ContentValues();
                    values.put("active", state);
                    values.put("last_update", currentDateTime);
                    database.update("expenses", values, "_id = ?", new String[]{String.valueOf((int) item.id)});
                    if (database.isOpen())
                        database.close();
                    backupManager.dataChanged();
                    break;
                case 2:
                // Kinds 2 and 3 share the transfer table, which is created first if absent so the
                // update below has a table. The helper's handle is closed before a second handle
                // is opened for the update.
                case 3:
                    context = getContext();
                    backupManager = new BackupManager(context);
                    SaveMoneyDbHelper dbHelper = new SaveMoneyDbHelper(context);
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    db.execSQL("CREATE TABLE IF NOT EXISTS transfer (_id INTEGER PRIMARY KEY,from_account INTEGER,to_account INTEGER,type INTEGER,amount REAL,comment TEXT,active INTEGER,transaction_date INTEGER,insert_date INTEGER,last_update INTEGER,token TEXT )");
                    db.close();
                    database = DatabaseProvider.openDatabase(context);
                    currentDateTime = System.currentTimeMillis() / 1000;
                    values = new ContentValues();
                    values.put("active", state);
                    values.put("last_update", currentDateTime);
                    database.update("transfer", values, "_id = ?", new String[]{String.valueOf((int) item.id)});
                    if (database.isOpen())
                        database.close();
                    backupManager.dataChanged();
                    break;
            }
        }
    }

    /**
     * Order matters. The ledger is built first so a missing account stops with a toast. The range
     * is then settled and written back into startDate and endDate, and only after that are the
     * header text, the title and the adapters derived from it.
     */
    public void reloadTransactions() {
        Context context = this.getContext();
        if ((report = new AccountLedger(context, categories, (int) accountId)).account == null) {
            Toast.makeText(context, this.getString(R.string.account_not_exists), Toast.LENGTH_LONG).show();
            return;
        }

        String storedDates = settings.getAccountDateRange((int) accountId);
        Log.v("DatePreferences", "PrefDate: " + storedDates);
        // A stored range is used only when saving is on and a non-blank value exists. A value with
        // exactly three ':'-separated parts uses parts 1 and 2 as seconds, so "a:1000:2000" gives
        // 1,000,000 and 2,000,000 ms. Any other shape falls back to the computed range.
        if (settings.isSaveAccountDateRanges() && storedDates.trim().length() > 0) {
            String[] storedDatesArray = storedDates.split(":");
            if(storedDatesArray.length==3){
                startDate.setTimeInMillis(Long.parseLong(storedDatesArray[1])*1000);
                endDate.setTimeInMillis(Long.parseLong(storedDatesArray[2])*1000);
                report.filterByPeriod(startDate.getTimeInMillis(), endDate.getTimeInMillis(), false);
            }else {
                // On the first load 0 is sent as the end. The ledger's own start and end are then
                // copied back, so the header shows the range it actually used.
                long endTime = firstLoad ? 0 : endDate.getTimeInMillis();
                report.filterByPeriod(startDate.getTimeInMillis(), endTime, false);
                startDate.setTimeInMillis(report.startDate);
                endDate.setTimeInMillis(report.endDate);
            }
        } else {
            long endTime = firstLoad ? 0 : endDate.getTimeInMillis();
            report.filterByPeriod(startDate.getTimeInMillis(), endTime, false);
            startDate.setTimeInMillis(report.startDate);
            endDate.setTimeInMillis(report.endDate);
        }
        dateHeaderAdapter.setDateRange(DateFormatter.formatDate(startDate.getTimeInMillis(), settings.getDateFormat()),
                DateFormatter.formatDate(endDate.getTimeInMillis(), settings.getDateFormat()));

        backHandler.setActionBarTitle(report.title, false);


        // The summary header is rebuilt only with at least two entries and shows entry 0; with a
        // single entry it is left out of the chain.
        if(report.filteredEntries.size()>1){
            accountHeaderAdapter = new SummaryAdapter();
            accountHeaderAdapter.data = report;
            accountHeaderAdapter.context = getContext();
            accountHeaderAdapter.item = report.filteredEntries.get(0);
        }
        // Layout by entry count. With 1 entry, all entries are listed under the date header. With
        // 2, entry 1 goes into a detail adapter. With 3, entry 1 is the balance list and the last
        // entry is the summary. With more than 3, the middle entries are listed as well; for
        // example, 6 entries give the balance from index 1, transactions from indices 2 to 4 and
        // the summary from index 5.
        if (report.filteredEntries.size() == 1) {
            concatAdapter = new ConcatAdapter(dateHeaderAdapter, transactionAdapter = new TransactionAdapter(getContext(), report.filteredEntries));
            recyclerView.setAdapter(concatAdapter);
        } else if (report.filteredEntries.size() == 2) {
            transferAdapter = new SingleItemDetailAdapter(report.filteredEntries.get(1), getContext());
            concatAdapter = new ConcatAdapter(dateHeaderAdapter, accountHeaderAdapter, transferAdapter);
            recyclerView.setAdapter(concatAdapter);
        } else if (report.filteredEntries.size() == 3) {
            balanceAdapter = new SingleItemListAdapter((report.filteredEntries.get(1)), getContext());
            summaryAdapter = new SingleItemAdapter(report.filteredEntries.get(report.filteredEntries.size() - 1), getContext());
            concatAdapter = new ConcatAdapter(dateHeaderAdapter, accountHeaderAdapter, balanceAdapter, summaryAdapter);
            recyclerView.setAdapter(concatAdapter);
        } else {
            balanceAdapter = new SingleItemListAdapter((report.filteredEntries.get(1)), getContext());
            summaryAdapter = new SingleItemAdapter(report.filteredEntries.get(report.filteredEntries.size() - 1), getContext());
            List<Category> oldList = (report.filteredEntries.subList(2, report.filteredEntries.size() - 1));
            // subList is only a view of filteredEntries, so it is copied into its own list before
            // going to the adapter.
            ArrayList<Category> filteredList = new ArrayList<>(oldList);
            transactionAdapter = new TransactionAdapter(getContext(), filteredList);
            concatAdapter = new ConcatAdapter(dateHeaderAdapter, accountHeaderAdapter, balanceAdapter, transactionAdapter, summaryAdapter);
            recyclerView.setAdapter(concatAdapter);
        }

        // The saved scroll position applies only to the longest layout and is cleared either way,
        // so it is used at most once after onSaveInstanceState.
        if(savedLayoutState!=null && report.filteredEntries.size()>3) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
        }
        savedLayoutState = null;
        firstLoad = false;
    }

    /**
     * Only action handled by performFileAction.
     */
    public enum FileAction {EXPORT_CSV_FILE}

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.budget_list, menu);
        this.proMenuItem = menu.findItem(R.id.pro_feature);
        menu.findItem(R.id.action_reconcile).setOnMenuItemClickListener(new AccountMenuItemListener(this));
        // The upgrade item is hidden once access is allowed; onResume repeats the same check.
        if (this.proMenuItem != null && AccessChecker.isAllowed()) {
            this.proMenuItem.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Export needs access. Without it, the upgrade prompt is shown and the click is still
        // consumed.
        if (item.getItemId() == R.id.action_export) {
                if(!AccessChecker.isAllowed()){
                    BackgroundExecutor.promptUpgrade(getActivity());
                    return true;
                }
                performFileAction(FileAction.EXPORT_CSV_FILE);
            return true;
        }
        // After opening the upgrade screen, this item still falls through to the superclass
        // handler.
        if (item.getItemId() == R.id.pro_feature) {
            AccessChecker.openUpgrade(requireActivity(), "account_fragment_toolbar");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a JSON statement from the current report and sends it in the background; formatting
     * uses the ledger's context and a fresh AppPreferences.
     */
    public void performFileAction(FileAction action) {
        Context context;
        View progressBar;
        switch (action) {
            case EXPORT_CSV_FILE:
                AccountLedger ledger = report;
                Account2 account = ledger.account;
                context = ledger.context;
                progressBar = this.progressBar;
                AppPreferences settings = new AppPreferences(context);
                Locale loc = CurrencyUtils.toLocale(settings.getCurrency());

                // Payload keys are "isavemoney", "account", "date", "header" (with the account
                // kind), "transactions" (rows of four strings) and, with more than one entry,
                // "total_pointed". A JSONException stops the building, and whatever was already
                // put is still sent.
                JSONObject payload = new JSONObject();
                try {
                    JSONObject top = new JSONObject();
                    payload.put("isavemoney", context.getString(R.string.menu_about));
                    payload.put("account", ledger.title);

                    String date1Str = DateFormatter.formatDate(ledger.startDate, settings.getDateFormat());
                    String date2Str = DateFormatter.formatDate(ledger.endDate, settings.getDateFormat());
                    // The date line comes from a resource string whose two placeholders are
                    // replaced by the formatted start and end.
                    payload.put("date", context.getString(R.string.export_csv_date).replace("[xxdte1xx]", date1Str).replace("[xxdte2xx]", date2Str));

                    JSONArray categories = new JSONArray();
                    JSONArray items = new JSONArray();

                    // Account type 1 gets saving rows and type 2 gets credit rows; any other type
                    // gets only the four balance and flow rows.
                    switch (account.type) {
                        case 1:
                            top.put("type", "saving");
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_end_balance), "", "", AmountFormatter.format(ledger.endBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_start_balance), "", "", AmountFormatter.format(ledger.startBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_outflow), "", "", AmountFormatter.format(ledger.expenseTotal, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_inflow), "", "", AmountFormatter.format(ledger.incomeTotal, loc, settings.isDisplayDecimal())));
                            // Amount still needed for the goal is the goal minus the end balance,
                            // for example 1000 - 250 = 750.
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_saving_to_reach_goal), "", "", AmountFormatter.format((account.savingGoal - ledger.endBalance), loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_saving_goal), "", "", AmountFormatter.format(account.savingGoal, loc, settings.isDisplayDecimal())));
                            break;
                        case 2:
                            top.put("type", "credit");
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_end_balance), "", "", AmountFormatter.format(ledger.endBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_start_balance), "", "", AmountFormatter.format(ledger.startBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_outflow), "", "", AmountFormatter.format(ledger.expenseTotal, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_inflow), "", "", AmountFormatter.format(ledger.incomeTotal, loc, settings.isDisplayDecimal())));
                            // Remaining credit is the limit minus the end balance, for example 500
                            // - 120 = 380.
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_remaining_credit_limit), "", "", AmountFormatter.format((account.creditLimit - ledger.endBalance), loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_credit_limit), "", "", AmountFormatter.format(account.creditLimit, loc, settings.isDisplayDecimal())));
                            break;
                        default:
                            top.put("type", "other");
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_end_balance), "", "", AmountFormatter.format(ledger.endBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_start_balance), "", "", AmountFormatter.format(ledger.startBalance, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_outflow), "", "", AmountFormatter.format(ledger.expenseTotal, loc, settings.isDisplayDecimal())));
                            items.put(AccountLedger.buildJsonEntry(context.getString(R.string.account_ledger_inflow), "", "", AmountFormatter.format(ledger.incomeTotal, loc, settings.isDisplayDecimal())));
                    }
                    payload.put("header", top);
                    // A blank row and then a heading row (status, date, category, amount) come
                    // before the entries.
                    items.put(AccountLedger.buildJsonEntry("", "", "", ""));
                    items.put(AccountLedger.buildJsonEntry(context.getString(R.string.export_csv_status), context.getString(R.string.export_csv_date2), context.getString(R.string.export_csv_category), context.getString(R.string.export_csv_amount)));
                    for (Category transaction : ledger.filteredEntries) {
                        // Only entries with a non-zero dueDate become rows. An entry at level 9
                        // gets "x" in the status column, and dueDate is formatted with the user's
                        // date and time formats.
                        if (transaction.dueDate != 0) {
                            String d = DateFormatter.format(transaction.dueDate, settings.getDateFormat() + " " + settings.getTimeFormat());
                            String amt = AmountFormatter.format(transaction.budget, loc, settings.isDisplayDecimal());
                            JSONObject item = AccountLedger.buildJsonEntry((transaction.level == 9 ? "x" : ""), d, transaction.name, amt);
                            items.put(item);
                        }
                    }
                    items.put(AccountLedger.buildJsonEntry("", "", "", ""));
                    // Cleared outflow and inflow rows are added only with more than one entry,
                    // under the labels of the uncheck-all and check-all actions.
                    if (ledger.filteredEntries.size() > 1) {
                        items.put(AccountLedger.buildJsonEntry(context.getString(R.string.action_uncheck_all), "", "", AmountFormatter.format(ledger.clearedOutflow, loc, settings.isDisplayDecimal())));
                        items.put(AccountLedger.buildJsonEntry(context.getString(R.string.action_check_all), "", "", AmountFormatter.format(ledger.clearedInflow, loc, settings.isDisplayDecimal())));
                    }
                    payload.put("transactions", items);
                    if (ledger.filteredEntries.size() > 1) {
                        payload.put("total_pointed", context.getString(R.string.export_csv_cleared_balance) + AmountFormatter.format(ledger.clearedBalance, loc, settings.isDisplayDecimal()));
                    }
                } catch (JSONException ignored) {
                }
                String dataToSend = payload.toString();
                // The bar stays visible until StatementDownloadTask's onPostExecute hides it.
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                new StatementDownloadTask().execute(dataToSend);
                break;

            default:
                Log.e("Error", "Can't perform unhandled file action: " + action);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the list from storage, so changes made elsewhere show on return.
        reloadTransactions();
        if (this.proMenuItem != null && AccessChecker.isAllowed()) {
            this.proMenuItem.setVisible(false);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LinearLayoutManager manager = layoutManager;
        if (manager != null) {
            // Kept only in the field, not in outState; reloadTransactions restores and then clears
            // it.
            savedLayoutState = (LinearLayoutManager.SavedState) manager.onSaveInstanceState();
        }
    }

    /**
     * Posts the export payload off the main thread and, on a positive reply, starts the download
     * of the produced file.
     */
    @SuppressLint("StaticFieldLeak")
    public final class StatementDownloadTask extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... data) {
            // Index 0 holds the sent payload and index 1 the server reply; a null reply means the
            // request failed.
            String[] result = new String[]{data[0], null};
            // Sends the JSON payload to the statement service endpoint.
            result[1] = HttpClient.post("https://statements.example/statementCSV", data[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // Nothing more happens once the fragment is detached, since getString and the file
            // helpers need an attached fragment.
            if (getContext() != null && isAdded()) {
                if (result[1] == null) {
                    if (getContext() != null)
                        Toast.makeText(getContext(), getString(R.string.request_fail_status), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    JSONObject ParserResult = new JSONObject(result[1]);
                    // A missing or false "status" ends quietly, without a toast.
                    if (ParserResult.isNull("status") || !ParserResult.getBoolean("status")) {
                        return;
                    }
                    // Must be set before downloadFile is called, because that method returns early
                    // while the URL is null.
                    downloadUrl = ParserResult.getString("url");
                    long time = Calendar.getInstance().getTimeInMillis() / 1000;
                    // The file name starts with the current time in seconds, formatted as month,
                    // day, year, hour, minute and second.
                    String filename = DateFormatter.format(time, "MM_dd_yyyy_HH_mm_ss") + "_manuel-statement-csv-file.csv";

                    File tempFile = FileShare.createTimestampedFile(getContext(), filename);
                    Uri uri = Uri.fromFile(tempFile);
                    downloadFile(uri, tempFile.getAbsolutePath());

                } catch (JSONException | IOException e) {
                    // JSON parse errors and file creation errors both end in the same failure
                    // toast.
                    Toast.makeText(getContext(), getString(R.string.request_fail_status), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Steps startDate or endDate by one day, chosen by whether the view is the start-date view. If
     * that crosses the other end, the other end is moved onto it: with start and end both on day
     * 9, adding a day to the start moves both to day 10. The range is then saved if saving is on,
     * and the list reloads.
     */
    private void onDateAdjustListener(View view, boolean add) {
        Calendar dateToAdjust = view.getId() == R.id.start_date ? startDate : endDate;
        if (add)
            dateToAdjust.add(Calendar.DAY_OF_YEAR, 1);
        else
            dateToAdjust.add(Calendar.DAY_OF_YEAR, -1);

        if (startDate.getTimeInMillis() > endDate.getTimeInMillis()) {
            if (view.getId() == R.id.start_date)
                endDate.setTimeInMillis(startDate.getTimeInMillis());
            else startDate.setTimeInMillis(endDate.getTimeInMillis());
        }

        if (settings.isSaveAccountDateRanges())
            settings.saveAccountDateRange((int) accountId, (int) (startDate.getTimeInMillis() / 1000), (int) (endDate.getTimeInMillis() / 1000));
        backHandler.setActionBarTitle(report.title, false);
        reloadTransactions();
    }

    /**
     * The picker opens on the current start, and StartDateListener writes the chosen day back into
     * startDate.
     */
    private void showStartDatePicker(View view) {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstanceForDate(startDate);
        datePickerFragment.listener = new StartDateListener(this);
        datePickerFragment.show(TransactionListFragment.this.getChildFragmentManager(), null);
    }

    /**
     * The picker opens on the current end, and EndDateListener writes the chosen day back into
     * endDate.
     */
    private void showEndDatePicker(View view) {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstanceForDate(endDate);
        datePickerFragment.listener = new EndDateListener(this);
        datePickerFragment.show(TransactionListFragment.this.getChildFragmentManager(), null);
    }

    private void showDateRangeList(View view) {
        // Opening the sort sheet needs access; without it, only the upgrade prompt is shown.
        if (!AccessChecker.isAllowed()){
            BackgroundExecutor.promptUpgrade(getActivity());
            return;
        }
        // The account's range dialog (DateRangeDialog with KEY_ACCOUNT_ID) stands nowhere; the
        // header's mode button opens the sort sheet for account transactions, whose "sort" result
        // onCreate listens for.
        app.accounts.ui.SortOptionsSheet sheet = new app.accounts.ui.SortOptionsSheet();
        sheet.sortMode = 2;
        sheet.show(getParentFragmentManager(), "ActionBottomDialogSortAccount");
    }

    /** The header's save button: keeps the range (or stops keeping it) for this account. */
    private void toggleSaveDateRange() {
        // Flips the stored flag. When it is turned on, the current range is written at once, so
        // the next reload reads it back instead of computing a new one. The header's mode button
        // then follows the new flag.
        boolean save = !settings.isSaveAccountDateRanges();
        settings.editor.putBoolean("pref_save_acc_date_ranges", save);
        settings.editor.commit();
        if (save)
            settings.saveAccountDateRange((int) accountId, (int) (startDate.getTimeInMillis() / 1000), (int) (endDate.getTimeInMillis() / 1000));
        dateHeaderAdapter.setModeEnabled(save);
    }
}
