/*
 * Shows one payee's expense records as a transaction list limited to a date range, topped by a
 * header row and, when rows match, a summary row. The payee id comes from the "id" argument.
 * onCreateView sets up the adapter, the touch handling and the range. loadTransactions then reads
 * the payee and its expenses, sorts them newest first and passes them to applyDateRange, which
 * filters and totals them and gives the final rows to the adapter. onResume and a rename from the
 * swipe callback both run the load again.
 */
package com.pelrivel.entitiesmodule.payees;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import app.backup2.Contact;
import app.backup2.Expense2;
import app.db.ExpenseDao;
import app.db.PayeeMapper;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import shared.core.data.model.Transaction;
import shared.app.main.screens.recall.RecyclerGestureListener;
import shared.core.lists.payee.TransactionTouchCallback;
import shared.core.lists.transaction.TransactionListAdapter;
import shared.core.utils.config.AppConfig;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

/**
 * On Edit - PayeeTnxFragment asks the activity to open the payee form in the
 * {@link #onOptionsItemSelected(MenuItem)} callback method
 */
public class PayeeTnxFragment extends BaseFragment {

    public String title = "PayeeTnxFragment";

    public ArrayList<Transaction> transactions;
    public TransactionListAdapter adapter;

    public RecyclerView recyclerView;

    public double totalAmount = 0;
    public double selectedTotal = 0;

    public AppPreferences settings;

    public Contact payee;
    public long payeeId;

    // Common Instances
    public ProgressDialog progressDialog;

    public View rootView;

    // Title (String)
    @Override
    public String getTitleText() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = new AppPreferences(getContext());

        // This generic title is replaced by the payee's name once loadTransactions finds the
        // payee.
        backHandler.setActionBarTitle(getString(R.string.accounts_details_title), false);

        Bundle bundleGet = getArguments();
        if (bundleGet != null) {

            payeeId = bundleGet.getLong("id");
            Log.v("TestData", "ID: " + payeeId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payee_tnx, container, false);

        recyclerView = rootView.findViewById(R.id.payee_list);

        settings = new AppPreferences(getContext());
        // The list formats its amounts in the currency's locale itself (TransactionListAdapter).

        ExpenseDao cherryPickRepository = new ExpenseDao(getContext());

        // Build the transactions list;
        ArrayList<Transaction> transactions = new ArrayList<>();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager viewManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(viewManager);

        // The adapter must exist before loadTransactions runs, since applyDateRange reads its
        // start and end dates and gives it the rows.
        adapter = new TransactionListAdapter(transactions, getContext());
        recyclerView.setAdapter(adapter);

        // Start Dragging After a long press - Initialize DragListener
        SwipeTouchHelper dragSortController = new SwipeTouchHelper<>(new BudgetItem(recyclerView),
                new TransactionTouchCallback(adapter, this::renameTransaction));
        recyclerView.setOnTouchListener(dragSortController);
        recyclerView.addOnScrollListener(dragSortController.getScrollListener());
        // Initialize Gesture Detector
        ItemTouchListener gestureHelper = new ItemTouchListener(getContext(),
                new RecyclerGestureListener(dragSortController));
        recyclerView.addOnItemTouchListener(gestureHelper);

        // The stored range has the form start<>end in milliseconds, so "1000<>5000" sets start
        // 1000 and end 5000. A value that splits into other than two parts leaves the adapter's
        // dates as they were, and a non-numeric part makes Long.parseLong throw
        // NumberFormatException.
        if (settings.preferences.getString("pref_payee_date_range", "").length() > 0) {
            String[] dateRange = settings.preferences.getString("pref_payee_date_range", "").split("<>");
            if (dateRange.length == 2) {
                adapter.startDate = Long.parseLong(dateRange[0]);
                adapter.endDate = Long.parseLong(dateRange[1]);
            }
        } else {
            // Default range: the last 30 days
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -30);
            Calendar end = Calendar.getInstance();

            adapter.startDate = cal.getTimeInMillis();
            adapter.endDate = end.getTimeInMillis();
        }

        loadTransactions();

        // Prepare the loading wait dialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));

        return rootView;
    }

    /**
     * Reloads the transactions.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTransactions();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.empty, menu);
    }

    /**
     * In this callback we are notified when we click the Edit button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle;

        if (item.getItemId() == R.id.action_edit) {

            bundle = new Bundle();
            bundle.putLong("id", payeeId);

            // 24 is the code that PayeesActivity.openScreen maps to NewPayeeFragment, and the
            // bundle carries this payee's id. Returning true consumes the click; any other item
            // falls through with false.
            this.backHandler.onFragmentResult(24, bundle);

            return true;
        }
        return false;

    }

    public final void loadTransactions(){
        // Building list of transactions
        PayeeMapper payeeRepository = new PayeeMapper(getContext());
        ExpenseDao cherryPickRepository = new ExpenseDao(getContext());

        // Fields are reset before the lookup, so when findById gives null the list and totals are
        // empty, but the adapter keeps the rows it showed before.
        transactions = new ArrayList<>();
        payee = payeeRepository.findById(payeeId);
        totalAmount = 0;
        selectedTotal = 0;

        if(payee != null) {

            backHandler.setActionBarTitle(payee.name, false);

            // Get all cherry picks for this payee
            ArrayList<Expense2> cherries = cherryPickRepository.findByPayee((int) payee.contactId);

            for (Expense2 rec : cherries) {

                Log.v("TraceAccountStmt", "R: " + rec.title);

                Transaction item = new Transaction();
                item.id = rec.id;
                // Every expense becomes a type 2 row. Its active field becomes the row status,
                // which is compared with AppConfig.CHECKED_STATUS for the checked total.
                item.type = 2;
                item.description = rec.title;
                item.date = rec.transactionDate;
                item.amount = rec.amount;
                item.status = rec.active;

                // These totals cover all of the payee's expenses; applyDateRange resets them and
                // recomputes them for the range alone.
                totalAmount += item.amount;

                if (item.status == Integer.parseInt(AppConfig.CHECKED_STATUS)) {
                    selectedTotal += item.amount;
                }

                transactions.add(item);
            }

            // Here we sort the list by transaction date, newest first
            Collections.sort(transactions, new Comparator<Transaction>() {
                @Override
                public int compare(Transaction o1, Transaction o2) {
                    // Returning 1 when o2 is later places o2 first, so dates 100 and 200 sort as
                    // 200, 100. Equal dates keep their order because Collections.sort is stable.
                    return o2.date == o1.date
                            ? 0
                            : (o2.date > o1.date
                            ? 1
                            : -1);
                }
            });

            // This runs only when payee is non-null, which applyDateRange needs because it reads
            // the payee's fields for the header.
            applyDateRange(adapter.startDate, adapter.endDate);
        }


    }


    public final void applyDateRange(long startDate, long endDate) {

        totalAmount = 0;
        selectedTotal = 0;

        ArrayList<Transaction> tempList = new ArrayList<>();
        for (Transaction item : transactions) {
            // Row dates are multiplied by 1000 before the inclusive comparison, so they are
            // treated as seconds against a range in milliseconds: a date of 3 becomes 3000 and
            // lies within 1000 to 5000.
            if(item.date *1000 >= startDate && item.date *1000 <= endDate) {
                tempList.add(item);
                totalAmount += item.amount;
                if (item.status == Integer.parseInt(AppConfig.CHECKED_STATUS)) {
                    selectedTotal += item.amount;
                }
            }
        }

        // The header carries the payee's name, insert date, note and telephone, with the total of
        // the rows in range as its amount.
        Transaction header = new Transaction();
        header.id = 0;
        header.type = 0;
        header.description = payee.name;
        header.date = payee.insertDate;
        header.amount = totalAmount;

        header.note = payee.note;
        header.contact = payee.telephone;
        int bool = payee.isLoan;

        header.status = 1;

        // Add  Header
        if (transactions.size() > 0 && tempList.size() <= 0) {
            tempList.add(header);

            Transaction transaction = new Transaction();
            transaction.type = 6;
            tempList.add(transaction);
        } else if (transactions.size() > 0 && tempList.size() > 0) {
            tempList.add(0, header);

            Transaction amountSummary = new Transaction();
            amountSummary.type = 3;
            amountSummary.amount = selectedTotal;
            tempList.add(1, amountSummary);
        } else {
            tempList.add(header);

            Transaction transaction = new Transaction();
            transaction.id = 0;
            transaction.type = 4;
            tempList.add(transaction);
        }


        adapter.setItems(tempList);
    }

    /**
     * We are renaming a cherry pick, then reloading the list.
     */
    public final void renameTransaction(final Transaction transaction, final String friendlyName) {

        ExpenseDao registerRepository = new ExpenseDao(getContext());
        // The row id is narrowed to int for the lookup, and the reload afterwards rebuilds the
        // list so the new title shows.
        Expense2 renamed = registerRepository.findById((int) transaction.id);
        renamed.title = friendlyName;
        registerRepository.updateExpense(renamed);

        loadTransactions();
    }

}
