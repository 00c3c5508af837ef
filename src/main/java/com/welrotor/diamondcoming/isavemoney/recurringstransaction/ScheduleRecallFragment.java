/*
 * Lists stored reminders (RequestData) and lets each one be turned into a real transaction.
 * onCreateView sets up the RecyclerView with swipe and gesture handling and fills it through
 * loadRecalls, which also toggles the empty view and an instructions panel. restoreRecall parses a
 * reminder's stored JSON and acts by transaction type. An expense or income goes into a budget
 * whose date range covers the reminder's date, while a transfer is written with no budget. In each
 * case the reminder is deleted after the write. Reminder and budget dates are held in seconds and
 * compared in milliseconds.
 */
package com.welrotor.diamondcoming.isavemoney.recurringstransaction;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.listadapters.ScheduleRecallAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import shared.app.main.screens.recall.CloseInstructionsListener;
import shared.app.main.screens.recall.ItemSelectionCallback;
import app.reminder.NoSchedulesDialogListener;
import shared.app.main.screens.recall.RecyclerGestureListener;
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
import app.format.FormatUtils;
import app.logging.ErrorLogger;
import app.navigation.BaseFragment;
import app.reminder.data.ReminderRepository;
import app.settings.AppPreferences;
import app.common.ui.SpaceItemDecoration;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import androidx.appcompat.app.AlertDialog;

public class ScheduleRecallFragment extends BaseFragment {
  public static final int NO_VALUE = 0;
  public View rootView;
  public RecyclerView trashList;
  public ScheduleRecallAdapter adapter;

  public LinearLayout emptyView;
  public LinearLayout deleteInstructionsView;
  public ImageView closeInstructionsButton;

  public AppPreferences settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // settings is created here because onCreateView and loadRecalls read the "pref_delete_trash"
    // flag through it, and the framework calls onCreate first.
    settings = new AppPreferences(getContext());

    backHandler.setActionBarTitle(getString(R.string.recall_failed_tile), false);
  }

  /**
   * Replaces the adapter's whole list with a fresh read and redraws it. With items and the flag
   * unset, the instructions panel is shown. With no items, the panel and the list are hidden and
   * the empty view is shown. With items and the flag set, the panel's visibility is left
   * unchanged.
   */
  public final void loadRecalls() {
    ReminderRepository repo = new ReminderRepository(getContext());

    ArrayList<RequestData> data = repo.getReminders();

    this.adapter.schedules = data;
    this.adapter.notifyDataSetChanged();

    if (data.size() > 0) {
      if (!settings.preferences.getBoolean("pref_delete_trash", false)) {
        deleteInstructionsView.setVisibility(View.VISIBLE);
      }

      trashList.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    } else {
      deleteInstructionsView.setVisibility(View.GONE);

      trashList.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Converts one reminder into a transaction. It returns early with a toast when transactionStr is
   * null, and with a dialog when an income or expense has no budget to land in.
   */
  public final void restoreRecall(RequestData recall) {
    Log.v("ExpenseTracker", "Point 1");

    // The map is built only to log the reminder's fields.
    HashMap<String, Object> map = new HashMap<>();
    map.put("id", recall.id);
    map.put("active", recall.active);
    map.put("transaction_date", recall.transactionDate);
    map.put("transaction_type", recall.transactionType);
    map.put("transaction_str", recall.transactionStr);
    map.put("error_message", recall.errorMessage);
    map.put("insert_date", recall.insertDate);
    map.put("last_update", recall.lastUpdate);
    map.put("active", recall.active);
    map.put("token", recall.token);

    String transactionValue = map.toString();
    if (transactionValue != null) {
      Log.v("ExpenseTracker", transactionValue);
    }

    if (recall.transactionStr == null) {
      Toast.makeText(getActivity(), getString(R.string.recall_failed)
          , Toast.LENGTH_LONG).show();
      return;
    }

    MonthlyBudgetDao repo = new MonthlyBudgetDao(getActivity());
    ArrayList<Budget> budgetList = repo.listActiveBudgets();
    // With no budgets at all, income and expense cannot be placed. Transfers need no budget,
    // so they skip this check.
    if (recall.transactionType != 4 && budgetList.size() <= 0) {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(getActivity());


      // The dialog names the reminder's date, converted from seconds to milliseconds for
      // formatting.
      String message =
          getString(R.string.recall_no_budget)
              .replace("[date]", FormatUtils.formatDate(recall.transactionDate * 1000l, settings.getDateFormat()));


      builder.setMessage(message);
      builder.setPositiveButton(
          getString(R.string.exported_yet_message_continue),
          new NoSchedulesDialogListener());

      AlertDialog dialog = builder.create();
      dialog.show();
      return;
    }


    // Transaction types: 0 income, 1 expense, 4 transfer
    if (recall.transactionType != 4) {
      boolean applied = false;

      // Budget bounds are inclusive at both ends. A budget from 100 to 200 seconds and a reminder
      // at 150 become 100000 ≤ 150000 ≤ 200000 ms, which matches. The loop does not stop at the
      // first match, so every budget whose range covers the date goes through the insert below.
      for (Budget budget : budgetList) {
        //Filter on budget start and end dates
        //From seconds to milliseconds
        long budgetStart = budget.startDate * 1000l;
        long budgetEnd = budget.endDate * 1000l;
        long transactionTimeMillis = recall.transactionDate * 1000l;
        if (budgetStart <= transactionTimeMillis && transactionTimeMillis <= budgetEnd) {
          Log.v("ExpenseTracker", "Point 0");


          long transactionTime = recall.transactionDate;

          Log.v("ExpenseTracker", "Point 1");

          try {
            BudgetSectionDao categoryRepository = new BudgetSectionDao(getContext());

            // Type 0 takes the income branch. Of the remaining types only 1 is handled, so any
            // other type inserts nothing here yet still sets applied.
            if (recall.transactionType != 0) {
              if (recall.transactionType == 1) {
                //Handle EXPENSE
                Log.v("ExpenseTracker", "Point 2");

                ExpenseDao repository = new ExpenseDao(getContext());
                Expense2 expense = new Expense2();
                JSONObject transaction = new JSONObject(recall.transactionStr);

                expense.fromJson(transaction);

                transactionValue = expense.toJson().toString();
                if (transactionValue != null) {
                  Log.v("ExpenseTracker", transactionValue);
                }

                // A missing or null "category_name" files the expense under the reminders drawer
                // label.
                String defaultName = getString(R.string.drawer_reminders);
                String expenseCategoryName = defaultName;
                if (!transaction.isNull("category_name")) {

                  expenseCategoryName = transaction.getString("category_name");
                }

                // Looks up the category by title within this budget, passing 0 on the expense path
                // and 1 on the income path. When none exists, a zero-amount category with that
                // title is created and the id returned by insert is used instead.
                Budget2 category = categoryRepository
                    .findByTitle(
                        (int) budget.budgetId,
                        0,
                        expenseCategoryName
                    );

                long categoryId = category == null ? 0 : category.id;

                if (category == null) {

                  category = new Budget2();

                  category.monthlyBudgetId = (int) budget.budgetId;
                  category.title = expenseCategoryName;
                  category.amount = 0;
                  category.comment = expenseCategoryName;

                  categoryId = categoryRepository.insert(category);
                }

                //Create expense
                expense.active = 1;
                // The date comes from the reminder rather than the JSON. insertDate is the current
                // time in whole seconds, so 1234567 ms becomes 1234.
                expense.transactionDate = recall.transactionDate;
                long unixtime = Calendar.getInstance().getTimeInMillis();
                expense.insertDate = (int) (unixtime / 1000l);
                expense.budgetSessionId = (int) categoryId;

                transactionValue = expense.toJson().toString();
                if (transactionValue != null) {
                  Log.v("ExpenseTracker", transactionValue);
                }

                repository.insertExpense(expense);

                ReminderRepository recallRepository = new ReminderRepository(getContext());
                // The reminder is deleted only after insertExpense returns, so an exception
                // earlier keeps it in the list.
                recallRepository.delete(recall);
              }
            } else {
              //Handle INCOME
              IncomeRepository repository = new IncomeRepository(getContext());
              Payment income = new Payment();
              JSONObject incomeJson = new JSONObject(recall.transactionStr);
              // Fields are loaded from the JSON first, then active, date, budget and comment are
              // overwritten; the comment is always cleared.
              income.fromJson(new JSONObject(recall.transactionStr));

              income.active = 1;
              // transactionDate is already in seconds, so it is stored as is.
              income.transactionDate = (int) transactionTime;
              income.monthlyBudgetId = (int) budget.budgetId;
              income.comment = "";

              // An empty or absent category name leaves categoryId as parsed from the JSON. Only a
              // non-empty name is looked up or created.
              String categoryName = null;
              if (!incomeJson.isNull("category_name")) {
                categoryName = incomeJson.getString("category_name");
              }

              if (categoryName != null && categoryName.length() > 0) {

                Budget2 category = categoryRepository
                    .findByTitle(
                        (int) budget.budgetId,
                        1,
                        categoryName
                    );

                long categoryId = category == null ? 0 : category.id;

                if (category == null) {
                  category = new Budget2();

                  category.monthlyBudgetId = (int) budget.budgetId;
                  category.title = categoryName;
                  category.amount = 0;
                  category.comment = categoryName;

                  categoryId = categoryRepository.insert(category);
                }

                income.categoryId = (int) categoryId;
              }

              repository.insert(income);

              ReminderRepository recallRepository = new ReminderRepository(getContext());
              recallRepository.delete(recall);
            }
          } catch (JSONException jsonException) {
            // Parse failures show the same toast as a null payload, and the reminder is kept
            // because delete was not reached.
            ErrorLogger.report(jsonException);
            Toast.makeText(getActivity(), getString(R.string.recall_failed)
                , Toast.LENGTH_LONG).show();
            String txt = jsonException.getMessage();
            if (txt != null) {
              Log.v("jsonTrace", txt);
            }
          } catch (Exception e) {

            ErrorLogger.report(e);
            Toast.makeText(getActivity(), getString(R.string.recall_failed)
                , Toast.LENGTH_LONG).show();
          }

          // This is set after the try, so a budget match counts as applied even when the insert
          // threw and its toast was shown. The no-budget dialog below appears only when no budget
          // range covers the date.
          applied = true;
        }
      }

      if (!applied) {
        //No matching budget found, show message and return
        AlertDialog.Builder builder =
            new AlertDialog.Builder(getActivity());



        String message =
            getString(R.string.recall_no_budget)
                .replace("[date]", FormatUtils.formatDate(recall.transactionDate * 1000l, settings.getDateFormat()));


        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.exported_yet_message_continue),
            new NoSchedulesDialogListener());

        AlertDialog dialog = builder.create();
        dialog.show();
        return;
      }
    } else {
      //Handle TRANSFER

      try {
        // Transfers skip the budget lookup entirely.
        TransferDao repository = new TransferDao(getContext());
        Transfer transaction = new Transfer();

        transaction.fromJson(new JSONObject(recall.transactionStr));

        // The new Transfer copies accounts, comment and amount, sets type 0 and takes the
        // reminder's date. Other parsed fields are not carried over.
        Transfer newTransaction = new Transfer();

        newTransaction.fromAccount = transaction.fromAccount;
        newTransaction.toAccount = transaction.toAccount;
        newTransaction.type = 0;
        newTransaction.comment = transaction.comment;
        newTransaction.amount = transaction.amount;

        newTransaction.transactionDate = recall.transactionDate;

        repository.insert(newTransaction);

        ReminderRepository recallRepository = new ReminderRepository(getContext());
        recallRepository.delete(recall);


      } catch (JSONException jsonException) {
        // Only JSON errors are caught here and no toast is shown; the reminder stays in the list.
        ErrorLogger.report(jsonException);
        Log.v("jsonTrace", jsonException.getMessage());
      }
    }


  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState
  ) {

    rootView = inflater.inflate(
        R.layout.fragment_shedule_recall, container, false);

    trashList = rootView.findViewById(R.id.list_trash);
    emptyView = rootView.findViewById(R.id.empty_recyclerView);
    deleteInstructionsView = rootView.findViewById(R.id.instruction_delete);
    closeInstructionsButton = rootView.findViewById(R.id.instruction_delete_close);

    // The adapter starts with an empty list, which loadRecalls fills below.
    adapter = new ScheduleRecallAdapter(new ArrayList<RequestData>(), getContext());
    trashList.setHasFixedSize(true);
    trashList.setLayoutManager(new LinearLayoutManager(getContext()));
    trashList.setAdapter(adapter);
    float yOffset = getResources().getDimension(R.dimen.bottom_offset_large);
    trashList.addItemDecoration(new SpaceItemDecoration((int) yOffset));


    // The one SwipeTouchHelper is attached three ways: as the list's touch listener, through its
    // scroll listener, and inside the gesture listener added below.
    SwipeTouchHelper dragger =
        new SwipeTouchHelper(new BudgetItem(trashList),
            new ItemSelectionCallback(this));

    trashList.setOnTouchListener(dragger);
    trashList.addOnScrollListener((RecyclerView.OnScrollListener) dragger.getScrollListener());


    ItemTouchListener gestureHelper =
        new ItemTouchListener(getContext(), new RecyclerGestureListener(dragger));
    trashList.addOnItemTouchListener(gestureHelper);

    // loadRecalls needs the adapter and views assigned above, so it runs after them.
    loadRecalls();

    // Repeats the visibility rule from loadRecalls and wires the close button only when the panel
    // shows. With the flag set, the panel is hidden here, whereas loadRecalls leaves it untouched
    // in that case.
    if (adapter.getItemCount() > 0 && !settings.preferences.getBoolean("pref_delete_trash", false)) {
      deleteInstructionsView.setVisibility(View.VISIBLE);
      closeInstructionsButton.setOnClickListener(new CloseInstructionsListener(this));

    } else {
      deleteInstructionsView.setVisibility(View.GONE);
    }

    return rootView;
  }

  @Override
  public String getTitleText() {
    // Returns a fixed string, not the action bar title set in onCreate.
    return "RemindersFragment";
  }
}
