/*
 * Shows the payees with a summary row that holds their total, and exports them. onCreateView finds
 * the views and creates the settings. onViewCreated then builds a ConcatAdapter with the summary
 * adapter first and the payee adapter second, so each adapter position that the click and swipe
 * helpers report is one more than the payee's index. loadPayees reads payees from the database,
 * sets each rate to its balance plus the expenses linked to it, sorts them by the saved preference
 * and refreshes both adapters. It runs on view creation, on resume, after a "sort" result and
 * after a swipe. exportPayees turns the current list into JSON rows for CsvExportTask.
 */
package app.payee;

import app.database.DatabaseProvider;

import upgrade.BackgroundExecutor;

import app.backup2.Contact;



import app.db.PayeeMapper;

import app.export.CsvExportTask;

import app.navigation.BaseFragment;
import app.navigation.PermissionActivity;

import app.settings.AppPreferences;

import app.util.CurrencyUtils;

import app.format.DateFormatter;

import app.format.AmountFormatter;

import app.ui.core.PreferenceReader;

import app.access.AccessChecker;

import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;

import swipe.BudgetItem;

import app.actions.ExportAction;

import app.adapters.PayeeListAdapter;
import amount.PayerSummaryAdapter;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PayeeListFragment extends BaseFragment {
    public View rootView;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public ImageButton addButton;
    public FrameLayout container;
    public PayeeListAdapter payeeAdapter;
    public PayerSummaryAdapter totalAdapter;
    public ProgressBar progressBar;

    @Override
    public final String getTitleText() {
        return "Payee";
    }

    /**
     * Recomputes the summary amount from the rows already in the adapter, without a database read.
     * Only rows with a positive contactId add their rate.
     */
    public final void updateTotal() {
        double total = 0;
        int rateCount = 0;
        for (Contact item : payeeAdapter.items) {
            if (item.term == 1) {
                rateCount++;
            }
        }
        // Rows with term 1 filter the sum only when some rows, but not all, are marked; with no
        // marks or all marked, every payee counts. Example: rates 10, 20 and 30 with only the
        // second marked give 20, and with none or all marked they give 60. items.size() also
        // counts the row that loadPayees may insert at index 0.
        if (rateCount > 0 && rateCount < payeeAdapter.items.size()) {
            for (Contact item : payeeAdapter.items) {
                if (item.contactId > 0 && item.term == 1) {
                    total += item.rate;
                }
            }
        } else {
            for (Contact item : payeeAdapter.items) {
                if (item.contactId > 0) {
                    total += item.rate;
                }
            }
        }
        totalAdapter.amount = total;
        totalAdapter.notifyDataSetChanged();
    }

    /**
     * Needs the fragment attached, because requireContext throws otherwise. fileName goes to
     * ExportCallback, which shares that file once the task is done.
     */
    public final void exportPayees(Uri dataFolderUri, String fileName) {
        CsvExportTask exportTask = new CsvExportTask(requireContext(), dataFolderUri, new ExportCallback(this, fileName));
        Context context = requireContext();
        SharedPreferences sharedPref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        String currency = PreferenceReader.readLocale(sharedPref, context, "currency");
        // Any of these Indian locale codes is folded to en_IN before formatting amounts. The check
        // matches whole entries, so a short code that appears inside one does not match.
        if (",en_IN,as_IN,or_IN,bo_IN,kok_IN,ta_IN,brx_IN,gu_IN,bn_IN,mr_IN,te_IN,ml_IN,ks_IN,kn_IN,ur_IN,pa_IN,ne_IN,hi_IN,"
                .toLowerCase().contains("," + currency.toLowerCase() + ",")) {
            currency = "en_IN"; // Set default India if country code is as_IN, hi_IN te_IN etc
        }
        // The resolved locale sets how AmountFormatter writes each amount in the export.
        Locale localeCurrency = CurrencyUtils.toLocale(currency);
        // Stays visible until ExportCallback hides it when the task reports done.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        final String paymentsLabel = getString(2132018419);
        final ArrayList<Contact> items = payeeAdapter.items;
        final String dateFormat;
        dateFormat = sharedPref.getString("date_format", context.getResources().getString(2132017628));
        final boolean showDecimal = sharedPref.getBoolean("pref_display_decimal", true);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The JSON holds a "data" array of rows: a title row with the label and five empty
            // cells, then a header row, then one row per payee in the same four-column layout.
            JSONArray jsonArrayRow = new JSONArray();
            jsonArrayRow.put(paymentsLabel);
            jsonArrayRow.put("");
            jsonArrayRow.put("");
            jsonArrayRow.put("");
            jsonArrayRow.put("");
            jsonArrayRow.put("");
            jsonArray.put(jsonArrayRow);
            //heading

            jsonArrayRow = new JSONArray();
            jsonArrayRow.put(context.getString(2132018952));
            jsonArrayRow.put(context.getString(2132018953));
            jsonArrayRow.put("");
            jsonArrayRow.put(context.getString(2132017208));
            jsonArray.put(jsonArrayRow);

            for (Contact item : items) {
                // Only rows with a positive contactId are exported, so the extra row that
                // loadPayees may insert at the top is left out.
                if (item.contactId > 0) {
                    String name = item.name;
                    // insertDate is multiplied by 1000, from seconds to milliseconds, before it is
                    // formatted.
                    long createTime = item.insertDate * 1000L;
                    double rate = item.rate;
                    jsonArrayRow = new JSONArray();
                    jsonArrayRow.put(DateFormatter.format(createTime, dateFormat));
                    jsonArrayRow.put(name);
                    jsonArrayRow.put("");
                    jsonArrayRow.put(AmountFormatter.format(rate, localeCurrency, showDecimal));
                    jsonArray.put(jsonArrayRow);
                }
            }
            jsonObject.put("data", jsonArray);
        } catch (JSONException e) {
        }
        // The task gets the JSON object exactly as built, in the adapter's current sort order.
        exportTask.execute(jsonObject);
    }


    /**
     * Rebuilds the whole list from the database and replaces the adapter's items, dropping any
     * unsaved term toggles.
     */
    public final void loadPayees() {
        Context context = getContext();
        PayeeMapper payeeHelper = new PayeeMapper(context);
        ArrayList<Contact> payees = payeeHelper.getPayees();
        ArrayList<Contact> payeeList = new ArrayList<>();
        double total = 0;
        // Each payee opens its own database handle, runs one query and closes it again, so the
        // work grows with the number of payees.
        for (Contact p : payees) {
            double balance = p.balance;
            //recalculate balance including payments
            Context context2 = getContext();
            BackupManager bm = new BackupManager(context2);
            int payeeId = (int) p.contactId;
            SQLiteDatabase db = DatabaseProvider.openDatabase(context2);
            StringBuilder sqlBuilder = new StringBuilder();
            // Sums the amounts of expenses linked to this payee whose active value is 1 or 9.
            sqlBuilder
                    .append("SELECT SUM(amount) FROM expenses WHERE payee_id = '")
                    .append(payeeId)
                    .append("' AND active IN (")
                    .append(Integer.toString(1))
                    .append(", ")
                    .append(Integer.toString(9))
                    .append(") ");
            String selectQuery = sqlBuilder.toString();
            Log.v("iSaveMoney", selectQuery);
            Cursor c = db.rawQuery(selectQuery, null);
            double totalPayments = 0;
            if (c.moveToFirst()) {
                totalPayments = c.getDouble(0);
            }
            c.close();
            if (db != null && db.isOpen()) {
                db.close();
            }
            // Example: a balance of 50 and linked expenses of 20 give a rate of 70. The summary
            // total adds every payee's rate, whatever its term mark.
            p.rate = totalPayments + balance;
            payeeList.add(p);
            total += p.rate;
        }

        //Set default Payee sort option display
        String payeesDisplay = AppPreferences.defaultSortOptions();

        // Both values stay 0, which means by name and ascending, if the preference is missing or
        // cannot be parsed. A field read before a parse failure keeps its value.
        int sortOrder = 0;
        int sortOn = 0;
        try {
            //Then read from other if customized
            payeesDisplay = themeSettings.preferences.getString("pref_payees_display", payeesDisplay);
            JSONObject sortObj = new JSONObject(payeesDisplay);
            sortOrder = sortObj.getInt("sort_order");
            sortOn = sortObj.getInt("sort_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // sort_on 0 sorts by name and 1 sorts by rate. Any other value keeps the order that
        // getPayees returned.
        if (sortOn == 0) {
            Collections.sort(payeeList, new NameComparator(sortOrder));
        } else if (sortOn == 1) {
            Collections.sort(payeeList, new AmountComparator(sortOrder));
        }

        // The blank Contact is added after sorting so it stays at the top. It is only added when
        // there are payees and the swipe hint has not been marked as learned.
        if (payeeList.size() > 0 && !themeSettings.preferences.getBoolean("pref_learned_swipe_payee", false)) {
            payeeList.add(0, new Contact());
        }
        // This total counts all payees; updateTotal may later narrow it by term marks.
        totalAdapter.amount = total;
        totalAdapter.notifyDataSetChanged();
        payeeAdapter.items = payeeList;
        payeeAdapter.notifyDataSetChanged();

        // An empty result hides the list and shows the empty view instead.
        if (payeeList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public PayeeListFragment() {
    }


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(2131689488, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // themeSettings must be created here because onViewCreated and loadPayees read it.
        themeSettings = new AppPreferences(getContext());
        rootView = inflater.inflate(2131558641, container, false);
        recyclerView = rootView.findViewById(R.id.rcv_types);
        emptyView = rootView.findViewById(R.id.empty_view);
        addButton = rootView.findViewById(R.id.fabButton);
        this.container = rootView.findViewById(R.id.container);
        progressBar = rootView.findViewById(R.id.progress_bar);
        updateIcon();
        addButton.setBackground(icon);
        // A "sort" result with "updated" set to true reloads the list, so a new sort preference
        // takes effect.
        getParentFragmentManager().setFragmentResultListener("sort", this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                // Get the result we previously set
                if (result.getBoolean("updated", false)) {
                    loadPayees();
                }
            }
        });
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_export: {


                // Without access, export is replaced by an upgrade prompt.
                if (!AccessChecker.hasAccess()) {

                    BackgroundExecutor.promptUpgrade(getActivity());
                } else {


                    // The host activity must be a PermissionActivity, because this cast throws
                    // otherwise. The export action is handed to runWithStoragePermission.
                    final PermissionActivity activity = (PermissionActivity) requireActivity();
                    activity.runWithStoragePermission(new ExportAction(this, 10));

                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so the list shows changes made while the
        // fragment was paused.
        loadPayees();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        CurrencyUtils.toLocale(themeSettings.getCurrency());
        backHandler.setActionBarTitle(getString(2132018419), false);
        backHandler.onPermissionsResult(new int[0]);
        RecyclerView rcv = this.recyclerView;
        ArrayList<Contact> items = new ArrayList<>();
        rcv.setHasFixedSize(true);
        FragmentActivity ctx = getActivity();
        rcv.setLayoutManager(new LinearLayoutManager(ctx));
        Context context = getContext();
        PayeeListAdapter adapter = new PayeeListAdapter();
        adapter.context = context;
        adapter.items = items;
        SharedPreferences sharedPref = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPref.edit();
        BackupManager bm = new BackupManager(context);
        Log.v("TestData", "Graph Items size: " + adapter.items.size());

        payeeAdapter = adapter;

        PayerSummaryAdapter summary = new PayerSummaryAdapter(getContext());
        totalAdapter = summary;
        // The summary adapter comes first, which is why the click and swipe handlers subtract one
        // from each position.
        ConcatAdapter concatAdapter = new ConcatAdapter(summary, payeeAdapter);
        rcv.setAdapter(concatAdapter);

        BudgetItem baseItemTouchHelper = new BudgetItem(rcv);
        final SwipeTouchHelper.SwipeCallback2<BudgetItem> swipeCallbackInstance = new PayeeSwipeCallback(this);

        // The swipe helper handles touches on the RecyclerView, and its scroll listener is also
        // registered so a swipe stops when the list scrolls.
        final SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(
                baseItemTouchHelper, swipeCallbackInstance);

        rcv.setOnTouchListener(swipeTouchHelper);

        //To stop swipe when recyclerview is scrolled
        rcv.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());

        /*To perform any of your action on item click
         * it gives position and view at that position
         */


        rcv.addOnItemTouchListener(
                new ItemTouchListener(
                        getActivity(), new PayeeItemActionListener(this, swipeTouchHelper)));

        // payeeAdapter and totalAdapter must be assigned before this call because loadPayees
        // writes to both.
        loadPayees();


        addButton.setOnClickListener(new AddPayeeClickListener(this));

    }
}
