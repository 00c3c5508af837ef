/*
 * Shows active payers under a summary row. reloadPayers takes each payer from PayerDao, adds its
 * summed incomes to its balance to get rate, sorts by the stored display option and pushes the
 * list and grand total to two adapters joined by a ConcatAdapter. The list reloads on resume, when
 * the sort screen reports a change, and after a swipe or undo. Swipes go through
 * PayerSwipeHandler. The export menu item turns the current list into JSON rows for CsvExportTask,
 * whose ExportCallback later hides the progress bar and shares the file.
 */
package app.payer.transactions;

import app.database.DatabaseProvider;

import upgrade.BackgroundExecutor;

import com.welrotor.diamondcoming.isavemoney.R;

import app.backup2.SavingGoal;
import app.db.PayerDao;
import app.export.CsvExportTask;
import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import app.util.CurrencyUtils;

import app.ui.core.PreferenceReader;
import app.format.DateFormatter;
import app.format.AmountFormatter;
import app.access.AccessChecker;
import swipe.BudgetItem;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import amount.PayerSummaryAdapter;
import app.adapters.PayerAdapter;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayerFragment extends BaseFragment {
    public ProgressBar progressBar;
    public PayerAdapter payerAdapter;
    public PayerSummaryAdapter summaryAdapter;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public ImageButton addButton;
    public ActivityResultLauncher<Intent> activityLauncher;
    public FrameLayout contentFrame;
    public View rootView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity result API requires registration before the fragment starts, hence
        // onCreate; the returned result is ignored.
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131689488, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // When AccessChecker.hasAccess() is false, promptUpgrade runs instead; either way the item
        // counts as handled.
        if (item.getItemId() == R.id.menu_export) {
            if (AccessChecker.hasAccess()) {
                PermissionActivity permissionActivity = (PermissionActivity) requireActivity();
                permissionActivity.runWithStoragePermission(new PayerExportAction(this));
            } else {
                BackgroundExecutor.promptUpgrade(getActivity());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeSettings = new AppPreferences(getContext());
        rootView = inflater.inflate(2131558644, container, false);
        recyclerView = rootView.findViewById(R.id.payersRecyclerView);
        emptyView = rootView.findViewById(R.id.emptySavingsLayout);
        addButton = rootView.findViewById(R.id.addPlan);
        contentFrame = rootView.findViewById(R.id.recycler_frame);
        progressBar = rootView.findViewById(R.id.payers_progress_bar);
        updateIcon();
        addButton.setBackground(icon);
        // The sort screen reports under the key sort; only a true updated flag triggers a reload,
        // and a missing flag counts as false.
        getParentFragmentManager().setFragmentResultListener("sort", this, new FragmentResultListener() {
            @Override
            public final void onFragmentResult(String requestKey, Bundle result) {
                if (result.getBoolean("updated", false)) {
                    reloadPayers();
                }
            }
        });
        return rootView;
    }

    @Override
    public final String getTitleText() {
        return "Payer";
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        CurrencyUtils.toLocale(themeSettings.getCurrency());
        backHandler.setActionBarTitle(getString(2132018430), false);
        backHandler.onPermissionsResult(new int[0]);
        RecyclerView recyclerView = this.recyclerView;
        ArrayList<SavingGoal> emptyList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        getActivity();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        Context context = getContext();
        PayerAdapter payerAdapter = new PayerAdapter();
        payerAdapter.context = context;
        payerAdapter.items = emptyList;
        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
        new BackupManager(context);
        this.payerAdapter = payerAdapter;
        summaryAdapter = new PayerSummaryAdapter(getContext());
        // The summary adapter comes first, so layout position 0 is the summary and payer index i
        // sits at position i + 1, the offset PayerSwipeHandler subtracts.
        RecyclerView.Adapter[] adapters = {summaryAdapter, payerAdapter};
        recyclerView.setAdapter(new ConcatAdapter(adapters));
        // One SwipeTouchHelper instance serves as touch listener and scroll listener and is handed
        // to PayerItemActionListener, so all three act on the same object.
        SwipeTouchHelper<BudgetItem> swipeTouch=new SwipeTouchHelper<>(new BudgetItem(recyclerView),new PayerSwipeHandler(this));
        recyclerView.setOnTouchListener(swipeTouch);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)swipeTouch.getScrollListener());
        FragmentActivity fragmentActivity = getActivity();
        PayerItemActionListener listener = new PayerItemActionListener(this, swipeTouch);
        recyclerView.addOnItemTouchListener(new ItemTouchListener(fragmentActivity, listener));
        // reloadPayers writes into both adapters, so it must run only after they are created.
        reloadPayers();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                backHandler.onFragmentResult(25, null);
            }
        });
    }

    /**
     * Builds {"data": rows} for CsvExportTask: a title row padded to six cells, a four-cell
     * header, then one row per entry with a positive savingId holding date, name, a blank and the
     * formatted amount. Rows come from the adapter's current sorted list, and ExportCallback hides
     * the progress bar shown here.
     */
    public final void exportPayers(Uri uri, String filename) {
        AsyncTask task = new CsvExportTask(requireContext(), uri, new ExportCallback(this, filename));
        Context context = requireContext();
        SharedPreferences preferences = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currency = PreferenceReader.readLocale(preferences, context, "currency");
        // Currencies in this list map to en_IN; the commas on both sides force a whole-entry
        // match, so hi_IN matches as ,hi_in, while i_IN does not, since ,i_in, never appears.
        Locale locale = CurrencyUtils.toLocale(",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currency.toLowerCase() + ",") ? "en_IN" : currency);
        View progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        String title = getString(2132018430);
        ArrayList<SavingGoal> payers = payerAdapter.items;
        JSONArray rows = new JSONArray();
        JSONObject payersData = new JSONObject();
        try {
            JSONArray titleRow = new JSONArray();
            titleRow.put(title);
            titleRow.put("");
            titleRow.put("");
            titleRow.put("");
            titleRow.put("");
            titleRow.put("");
            rows.put(titleRow);
            JSONArray headerRow = new JSONArray();
            headerRow.put(context.getString(2132018952));
            headerRow.put(context.getString(2132018953));
            headerRow.put("");
            headerRow.put(context.getString(2132017208));
            rows.put(headerRow);
            for (SavingGoal payer : payers) {
                if (payer.savingId > 0L) {
                    String name = payer.name;
                    // insertDate is held in seconds, so 86,400 becomes 86,400,000 milliseconds for
                    // DateFormatter.
                    long dateMillis = payer.insertDate * 1000L;
                    double amount = payer.rate;
                    JSONArray row = new JSONArray();
                    row.put(DateFormatter.format(dateMillis,
                            preferences.getString("date_format", context.getResources().getString(2132017628))));
                    row.put(name);
                    row.put("");
                    // Decimals are shown unless pref_display_decimal was saved as false.
                    row.put(AmountFormatter.format(amount, locale, preferences.getBoolean("pref_display_decimal", true)));
                    rows.put(row);
                }
            }
            payersData.put("data", rows);
        } catch (JSONException e) {
            // the export still runs with the rows built so far
        }
        task.execute(new JSONObject[]{payersData});
    }

    /**
     * Sums rate over entries with a positive savingId; when some but not all entries have term 1,
     * only those with term 1 count. With terms 1, 0, 1 and rates 10, 20, 30 the total is 40, while
     * all 1 or no 1 gives 60. term is counted over every entry, including ones without a positive
     * savingId, and an empty list gives 0.
     */
    public final void updateTotal() {
        ArrayList<SavingGoal> payers = payerAdapter.items;
        int activeCount = 0;
        boolean displayIncomplete = false;
        for (SavingGoal payer : payers) {
            if (payer.term == 1) {
                activeCount++;
            }
        }
        if (activeCount < payers.size() && activeCount > 0) {
            displayIncomplete = true;
        }
        double total = 0;
        if (displayIncomplete) {
            for (SavingGoal payer : payers) {
                if (payer.savingId <= 0 || payer.term != 1) {
                    continue;
                }
                total += payer.rate;
            }
        } else {
            for (SavingGoal payer : payers) {
                if (payer.savingId <= 0) {
                    continue;
                }
                total += payer.rate;
            }
        }
        summaryAdapter.amount = total;
        summaryAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the calling thread and opens, queries and closes the database once per payer. Each
     * payer's rate is overwritten with its closing balance, which the amount comparator,
     * updateTotal and exportPayers then read.
     */
    public final void reloadPayers() {
        Context context = getContext();
        PayerDao payerDao = new PayerDao(context);
        ArrayList<SavingGoal> payers = payerDao.listActivePayers();
        ArrayList<SavingGoal> sortedPayers = new ArrayList<>();
        double total = 0;
        for (SavingGoal payer : payers) {
            Context payerContext = getContext();
            new BackupManager(payerContext);
            int payerId = (int) payer.savingId;

            SQLiteDatabase database = DatabaseProvider.openDatabase(payerContext);
            // Only incomes whose active value is 1 or 9 are summed.
            String query = "SELECT SUM(amount) FROM incomes WHERE payer_id = '" + payerId + "' AND active IN (" + Integer.toString(1) + ", " + Integer.toString(9) + ")  ";
            Log.v("iSaveMoney", query);
            Cursor cursor = database.rawQuery(query, null);
            double closingBalance = cursor.moveToFirst() ? cursor.getDouble(0) : 0;
            cursor.close();
            if (database.isOpen()) {
                database.close();
            }
            // Incomes summing 250 plus a balance of 100 give a rate of 350, which is also added to
            // the grand total.
            closingBalance += payer.balance;
            payer.rate = closingBalance;
            sortedPayers.add(payer);
            total += closingBalance;
        }

        int field = 0;
        int order = 0;
        // order is read before sort_on, so a missing or malformed value leaves field 0 with
        // whatever order was read, giving a sort by name.
        try {
            AppPreferences settings = themeSettings;
            String defaultOptions = AppPreferences.defaultSortOptions();
            SharedPreferences preferences = settings.preferences;
            String json = preferences.getString("pref_payers_display", defaultOptions);
            JSONObject options = new JSONObject(json);
            order = options.getInt("sort_order");
            field = options.getInt("sort_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A field other than 0 or 1 keeps the order PayerDao returned.
        if (field == 0) {
            Collections.sort(sortedPayers, new PayerNameComparator(order));
        } else if (field == 1) {
            Collections.sort(sortedPayers, new PayerAmountComparator(order));
        }
        Log.v("PayerList", "CountPayer: " + sortedPayers.size());
        // an empty leading row holds the swipe hint until the user has learned it
        if (sortedPayers.size() > 0 && !themeSettings.preferences.getBoolean("pref_learned_swipe_payer", false)) {
            // Insertion happens after sorting, so the empty entry stays first, and after summing,
            // so it never adds to total; it does count toward the size checks below.
            sortedPayers.add(0, new SavingGoal());
        }

        // Here the summary shows the sum of every closing balance, whereas updateTotal may count
        // only term 1 entries.
        summaryAdapter.amount = total;
        summaryAdapter.notifyDataSetChanged();
        payerAdapter.items = sortedPayers;
        payerAdapter.notifyDataSetChanged();
        if (sortedPayers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on each resume shows database changes made while the fragment was not visible.
        reloadPayers();
    }
}
