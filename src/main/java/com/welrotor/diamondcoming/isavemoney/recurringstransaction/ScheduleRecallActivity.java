/*
 * Lists stored reminder requests from ReminderRepository and turns a chosen one back into a saved
 * record. onCreate sets the theme, layout and toolbar and records a token flag, then setEvent
 * wires the list, the swipe helper and the delete hint, and refreshList loads the rows.
 * recallTransaction decides by transactionType: type 4 becomes a transfer with no budget, while
 * other types need an active budget whose range holds the request's date, and startRecall then
 * inserts an income (0) or an expense (1). The request is deleted only after its record is
 * inserted, and the pref_delete_trash flag, shared by setEvent and refreshList, decides whether
 * the hint box shows.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.ScheduleRecallAdapter;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.backup2.RequestData;
import app.backup2.Transfer;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.TransferDao;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.reminder.data.ReminderRepository;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import app.util.AppUtils;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleRecallActivity extends PermissionActivity  {
    public RecyclerView trashList;
    public ScheduleRecallAdapter adapter;
    public LinearLayout emptyView;
    public LinearLayout deleteInstructionBox;
    public ImageView deleteInstructionClose;

    public AppPreferences preferences;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(this.getApplicationContext());
        applyTheme(preferences);
        setContentView(R.layout.activity_schedule_recall);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        String title = getString(R.string.recall_failed_tile);
        setupToolbar(toolbar, title);

        // A stored non-empty value under this key sets pref_has_token to true with a synchronous
        // commit; otherwise the flag is left as it was.
        String token = preferences.preferences.getString("pref_drop_box_token_pref", "");
        if(!token.equals("")) { preferences.editor.putBoolean("pref_has_token", true).commit();}

        trashList = findViewById(R.id.list_trash);

        emptyView = findViewById(R.id.empty_recyclerView);

        deleteInstructionBox = findViewById(R.id.instruction_delete);
        deleteInstructionClose = findViewById(R.id.instruction_delete_close);
        setEvent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter starts with an empty list that refreshList fills; the swipe helper is attached
     * as touch, scroll and item-touch listener, so swipes and taps on rows all go through it.
     */
    public void setEvent (){
        setTitle(getString(R.string.recall_failed_tile));

        ArrayList<RequestData> trashTxns = new ArrayList<RequestData>();
        trashList.setHasFixedSize(true);
        trashList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new ScheduleRecallAdapter(trashTxns, getApplicationContext());
        trashList.setAdapter(adapter);

        float space = getResources().getDimension(R.dimen.bottom_offset_large);
        trashList.addItemDecoration(new SpaceItemDecoration((int) space));

        SwipeTouchHelper<BudgetItem> swipeHelper = new SwipeTouchHelper<>(new BudgetItem(trashList),
                new RecallSwipeCallback(this));

        trashList.setOnTouchListener(swipeHelper);
        trashList.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.getScrollListener());
        trashList.addOnItemTouchListener(new ItemTouchListener(this, (i, view) -> swipeHelper.onPrimaryAction()));

        // refreshList must run before the item count is read, or the count would be that of the
        // empty starting list.
        refreshList();
        // The hint shows only while there are rows and pref_delete_trash is still false; closing
        // it sets the flag, commits, and tells the backup manager the preferences changed, so the
        // hint stays hidden afterwards.
        if(adapter.getItemCount() > 0 && !preferences.preferences.getBoolean("pref_delete_trash", false)){
            deleteInstructionBox.setVisibility(View.VISIBLE);
            deleteInstructionClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteInstructionBox.setVisibility(View.GONE);
                    preferences.editor.putBoolean("pref_delete_trash", true);
                    preferences.editor.commit();
                    preferences.backupManager.dataChanged();
                }
            });
        } else {
            deleteInstructionBox.setVisibility(View.GONE);
        }
    }

    public final void refreshList(){
        // Loads all reminders anew and swaps them into the adapter; with rows it shows the list
        // and, while the flag is unset, the hint, and with none it hides both and shows the empty
        // view.
        ReminderRepository repository = new ReminderRepository(ScheduleRecallActivity.this.getApplicationContext());
        ArrayList<RequestData> txns = repository.getReminders();
        adapter.reset(txns);
        if(txns.size() > 0){
            if(!preferences.preferences.getBoolean("pref_delete_trash", false)){ //show delete hint if not showed yet
                deleteInstructionBox.setVisibility(View.VISIBLE);
            }
            trashList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            deleteInstructionBox.setVisibility(View.GONE);
            trashList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns one stored request into a record: type 4 becomes a transfer without any budget, other
     * types go to startRecall for each active budget whose range holds the request's date, and a
     * dialog reports when none does.
     */
    public final void recallTransaction(RequestData txn){
        Log.v("ExpenseTracker", "Point 1");
        String jsonString = null;
        // The map serves only to build the log line below.
        HashMap<String, Object> mapObject = new HashMap<>();
        mapObject.put("id", txn.id);
        mapObject.put("active", txn.active);
        mapObject.put("transaction_date", txn.transactionDate);
        mapObject.put("transaction_type", txn.transactionType);
        mapObject.put("transaction_str", txn.transactionStr);
        mapObject.put("error_message", txn.errorMessage);
        mapObject.put("insert_date", txn.insertDate);
        mapObject.put("last_update", txn.lastUpdate);
        mapObject.put("active", txn.active);
        mapObject.put("token", txn.token);

        jsonString = mapObject.toString();
        if(jsonString != null)
            Log.v("ExpenseTracker", jsonString);

        // Without the stored JSON there is nothing to rebuild, so the method shows a failure toast
        // and returns before touching any repository.
        if(txn.transactionStr == null){
            Toast.makeText(getApplicationContext(), getString(R.string.recall_failed), Toast.LENGTH_LONG).show();
            return;
        }

        int type = txn.transactionType;
        boolean exist = false;
        boolean isValidDate = false;
        long date = 0;

        MonthlyBudgetDao repository = new MonthlyBudgetDao(getApplicationContext());
        ArrayList<Budget> budgets = repository.listActiveBudgets();
        // With no budget periods there is nowhere to put an income or expense. Transfers need no
        // budget, so they skip this check.
        if(type != 4 && budgets.size() <= 0){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScheduleRecallActivity.this);
            // Like the message further down, this message multiplies the stored date by 1000 first.
            alertDialogBuilder.setMessage(getString(R.string.recall_no_budget).replace("[date]", AppUtils.formatDate(txn.transactionDate*1000L, preferences.getDateFormat())));
            alertDialogBuilder.setPositiveButton(getString(R.string.exported_yet_message_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return;
        } else if(type != 4){
            for(Budget budget : budgets){
                date = txn.transactionDate;
                // Both sides are scaled by 1000, so the test matches comparing raw seconds: a
                // budget from 1000 to 2000 accepts a date of 1500 and both bounds. Each budget
                // that matches gets its own startRecall call.
                if(budget.startDate * 1000L <= date *1000 && date*1000 <= budget.endDate * 1000L){
                    isValidDate = true;
                    Log.v("ExpenseTracker", "Point 0");
                    exist = true;
                    startRecall(txn, type, budget, date);
                }
            }
        }

        // Transfers copy accounts, comment and amount from the JSON but take the date from the
        // request, with type set to 0. The request is deleted only after the insert, so a JSON
        // failure keeps it and is only logged.
        if(type == 4){
            try {
                TransferDao tsRep = new TransferDao(ScheduleRecallActivity.this.getApplicationContext());
                Transfer txnModel = new Transfer();
                txnModel.fromJson(new JSONObject(txn.transactionStr));

                Transfer addedItemModel = new Transfer();
                addedItemModel.fromAccount = txnModel.fromAccount;
                addedItemModel.toAccount = txnModel.toAccount;
                addedItemModel.type = 0;
                addedItemModel.comment = txnModel.comment;
                addedItemModel.amount = txnModel.amount;
                addedItemModel.transactionDate = txn.transactionDate;
                tsRep.insert(addedItemModel);

                ReminderRepository trashRep = new ReminderRepository(ScheduleRecallActivity.this.getApplicationContext());
                trashRep.delete(txn);
            } catch (JSONException e) {
                Log.v("jsonTrace", e.getMessage());
            }
            return;
        }

        // exist and isValidDate are only set together, so this fires when no active budget's range
        // held the date.
        if(!exist && !isValidDate){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ScheduleRecallActivity.this);
            alertDialogBuilder.setMessage(getString(R.string.recall_no_budget).replace("[date]", AppUtils.formatDate(txn.transactionDate*1000L, preferences.getDateFormat())));
            alertDialogBuilder.setPositiveButton(getString(R.string.exported_yet_message_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds the income or expense for one budget and deletes the request only after its insert
     * returns; a type other than 0 or 1 does nothing and keeps the request.
     */
    private void startRecall (RequestData txn, int type, Budget budget, long date){
        int bpid = (int) budget.budgetId;
        long timeStamp = date;
        Log.v("ExpenseTracker", "Point 1");
        try {
            if (type == 0) {
                IncomeRepository repositoryIncome = new IncomeRepository(ScheduleRecallActivity.this.getApplicationContext());
                Payment income = new Payment();
                income.fromJson(new JSONObject(txn.transactionStr));
                income.active = 1;
                // The date is kept in seconds, as the range check above treated it.
                income.transactionDate = (int) timeStamp;//Define UnixTime
                income.monthlyBudgetId = bpid;
                // The income's comment is cleared whatever the JSON held, while its active flag,
                // date and budget id are set just above.
                income.comment = "";
                repositoryIncome.insert(income);

                ReminderRepository trashRep = new ReminderRepository(ScheduleRecallActivity.this.getApplicationContext());
                trashRep.delete(txn);
            } else if (type == 1) {
                Log.v("ExpenseTracker", "Point 2");
                ExpenseDao eir = new ExpenseDao(ScheduleRecallActivity.this.getApplicationContext());
                BudgetSectionDao er = new BudgetSectionDao(ScheduleRecallActivity.this.getApplicationContext());

                Expense2 expenseItem = new Expense2();
                JSONObject jsonObject = new JSONObject(txn.transactionStr);
                expenseItem.fromJson(jsonObject);
                String jsonString = expenseItem.toJson().toString();
                if (jsonString != null)
                    Log.v("ExpenseTracker", jsonString);
                // The expense's section name comes from category_name when that key holds a
                // non-null value, else from the reminders string.
                String catName = getString(R.string.drawer_reminders);
                if(!jsonObject.isNull("category_name")){
                    catName = jsonObject.getString("category_name");
                }

                Budget2 expenseCategory;

                // An existing section of that name in this budget is reused; otherwise a new one
                // with amount 0 and the name as comment is inserted, and its returned id is used.
                expenseCategory = er.findByTitle((int) budget.budgetId, 0, catName);
                long expenseID;
                if (expenseCategory == null) {
                    expenseCategory = new Budget2();
                    expenseCategory.monthlyBudgetId = (int) budget.budgetId;
                    expenseCategory.title = catName;
                    expenseCategory.amount = 0;
                    expenseCategory.comment = catName;

                    expenseID = er.insert(expenseCategory);
                } else {
                    expenseID = expenseCategory.id;
                }

                expenseItem.active = 1;
                expenseItem.transactionDate = txn.transactionDate;
                // lastUpdate is the current time in whole seconds: 12,345,678 milliseconds gives
                // 12,345.
                expenseItem.lastUpdate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                expenseItem.budgetSessionId = (int) expenseID;

                jsonString = expenseItem.toJson().toString();
                if (jsonString != null)
                    Log.v("ExpenseTracker", jsonString);

                eir.insertExpense(expenseItem);
                ReminderRepository trashRep = new ReminderRepository(ScheduleRecallActivity.this.getApplicationContext());
                trashRep.delete(txn);
            }
        } catch (JSONException e) {
            ErrorLogger.report(e);
            Toast.makeText(getApplicationContext(), getString(R.string.recall_failed), Toast.LENGTH_LONG).show();
            String err = e.getMessage();
            if (err != null) Log.v("jsonTrace", err);
        } catch (Exception e) {
            ErrorLogger.report(e);
            Toast.makeText(getApplicationContext(), getString(R.string.recall_failed), Toast.LENGTH_LONG).show();
        }
    }
}
