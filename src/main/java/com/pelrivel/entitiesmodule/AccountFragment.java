/*
 * Shows the user's accounts in a swipeable list with a combined balance line, and opens forms to
 * add an account or record a transfer. onCreateView inflates the layout and loads the entity type
 * list. onViewCreated then wires the RecyclerView, adapter and swipe handling and calls
 * reloadAccounts, which onResume calls again on every return. reloadAccounts computes each
 * account's balance through ReconciliationCalculator, may put one placeholder row first for an
 * announcement or swipe hint, replaces the adapter's items and writes the signed total.
 * updateTotalBalance recomputes that total from the adapter's current items, honouring the
 * accounts' checked flags.
 */
package com.pelrivel.entitiesmodule;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.pelrivel.communforms.NewAccountActivity;
import com.pelrivel.entitiesmodule.accounts.TransferActivity;
import com.pelrivel.ismbasescreens.base.BaseFragment;

import app.shared.data.db.AccountRepository;
import app.shared.data.db.BudgetDbHelper;
import app.shared.data.db.ExpenseItemRepository;
import app.shared.data.db.IncomeRepository;
import app.shared.data.db.TransactionRepository;
import app.shared.data.model.Account;
import app.shared.data.model.AccountItem;
import app.shared.data.prefs.AppPreferences;
import app.shared.entities.AccountClickListener;
import app.shared.entities.AccountItemTouchListener;
import app.shared.entities.AccountSwipeListener;
import app.shared.entities.ArrayIds;
import app.shared.entities.LayoutIds;
import app.shared.entities.MenuIds;
import app.shared.entities.StringIds;
import app.shared.entities.ViewIds;
import app.shared.entities.adapters.AccountAdapter;
import app.shared.entities.balance.ReconciliationCalculator;
import app.shared.utils.status.ActiveStatus;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Locale;

public class AccountFragment extends BaseFragment {
    public View rootView;
    public RecyclerView accountsList;
    /**
     * Holds the rows on screen. reloadAccounts replaces its items list wholesale and
     * updateTotalBalance reads that same list, so both see any placeholder row placed at index 0.
     */
    public AccountAdapter accountAdapter;
    public LinearLayout listWrapper;
    /**
     * Shown instead of listWrapper when reloadAccounts ends with no rows; the two are always set
     * to opposite visibility together.
     */
    public LinearLayout emptyRecyclerView;
    public ImageButton addItemButton;

    //User preferred locale
    public Locale locale;

    //Total balance
    public TextView totalBalance;

    //Coordinator layout
    public FrameLayout coordinatorLayout;

    //Entity types
    public ArrayList<AccountItem> entityTypes;

    //Identifier
    public String tag = "Account";

    @Override
    public String getTagText() {
        return tag;
    }

    // Handling new account clicked
    private static final int NEW_ACCOUNT_REQUEST = 122;

    // Handling new transfer clicked
    private static final int NEW_TRANSFER_REQUEST = 124;

    /**
     * Runs before onViewCreated, so the preferences, view references and entityTypes set here are
     * ready when reloadAccounts first runs there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Retrieve preferences
        myPreferences = new AppPreferences(getAppContext());

        // Inflate the layout for this fragment
        rootView = inflater.inflate(LayoutIds.fragment_account, container, false);

        // Initialization
        accountsList = rootView.findViewById(ViewIds.list_accounts);
        listWrapper = rootView.findViewById(ViewIds.listAccountWrapper);
        emptyRecyclerView = rootView.findViewById(ViewIds.empty_recyclerView);
        addItemButton = rootView.findViewById(ViewIds.add_item_button);
        totalBalance = rootView.findViewById(ViewIds.totalBalance);

        //Coordinator layout
        coordinatorLayout = rootView.findViewById(ViewIds.coordinator_layout);

        //Get entity types
        String[] AccountsType = getResources().getStringArray(ArrayIds.entities_types);
        // entityTypes is built once from the string-array resource and later handed to every
        // ReconciliationCalculator in reloadAccounts.
        entityTypes = z.N0(AccountsType);

        // Sets the color for the icon that shows it is clickable
        setDrawable();
        // setDrawable is called first so that mDrawable is filled before the add button takes it
        // as its background.
        addItemButton.setBackground(mDrawable);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize options menu
        setHasOptionsMenu(true);

        // Handle title of parent activity here
        hostActivityInterface.setTitleForFragment(getString(StringIds.accounts_title), false);

        // Handle visibility of buttons
        hostActivityInterface.setOptionButtons(new int[0]); //Default is none

        //Get preferences
        myPreferences = new AppPreferences(getAppContext());

        //Manage now user preferred Locale
        String accountsLocale = myPreferences.getLocaleCode();
        // locale must be set before the reloadAccounts call below, because reloadAccounts passes
        // it with the total to z.F when writing the balance text.
        locale = z.Q(accountsLocale);

        // Initialize recycler view
        accountsList.setHasFixedSize(true);
        RecyclerView.LayoutManager accountLayoutManager = new LinearLayoutManager(getActivity());
        accountsList.setLayoutManager(accountLayoutManager);

        //Specify an adapter
        final ArrayList<Account> dataset = new ArrayList<>();
        // The adapter starts with an empty list; reloadAccounts fills it once touch handling is
        // attached.
        accountAdapter = new AccountAdapter(dataset, getAppContext(), new AccountClickListener(this));
        accountsList.setAdapter(accountAdapter);

        // Touch handling
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(accountsList), new AccountSwipeListener(this));
        // A single SwipeTouchHelper is the raw touch listener, supplies the scroll listener and
        // backs the item touch listener, so all three paths go through the same helper.
        accountsList.setOnTouchListener(swipeTouchHelper);
        accountsList.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        accountsList.addOnItemTouchListener(new ItemTouchListener(getActivity(), new AccountItemTouchListener(this, swipeTouchHelper)));

        //Load data related accounts
        reloadAccounts();

        // Open the new account form
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A newly created account shows up because onResume calls reloadAccounts when this
                // screen comes back into view.
                Intent newAccountIntent = new Intent(getAppActivity(), NewAccountActivity.class);
                startActivityForResult(newAccountIntent, NEW_ACCOUNT_REQUEST);
            }
        });
    }

    /**
     * Also runs right after onViewCreated on first display, so accounts load there and again here.
     * On later returns from NewAccountActivity or TransferActivity, this call picks up their
     * changes.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Reload data when parent activity resume
        reloadAccounts();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.account_transfert, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the transfer action is handled here; any other item goes to the superclass.
        if (item.getItemId() == ViewIds.action_transfer) {

            Intent newTransferIntent = new Intent(getAppActivity(), TransferActivity.class);
            startActivityForResult(newTransferIntent, NEW_TRANSFER_REQUEST);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always returns false after logging, leaving the back press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        // Back button handling
        Log.v("iSaveMoney", "Account Frament consuming back button ");
        return false;
    }

    /**
     * Recomputes the header total from the adapter's current items. If some but not all accounts
     * have checked == 1, only those count; otherwise every account counts. Type 2 accounts are
     * subtracted. Example: balances 100 (type 1) and 40 (type 2). With none or both checked the
     * total is 60; with only the second checked it is -40.
     */
    public void updateTotalBalance() {
        ArrayList<Account> accounts = accountAdapter.items;
        double total = 0;

        // Count the checked accounts
        int checkedCount = 0;
        // The first pass only counts checked accounts, so the branch below can tell none, some and
        // all apart.
        for (Account account : accounts) {
            if (account.checked == 1) {
                checkedCount++;
            }
        }
        Log.v("countChecked", "Count: " + checkedCount);

        // Both bounds matter: zero checked and all checked both fall to the else branch and give
        // the same full sum.
        if (checkedCount < accounts.size() && checkedCount > 0) {
            // Only some accounts are checked: sum those
            for (Account account : accounts) {
                if (account.checked == 1) {
                    // Type 2 accounts weigh -1, so their balance lowers the total; every other
                    // type adds.
                    double checkedValue = (account.type == 2) ? -1 : 1;
                    total = total + (checkedValue * account.balance);
                }
            }
        } else {
            // None or all checked: sum every account
            for (Account account : accounts) {
                double checkedValue = (account.type == 2) ? -1 : 1;
                total = total + (checkedValue * account.balance);
            }
        }

        totalBalance.setText(z.F(total, locale));
    }

    /**
     * Reads every account, fills its balance, debits and credits from a ReconciliationCalculator
     * and adds the signed balances into the header total. It then hands the list to the adapter.
     * At most one placeholder row is inserted at index 0, and only after the sum is done, so it
     * never changes the total.
     */
    public void reloadAccounts() {

        //Access database
        AccountRepository accountRepository = new AccountRepository(getAppContext());
        // This local list shadows the accountsList RecyclerView field; everything below works on
        // the database rows.
        ArrayList<Account> accountsList = accountRepository.getAll();

        // A flag set controlling first time app usage announcement to the user
        boolean touchFlag = false;
        double total = 0;

        // With no accounts the loop is skipped, touchFlag stays false and the total stays 0.
        if (accountsList.size() > 0) {
            for (Account accountItem : accountsList) {

                // Repositories are created fresh for each account; the SUM queries below use only
                // their context.
                ExpenseItemRepository expenseRepository = new ExpenseItemRepository(getAppContext());
                IncomeRepository incomeRepository = new IncomeRepository(getAppContext());
                TransactionRepository transactionRepository = new TransactionRepository(getAppContext());

                //Logger
                Log.v("BALANCE", "This: " + accountItem.name);

                //Expense
                int expenseAccountId = (int) accountItem.id;
                // Sums this account's expense amounts whose active status is ACTIVE or COUNTED.
                // The cursor is closed before its database, and the database is closed only if it
                // is still open.
                SQLiteDatabase expenseDb = new BudgetDbHelper(expenseRepository.context).getReadableDatabase();
                String expenseQuery = "SELECT SUM(amount) FROM expenses WHERE account_id = '" + expenseAccountId + "' AND active IN ("
                        + ActiveStatus.ACTIVE + ", " + ActiveStatus.COUNTED + ")  ";
                Log.v("iSaveMoney", expenseQuery);
                Cursor expenseCursor = expenseDb.rawQuery(expenseQuery, null);
                if (expenseCursor.moveToFirst()) {
                    expenseCursor.getDouble(0);
                }
                expenseCursor.close();
                if (expenseDb.isOpen()) {
                    expenseDb.close();
                }

                //Income
                int incomeAccountId = (int) accountItem.id;
                // Follows the same pattern as the expense query, against the incomes table.
                SQLiteDatabase incomeDb = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                String incomeQuery = "SELECT SUM(amount) FROM incomes WHERE account_id = '" + incomeAccountId + "' AND active IN ("
                        + ActiveStatus.ACTIVE + ", " + ActiveStatus.COUNTED + ")  ";
                Log.v("iSaveMoney", incomeQuery);
                Cursor incomeCursor = incomeDb.rawQuery(incomeQuery, null);
                if (incomeCursor.moveToFirst()) {
                    incomeCursor.getDouble(0);
                }
                incomeCursor.close();
                if (incomeDb.isOpen()) {
                    incomeDb.close();
                }

                //Transfer to
                int toAccountId = (int) accountItem.id;
                // Covers transfers into this account that have a non-negative amount and ACTIVE or
                // COUNTED status.
                SQLiteDatabase transferToDb = new BudgetDbHelper(transactionRepository.context).getReadableDatabase();
                String transferToQuery = "SELECT SUM(amount) FROM transfer WHERE to_account = '" + toAccountId
                        + "' AND amount >= 0 AND active  IN (" + ActiveStatus.ACTIVE + ", " + ActiveStatus.COUNTED + ")  ";
                Log.v("iSaveMoney", transferToQuery);
                Cursor transferToCursor = transferToDb.rawQuery(transferToQuery, null);
                if (transferToCursor.moveToFirst()) {
                    transferToCursor.getDouble(0);
                }
                transferToCursor.close();
                if (transferToDb.isOpen()) {
                    transferToDb.close();
                }

                //Transfer From
                int fromAccountId = (int) accountItem.id;
                // Covers transfers out of this account, filtered the same way as incoming ones.
                SQLiteDatabase transferFromDb = new BudgetDbHelper(transactionRepository.context).getReadableDatabase();
                String transferFromQuery = "SELECT SUM(amount) FROM transfer WHERE from_account = '" + fromAccountId
                        + "' AND amount >= 0 AND active  IN (" + ActiveStatus.ACTIVE + ", " + ActiveStatus.COUNTED + ")  ";
                Log.v("iSaveMoney", transferFromQuery);
                Cursor transferFromCursor = transferFromDb.rawQuery(transferFromQuery, null);
                if (transferFromCursor.moveToFirst()) {
                    transferFromCursor.getDouble(0);
                }
                transferFromCursor.close();
                if (transferFromDb.isOpen()) {
                    transferFromDb.close();
                }

                // The calculator takes entityTypes and the account; its opening amount, credit sum
                // and debit sum make up the balance below.
                ReconciliationCalculator reconciliationCalculator = new ReconciliationCalculator(getAppContext(), entityTypes, accountItem);

                // The balance is a plain sum of the three parts: opening 500, creditSum 200 and
                // debitSum -150 give 550. debitSum is added as given, so its own sign decides its
                // effect.
                double totalBalance = reconciliationCalculator.opening.amount + reconciliationCalculator.creditSum + reconciliationCalculator.debitSum;
                // The same value goes into currentBalance and balance; updateTotalBalance later
                // reads balance.
                accountItem.currentBalance = totalBalance;

                accountItem.debits = reconciliationCalculator.debitSum;
                accountItem.credits = reconciliationCalculator.creditSum;
                accountItem.balance = totalBalance;

                double accountBalance = totalBalance;

                // Uses the same sign rule as updateTotalBalance, where type 2 subtracts. This sum
                // ignores checked flags, which matches that method's none-or-all case.
                double checkedValue = (accountItem.type == 2) ? -1 : 1;
                total = total + (checkedValue * accountBalance);

                // Any type 2 account makes the announcement placeholder eligible below.
                if (accountItem.type == 2) {
                    touchFlag = true;
                }
            }
        }

        // At most one placeholder is added. It gets id -1 when a type 2 account exists and
        // pref_announcement_set is still false. Otherwise it gets id -2 when rows exist and
        // pref_learned_swipe_account is still false. Both cases need at least one account, so an
        // empty list stays empty.
        if ((touchFlag) && (!myPreferences.sharedPreferences.getBoolean("pref_announcement_set", false))) {
            //Create an item for okay announcement
            Account account = new Account();
            account.id = -1;
            accountsList.add(0, account);
        }
        // If touch learned is not yet done but at least one item
        else if ((accountsList.size() > 0) && (!myPreferences.sharedPreferences.getBoolean("pref_learned_swipe_account", false))) {
            //Create an item for swipe touch helper
            Account account = new Account();
            account.id = -2;
            accountsList.add(0, account);
        }

        //Re introduce the list again
        accountAdapter.items = accountsList;
        //Notify data set changed
        accountAdapter.notifyDataSetChanged();

        //Toggle between list and empty view
        if (accountsList.size() > 0) {
            // The size test counts a placeholder, but a placeholder only exists alongside real
            // accounts, so the empty view shows only when there are no accounts.
            listWrapper.setVisibility(View.VISIBLE);
            emptyRecyclerView.setVisibility(View.GONE);
        } else {
            listWrapper.setVisibility(View.GONE);
            emptyRecyclerView.setVisibility(View.VISIBLE);
        }

        // Replaces any partial total that updateTotalBalance had shown with the all-accounts sum
        // built in the loop.
        totalBalance.setText(z.F(total, locale));
    }

}
