/*
 * Builds a form that splits one transaction into several expense rows dated inside the user's
 * current budget period. onCreate applies the theme, sets up the toolbar, moves the working
 * calendar into the budget period and prepares the expense picker; with no budget period it
 * schedules finish and returns early. The first onStart creates a new SplitAdapter, fills the static
 * SplitAdapter.items with a first row, two split rows dated from the calendar and a last row,
 * wires the swipe, drag and touch listeners, and builds the account and payee picker arguments.
 * Saving inserts each row that has a description, stamping the adapter's selected account and
 * payee on every one.
 */
package com.pelrivel.sharedfeatures.expenseforms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import app.core.features.R;
import app.core.features.split.AddItemClickListener;
import app.core.features.split.SplitClickListener;
import app.core.features.split.SplitDragCallback;
import app.core.features.split.SplitTouchListener;
import app.core.features.split.adapter.SplitAdapter;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Contact;
import app.backup2.Expense2;
import app.backup2.NamedId;
import app.db.AccountDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.MonthlyBudgetDao;
import app.db.PayeeMapper;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import swipe.ItemTouchListener;

public class SplitTransactionActivity extends PermissionActivity implements BaseForm.NoticeDialogListener {

    // Calendar
    public long startMillis = 0;
    public long endMillis = 0;
    /**
     * Starts at the current time, is moved into the budget period in onCreate, and dates the
     * initial split rows in onStart.
     */
    public Calendar calendar;

    // Picker Expense
    public ArrayList<NamedId> transactionItems;
    public Bundle pickerArguments;
    // Picker Account
    public ArrayList<NamedId> accountItems;
    public Bundle accountPickerArguments;
    // Picker Payee
    public ArrayList<NamedId> payeeItems;
    public Bundle payeePickerArguments;

    // New Adapter
    public SplitAdapter splitAdapter;
    public RecyclerView transactionsList;
    public ImageButton addItemButton;
    /**
     * Position in SplitAdapter.items that receives speech results; it starts at 0, the position of
     * the type-3 row added in onStart.
     */
    public int selectedPosition = 0;

    // Preferences
    public AppPreferences userSettings;

    /**
     * super runs first; only RESULT_OK with request code 22 is handled, writing the first
     * recognizer result into the note of the row at selectedPosition and refreshing that row
     * through the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:
                    ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String inSpeech = text.get(0);
                    // Put the spoken text into the note of the selected split
                    Expense2 selectedItem = SplitAdapter.items.get(selectedPosition);
                    selectedItem.note = inSpeech;
                    splitAdapter.updateItem(selectedItem, selectedPosition);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences
        userSettings = new AppPreferences(getApplicationContext());

        // The theme must be set before setContentView; index 1, 2 and 3 pick blue-grey, purple and
        // blue, and any other value falls back to orange.
        if (userSettings.getThemeChoice() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        } else if (userSettings.getThemeChoice() == 2) {
            setTheme(R.style.AppThemePurple);
        } else if (userSettings.getThemeChoice() == 3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }

        // Views
        setContentView(R.layout.activity_split_transaction);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // Get the ActionBar here to configure the way it behaves.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The toolbar color follows the theme's color returned by getThemeColor.
        toolbar.setBackgroundColor(getThemeColor());
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.split_category_title);

        // New Adapter
        transactionsList = findViewById(R.id.transactions_list);
        addItemButton = findViewById(R.id.add_item_button);

        this.calendar = Calendar.getInstance();

        // Find the startDate/endDate
        int userId = (int) userSettings.getRecentlyOpenedAccountId();
        MonthlyBudgetDao periodRepository = new MonthlyBudgetDao(getApplicationContext());
        Budget budgetPeriod = periodRepository.findActiveBudget(userId);

        if (budgetPeriod != null) {
            // Stored dates are in seconds; the cast widens the value before multiplying by 1000,
            // so the product is computed in long arithmetic, e.g. 1,000,000 s gives 1,000,000,000
            // ms.
            startMillis = (long) budgetPeriod.startDate * 1000;
            endMillis = (long) budgetPeriod.endDate * 1000;
            // Keep the date inside the budget period
            if (startMillis > calendar.getTimeInMillis()) {
                calendar.setTimeInMillis(startMillis);
            } else if (calendar.getTimeInMillis() > endMillis) {
                calendar.setTimeInMillis(endMillis);
            }
        } else {
            // With no budget period, finish is posted through a Handler 2 ms later rather than
            // called directly, and the early return leaves pickerArguments unset.
            Runnable activityExit = new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(activityExit, 2);
            return;
        }

        // Picker Transaction -> Expense
        pickerArguments = new Bundle();
        BudgetSectionDao repositoryTransaction = new BudgetSectionDao(getApplicationContext());
        ArrayList<Budget2> items = repositoryTransaction.listByBudget(userId, 0);
        items.addAll(repositoryTransaction.listByBudget(userId, 1));
        transactionItems = new ArrayList<>();
        // Unlike the category form, every category of the budget is listed here, whatever its type.
        for (Budget2 item : items) {
            NamedId newPickerItem = new NamedId(item.title, item.id);
            transactionItems.add(newPickerItem);
        }
        pickerArguments.putParcelableArrayList("listItems", transactionItems);
        pickerArguments.putString("title", getString(R.string.new_expense_picker_title));
        pickerArguments.putInt("action", 57);
        pickerArguments.putBoolean("displaySplit", false);
        pickerArguments.putInt("cancelButton", R.string.cancel_text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_nemu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // finish does not return, so after the home button control falls through to the save check
        // and then to super.
        if (id == android.R.id.home) {
            finish();
        }

        // Handle item selection
        if (id == R.id.action_save) {
            ExpenseDao repository = new ExpenseDao(getApplicationContext());
            // Walks the shared static list; rows with a null or empty description are skipped, so
            // blank rows are never written.
            for (Expense2 expenseItem : SplitAdapter.items) {
                // Check that the description (the title) is valid
                boolean validDescription = (expenseItem.title != null) && (expenseItem.title.length() > 0);
                if (validDescription) {
                    // Fix for missing comment
                    if (expenseItem.note == null || expenseItem.note.isEmpty())
                        expenseItem.note = expenseItem.title;
                    // Set account and payee (same for all items)
                    expenseItem.account = splitAdapter.selectedAccountId;
                    expenseItem.payee = splitAdapter.selectedPayeeId;
                    repository.insertExpense(expenseItem);
                }
            }
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (splitAdapter == null) {
            transactionsList.setHasFixedSize(true);
            ArrayList<Expense2> items = new ArrayList<>();
            transactionsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The adapter starts from an empty list; the rows are installed afterwards through the
            // static SplitAdapter.items.
            splitAdapter = new SplitAdapter(items, getApplicationContext(), new SplitClickListener(this, transactionsList));
            transactionsList.setAdapter(splitAdapter);

            SplitDragCallback callback = new SplitDragCallback(this);
            // The same SwipeTouchHelper handles the list's touches and supplies its scroll
            // listener.
            SwipeTouchHelper mItemTouchHelper = new SwipeTouchHelper<>(new BudgetItem(transactionsList), callback);
            transactionsList.setOnTouchListener(mItemTouchHelper);
            transactionsList.addOnScrollListener((RecyclerView.OnScrollListener) mItemTouchHelper.getScrollListener());
            // Setup the list after we initialize the recyclerview
            transactionsList.addOnItemTouchListener(new ItemTouchListener(this, new SplitTouchListener(this, transactionsList)));

            // Initial items: header, two splits and footer
            ArrayList<Expense2> testItems = new ArrayList<>();
            Expense2 header = new Expense2();
            // Type 3 is given to the first row and type 2 to the last; the split rows between them
            // keep the default type. A row's type is its state.
            header.state = 3;
            testItems.add(header);

            int itemDate = 0;
            int numberSplit = 2;
            for (int i = 0; i < numberSplit; i++) {
                Expense2 expenseItem = new Expense2();
                long itemTime = calendar.getTimeInMillis();
                // Converts the calendar time to seconds, e.g. 1,000,000,000 ms becomes 1,000,000; both
                // split rows get the same value since the loop never moves the calendar.
                itemDate = (int) (itemTime / 1000);
                expenseItem.transactionDate = itemDate;
                testItems.add(expenseItem);
            }

            Expense2 footer = new Expense2();
            footer.state = 2;
            testItems.add(footer);

            // Replaces the static list that the adapter, the save handler and onActivityResult all
            // read, then redraws the list.
            SplitAdapter.items = testItems;
            splitAdapter.notifyDataSetChanged();
        }

        addItemButton.setOnClickListener(new AddItemClickListener(this));

        // Account Picker
        accountPickerArguments = new Bundle();
        AccountDao repositoryAccount = new AccountDao(getApplicationContext());
        ArrayList<Account2> accounts = repositoryAccount.listAccounts();
        accountItems = new ArrayList<>();
        for (Account2 account : accounts) {
            NamedId newPickerItem = new NamedId(account.name, account.id);
            accountItems.add(newPickerItem);
        }
        accountPickerArguments.putParcelableArrayList("listItems", accountItems);
        accountPickerArguments.putString("title", getString(R.string.new_expense_pick_account));
        // Account and payee pickers are told apart by action codes 61 and 62.
        accountPickerArguments.putInt("action", 61);
        accountPickerArguments.putInt("cancelButton", R.string.cancel_text);
        // Add the Clear text in case the item is not empty
        accountPickerArguments.putInt("clearButton", splitAdapter.selectedAccountId != 0 ? R.string.edit_budget_item_clear : 0);

        // Payee Picker
        payeePickerArguments = new Bundle();
        PayeeMapper repositoryPayee = new PayeeMapper(getApplicationContext());
        ArrayList<Contact> payees = repositoryPayee.getPayees();
        payeeItems = new ArrayList<>();
        for (Contact payee : payees) {
            NamedId newPickerItem = new NamedId(payee.name, payee.contactId);
            payeeItems.add(newPickerItem);
        }
        payeePickerArguments.putParcelableArrayList("listItems", payeeItems);
        payeePickerArguments.putString("title", getString(R.string.new_expense_pick_payee));
        payeePickerArguments.putInt("action", 62);
        payeePickerArguments.putInt("cancelButton", R.string.cancel_text);
        // Add the Clear text in case the item is not empty
        payeePickerArguments.putInt("clearButton", splitAdapter.selectedPayeeId != 0 ? R.string.edit_budget_item_clear : 0);
    }

    @Override
    public void onNotice(Bundle bundle) {

    }
}
