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

import c.b.k.j_2;
import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.ScheduleRecallAdapter;

import app.core.data.model.Budget;
import app.core.data.model.Expense;
import app.core.data.model.ExpenseItem;
import app.core.data.model.Income;
import app.core.data.model.TransactionModel;
import app.core.data.model.TrashTransaction;
import app.core.data.preferences.AppPreferences;
import app.core.data.repository.BudgetPeriodRepository;
import app.core.data.repository.ExpenseItemRepository;
import app.core.data.repository.ExpenseRepository;
import app.core.data.repository.IncomeRepository;
import app.core.data.repository.TransactionRepository;
import app.core.data.repository.TrashRepository;
import app.common.ui.BaseActivity;
import app.common.ui.SpaceItemDecoration;
import app.core.utils.format.CommonUtils;
import app.core.utils.swipe.SwipeItemClickListener;
import app.core.utils.swipe.SwipeTouchListener;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleRecallActivity extends BaseActivity  {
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
        setTheme(preferences);
        setContentView(R.layout.activity_schedule_recall);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        String title = getString(R.string.recall_failed_tile);
        menuBarSetting(toolbar, title);

        // The token is assumed to be non-null; an empty token leaves the has-token flag unchanged.
        String token = preferences.getToken();
        if(!token.equals("")) { preferences.setHasToken(true);}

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

    public void setEvent (){
        setTitle(getString(R.string.recall_failed_tile));

        ArrayList<TrashTransaction> trashTxns = new ArrayList<TrashTransaction>();
        trashList.setHasFixedSize(true);
        // Orientation 1 means a vertical list.
        trashList.setLayoutManager(new LinearLayoutManager(1, false));

        adapter = new ScheduleRecallAdapter(trashTxns, getApplicationContext());
        trashList.setAdapter(adapter);

        float space = getResources().getDimension(R.dimen.bottom_offset_large);
        trashList.addItemDecoration(new SpaceItemDecoration((int) space));

        SwipeTouchListener<TrashTransaction> swipeHelper = new SwipeTouchListener<>(new BudgetItem(trashList),
                (model, pos) -> recallTransaction(model));

        trashList.setOnTouchListener(swipeHelper);
        trashList.addOnScrollListener((RecyclerView.OnScrollListener) swipeHelper.createScrollListener());
        // A tap on any row first completes any swipe dismissals still pending.
        trashList.addOnItemTouchListener(new SwipeItemClickListener(this, (view, i) -> swipeHelper.processPendingDismisses()));

        refreshList();
        // The hint stays hidden once the user has closed it, because closing it stores
        // pref_delete_trash.
        if(adapter.getItemCount() > 0 && !preferences.isDeleteTrashShown()){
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
        TrashRepository repository = new TrashRepository(ScheduleRecallActivity.this.getApplicationContext());
        ArrayList<TrashTransaction> txns = repository.getAll();
        // The list is reloaded from the repository on each call, so rows reflect what is stored at
        // that moment.
        adapter.reset(txns);
        if(txns.size() > 0){
            if(!preferences.isDeleteTrashShown()){ //show delete hint if not showed yet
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
     * Recall rebuilds a trashed transaction into its real table and deletes it from the trash.
     * Without a stored payload, nothing is recalled.
     */
    public final void recallTransaction(TrashTransaction txn){
        CommonUtils.logOut("ExpenseTracker", "Point 1");
        String jsonString = null;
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

        if(txn.transactionStr == null){
            Toast.makeText(getApplicationContext(), getString(R.string.recall_failed), Toast.LENGTH_LONG).show();
            return;
        }

        int type = txn.transactionType;
        boolean exist = false;
        boolean isValidDate = false;
        long date = 0;

        BudgetPeriodRepository repository = new BudgetPeriodRepository(getApplicationContext());
        ArrayList<Budget> budgets = repository.getAll();
        // With no budget periods there is nowhere to put an income or expense. This check runs
        // before type 4 is handled, so even a transfer is refused when no budgets exist.
        if(budgets.size() <= 0){
            j_2.a alertDialogBuilder = new j_2.a(ScheduleRecallActivity.this);
            // This message formats the date as stored, while the message further down multiplies
            // it by 1000 first.
            alertDialogBuilder.a.h = getString(R.string.recall_no_budget).replace("[date]", z.J(txn.transactionDate, preferences.getDateFormat()));
            alertDialogBuilder.d(getString(R.string.exported_yet_message_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            j_2 alertDialog = alertDialogBuilder.a();
            alertDialog.show();

            return;
        } else if(type != 4){
            for(Budget budget : budgets){
                date = txn.transactionDate;
                // Both sides are scaled by 1000, so the range check is in the same seconds as the
                // stored date. Both bounds are inclusive. If budget periods overlap, the
                // transaction is recalled once for every matching budget.
                if(budget.startDate * 1000L <= date *1000 && date*1000 <= budget.endDate * 1000L){
                    isValidDate = true;
                    Log.v("ExpenseTracker", "Point 0");
                    exist = true;
                    startRecall(txn, type, budget, date);
                }
            }
        }

        // Transfers are inserted with status 0, and the date comes from the trash record rather
        // than the payload.
        if(type == 4){
            try {
                TransactionRepository tsRep = new TransactionRepository(ScheduleRecallActivity.this.getApplicationContext());
                TransactionModel txnModel = new TransactionModel();
                txnModel.fromJson(new JSONObject(txn.transactionStr));

                TransactionModel addedItemModel = new TransactionModel();
                addedItemModel.fromAccount = txnModel.fromAccount;
                addedItemModel.toAccount = txnModel.toAccount;
                addedItemModel.status = 0;
                addedItemModel.note = txnModel.note;
                addedItemModel.amount = txnModel.amount;
                addedItemModel.date = txn.transactionDate;
                tsRep.insert(addedItemModel);

                TrashRepository trashRep = new TrashRepository(ScheduleRecallActivity.this.getApplicationContext());
                trashRep.delete(txn);
            } catch (JSONException e) {
                Log.v("jsonTrace", e.getMessage());
            }
            return;
        }

        // The no-budget dialog shows only when no budget period contains the date.
        if(!exist && !isValidDate){
            j_2.a alertDialogBuilder = new j_2.a(ScheduleRecallActivity.this);
            alertDialogBuilder.a.h = getString(R.string.recall_no_budget).replace("[date]", z.J(txn.transactionDate*1000L, preferences.getDateFormat()));
            alertDialogBuilder.d(getString(R.string.exported_yet_message_continue), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            j_2 alertDialog = alertDialogBuilder.a();
            alertDialog.show();
        }
    }

    private void startRecall (TrashTransaction txn, int type, Budget budget, long date){
        int bpid = (int) budget.id;
        long timeStamp = date;
        Log.v("ExpenseTracker", "Point 1");
        try {
            if (type == 0) {
                IncomeRepository repositoryIncome = new IncomeRepository(ScheduleRecallActivity.this.getApplicationContext());
                Income income = new Income();
                income.fromJson(new JSONObject(txn.transactionStr));
                income.status = 1;
                // The date is divided by 1000 here, while the range check above treated the same
                // value as seconds.
                income.date = (int) (timeStamp / 1000);//Define UnixTime
                income.budgetId = bpid;
                income.note = "";
                repositoryIncome.insert(income);

                TrashRepository trashRep = new TrashRepository(ScheduleRecallActivity.this.getApplicationContext());
                trashRep.delete(txn);
            } else if (type == 1) {
                Log.v("ExpenseTracker", "Point 2");
                ExpenseItemRepository eir = new ExpenseItemRepository(ScheduleRecallActivity.this.getApplicationContext());
                ExpenseRepository er = new ExpenseRepository(ScheduleRecallActivity.this.getApplicationContext());

                ExpenseItem expenseItem = new ExpenseItem();
                JSONObject jsonObject = new JSONObject(txn.transactionStr);
                expenseItem.fromJson(jsonObject);
                String jsonString = expenseItem.toJson().toString();
                if (jsonString != null)
                    Log.v("ExpenseTracker", jsonString);
                String catName = getString(R.string.drawer_reminders);
                // A missing or null category name falls back to the reminders label as the
                // category title.
                if(!jsonObject.isNull("category_name")){
                    catName = jsonObject.getString("category_name");
                }

                Expense expenseCategory;

                // A category is looked up by title within this budget and created with amount 0
                // when it is absent. Its id then links the item.
                expenseCategory = er.findByTitle((int) budget.id, catName);
                long expenseID;
                if (expenseCategory == null) {
                    expenseCategory = new Expense();
                    expenseCategory.budgetId = (int) budget.id;
                    expenseCategory.title = catName;
                    expenseCategory.amount = 0;
                    expenseCategory.description = catName;

                    expenseID = er.insert(expenseCategory);
                } else {
                    expenseID = expenseCategory.id;
                }

                expenseItem.status = 1;
                expenseItem.transactionDate = txn.transactionDate;
                // The last update is stored as epoch seconds cast to int.
                expenseItem.lastUpdate = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
                expenseItem.expenseId = (int) expenseID;

                jsonString = expenseItem.toJson().toString();
                if (jsonString != null)
                    Log.v("ExpenseTracker", jsonString);

                eir.insert(expenseItem);
                TrashRepository trashRep = new TrashRepository(ScheduleRecallActivity.this.getApplicationContext());
                // The trash record is deleted only after the insert, so a parse failure leaves it
                // in the trash.
                trashRep.delete(txn);
            }
        } catch (JSONException e) {
            d.c.a.a.z(e);
            String err = e.getMessage();
            if (err != null) Log.v("jsonTrace", err);
        } catch (Exception e) {
            d.c.a.a.z(e);
        }
    }
}
