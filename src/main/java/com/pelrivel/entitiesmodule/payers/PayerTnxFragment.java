/*
 * Shows one payer's income entries within a date range, topped by a header row for the payer and
 * then a summary or empty-state row. onCreate reads the payer id from the arguments. onCreateView
 * builds the adapter and gesture handling, sets the adapter's range from the
 * "pref_payer_date_range" preference or the last 30 days, and then loads. loadTransactions fetches
 * the payer and its payments, turns them into Transaction rows sorted newest first, and caches
 * them in transactions. applyDateFilter then builds the displayed list and the two totals from
 * that cache and the adapter's range. A swipe edit goes through updateEntry, which saves the new
 * title and reloads.
 */
package com.pelrivel.entitiesmodule.payers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import shared.core.utils.config.AppConfig;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import app.backup2.Payment;
import app.backup2.SavingGoal;
import app.db.IncomeRepository;
import app.db.PayerDao;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import shared.core.data.model.Transaction;
import shared.core.lists.transaction.TransactionListAdapter;
import shared.app.main.screens.recall.RecyclerGestureListener;
import shared.core.lists.payee.TransactionTouchCallback;

public class PayerTnxFragment extends BaseFragment {

    public View rootView;
    public RecyclerView transactionList;
    public TransactionListAdapter adapter;
    public ProgressDialog progressDialog;
    public SavingGoal payer;
    public AppPreferences appPreferences;

    /**
     * incomeTotal sums every in-range amount. expenseTotal sums only rows whose categoryId equals
     * AppConfig.EXPENSE_TYPE, so it is part of incomeTotal rather than separate from it.
     */
    public double  incomeTotal, expenseTotal;

    public String title = "PayerTnxFragment";
    /**
     * Stays 0 when the arguments lack "id", because Bundle.getLong defaults to 0.
     */
    public long payerId;
    public ArrayList<Transaction> transactions;

    @Override
    public String getTitleText() {
        return this.title;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result reloads; any other result leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadTransactions();
        }
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        this.appPreferences = new AppPreferences(getContext());
        
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            payerId = bundle.getLong("id");
            Log.v("TestData", new StringBuilder("ID: ").append(payerId).toString());
        }
    }


    /**
     * Load and display payer transactions
     */
    public final void loadTransactions()
    {
        PayerDao payerRepository = new PayerDao(getContext());
        IncomeRepository incomeDao = new IncomeRepository(getContext());

        this.transactions = new ArrayList<>();
        // The id is narrowed to int for the lookup. If no active payer is found, the cache is
        // already emptied but the adapter and title are left untouched.
        this.payer = payerRepository.findActivePayer((int) this.payerId);

        this.incomeTotal = 0;
        this.expenseTotal = 0;
        if(this.payer != null)
        {
            Log.v("PayerName", new StringBuilder("R: ").append(this.payer.name).toString());
            backHandler.setActionBarTitle(this.payer.name, false);

            // Load incomes
            ArrayList<Payment> incomes = incomeDao.getByPayer((int) this.payer.savingId);
            // Payments are fetched by the payer's savingId, not by payerId.
            for (Payment income : incomes)
            {
                Log.v("PayerIncome", new StringBuilder("R: ").append(income.title).toString());
                Transaction trn = new Transaction();
                trn.id = income.id;
                // Row types used here: 1 is the payer header, 2 an income row, 3 the expense
                // summary, 4 no transactions at all, and 6 none in range.
                trn.type = 2;
                trn.description = income.title;
                trn.date =  income.transactionDate;
                trn.amount = income.amount;
                trn.categoryId = income.categoryId;
                // These totals are provisional, because applyDateFilter resets and recomputes both
                // from the in-range rows only.
                this.incomeTotal += trn.amount;
                if (trn.categoryId == Integer.parseInt(AppConfig.EXPENSE_TYPE))
                {
                    this.expenseTotal += trn.amount;
                }

                this.transactions.add(trn);
            }

            // Newest first
            Collections.sort(this.transactions, new Comparator() {
                // The arguments are swapped so later dates sort first. Example: for rows dated 100
                // and 200, comparing the 100 row to the 200 row gives x1=200 and x2=100, returns
                // 1, and the 200 row comes first. Comparing instead of subtracting keeps the int
                // result from overflowing.
                public int compare(Object o1, Object o2) {
                    long x1 = ((Transaction) o2).date;
                    long x2 = ((Transaction) o1).date;

                    return  (x1 == x2 ? 0 : (x1 > x2) ? 1 : -1);
                }
            });

            // Apply the adapter's date range
            this.applyDateFilter(this.adapter.startDate, this.adapter.endDate);
        }
    }

    /**
     * Apply date range filter and update transactions list
     */
    public final void applyDateFilter(long startDate, long endDate)
    {
        // Must run after loadTransactions has set a non-null payer, because the header reads the
        // payer's fields.
        this.incomeTotal = 0;
        this.expenseTotal = 0;
        ArrayList<Transaction> items = new ArrayList<>();
        for (Transaction trn : this.transactions)
        {
            // Row dates are treated as seconds and the bounds as milliseconds, with both ends
            // inclusive. Example: a date of 86400 becomes 86,400,000 ms before it is compared.
            if (trn.date*1000 >= startDate && trn.date*1000 <= endDate) {
                items.add(trn);
                this.incomeTotal += trn.amount;
                if (trn.categoryId == Integer.parseInt(AppConfig.EXPENSE_TYPE))
                {
                    this.expenseTotal += trn.amount;
                }
            }
        }
        // The header's amount is the in-range income total, not the payer's overall total.
        Transaction headerEntry = new Transaction();
        headerEntry.id = 0;
        headerEntry.type = 1;
        headerEntry.description = this.payer.name;
        headerEntry.date = this.payer.insertDate;
        headerEntry.amount = this.incomeTotal;
        headerEntry.categoryId = 0; // the built payer (SavingGoal) names no category
        headerEntry.telephone = this.payer.telephone;
        int goal = this.payer.isCollection;
        headerEntry.address = this.payer.address;

        // There are three outcomes. With no cached rows, the list is the header plus a type 4 row.
        // With rows that all fall outside the range, it is the header plus a type 6 row. Otherwise
        // the header goes to index 0 and a type 3 row carrying expenseTotal to index 1. Example: 5
        // cached rows with 2 in range give a list of 4.
        if (this.transactions.size() <= 0)
        {
            // No transactions
            items.add(headerEntry);
            Transaction emptyEntry = new Transaction();
            emptyEntry.id = 0;
            emptyEntry.type = 4;
            items.add(emptyEntry);
            
        }
        else if (this.transactions.size() > 0 && items.size() <= 0)
        {
            // No transactions in range, but the payer has some
            items.add(headerEntry);
            Transaction emptyEntry = new Transaction();
            emptyEntry.type = 6;
            items.add(emptyEntry);
           
        }
        else if (this.transactions.size() > 0)
        {
            // Has transactions, add balance header
            items.add(0, headerEntry);
            Transaction emptyEntry = new Transaction();
            emptyEntry.type = 3;
            emptyEntry.amount = this.expenseTotal;
            items.add(1, emptyEntry);
        }

        // Update list
        adapter.setItems(items);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.empty, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        
        // Sends code 25 with the payer id to the host and returns true to mark the item handled.
        // Any other item returns false.
        if (id == R.id.action_edit)
        {
            Bundle bundle = new Bundle();
            bundle.putLong("id", this.payerId);
            backHandler.onFragmentResult(25,bundle);
            return true;
        } 
        
        return false;
    }
    
    /**
     * Update transaction on database
     * @param trn Transaction
     * @param newDescription Description to apply
     */
    public final void updateEntry(Transaction trn, String newDescription) {
        // Only the payment's title changes. The full reload afterwards re-sorts the rows and
        // recomputes the totals.
        IncomeRepository incomeDao = new IncomeRepository(getContext());
        Payment income = incomeDao.getById((int) trn.id);
        income.title = newDescription;
        incomeDao.update(income);

        // Refresh transactions list
        this.loadTransactions();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_payer_tnx, container, false);
        this.transactionList = this.rootView.findViewById(R.id.payer_list);

        this.appPreferences = new AppPreferences(getContext());
        // The list formats its amounts in the currency's locale itself (TransactionListAdapter).

        // Instantiate adapter
        this.adapter = new TransactionListAdapter(new ArrayList<Transaction>(), getContext());

        // Instantiate recycler view
        this.transactionList.setHasFixedSize(true);
        this.transactionList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.transactionList.setAdapter(this.adapter);

        // Setting the the touchListener
        SwipeTouchHelper controller = new SwipeTouchHelper<>(new BudgetItem(transactionList), new TransactionTouchCallback(adapter, this::updateEntry));

        // The swipe callback gets the adapter and updateEntry, so a swipe edit is written to the
        // database.
        transactionList.setOnTouchListener(controller);

        transactionList.addOnScrollListener((RecyclerView.OnScrollListener) controller.getScrollListener());

        // Taps go through RecyclerGestureListener, which shares the swipe controller.
        ItemTouchListener gestureDetector = new ItemTouchListener(getContext(),new RecyclerGestureListener(controller));
        transactionList.addOnItemTouchListener(gestureDetector);

        // Hide default top menu
        backHandler.setActionBarTitle("", false);
        backHandler.onPermissionsResult(new int[0]);


        // Check date range data on preferences
        if (this.appPreferences.preferences.getString("pref_payer_date_range", "").length() > 0)
        {
            // Apply filters
            String strDateRange = this.appPreferences.preferences.getString("pref_payer_date_range", "");
            // The stored value is read as "start<>end", two millisecond longs. Example:
            // "1000<>5000" gives a start of 1000 and an end of 5000. Any other number of parts
            // leaves the adapter's range unchanged.
            String[] dateRanges = strDateRange.split("<>");

            if (dateRanges.length == 2)
            {
                // Use stored range
                this.adapter.startDate = Long.parseLong(dateRanges[0]);
                this.adapter.endDate = Long.parseLong(dateRanges[1]);
            }
        }
        else
        {
            // Default to the last 30 days
            Calendar calRangeStart = Calendar.getInstance();
            // The range runs from 30 days ago to the moment the view was created. Reloads keep
            // that same end, so rows dated later fall outside it.
            calRangeStart.add(Calendar.DAY_OF_MONTH, -30);
            Calendar calRangeEnd = Calendar.getInstance();

            this.adapter.startDate = calRangeStart.getTimeInMillis();
            this.adapter.endDate = calRangeEnd.getTimeInMillis();
        }
        // The load must come after the range is set, because applyDateFilter reads
        // adapter.startDate and adapter.endDate.
        this.loadTransactions();
        
        // Setup progress dialog
        this.progressDialog = new ProgressDialog(getContext());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.storage_option_wait));
               
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so the first display loads once in onCreateView and again here.
        this.loadTransactions();
    }
}
