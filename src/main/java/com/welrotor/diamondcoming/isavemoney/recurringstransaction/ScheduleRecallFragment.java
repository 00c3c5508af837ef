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
import com.pelrivel.ismbasescreens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import shared.app.main.screens.adapters.RecallAdapter;
import shared.app.main.screens.recall.CloseInstructionsListener;
import shared.app.main.screens.recall.ItemSelectionCallback;
import shared.app.main.screens.recall.NoBudgetContinueListener;
import shared.app.main.screens.recall.NoBudgetDialogListener;
import shared.app.main.screens.recall.RecyclerGestureListener;
import shared.core.common.helpers.ErrorLogger;
import shared.core.data.models.Budget;
import shared.core.data.models.Category;
import shared.core.data.models.Expense;
import shared.core.data.models.Income;
import shared.core.data.models.Recall;
import shared.core.data.models.Transaction2;
import shared.core.data.preferences.AppPreferences;
import shared.core.data.repositories.BudgetRepository;
import shared.core.data.repositories.CategoryRepository;
import shared.core.data.repositories.CherryPickRepository;
import shared.core.data.repositories.IncomeDao;
import shared.core.data.repositories.RecallRepository;
import shared.core.data.repositories.TransactionRepository;
import app.common.ui.SpaceItemDecoration;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import shared.core.utils.FormatUtils;

import v.b.c.j;

/**
 * Lists stored recalls and turns a chosen one back into an expense, income or transfer.
 */
public class ScheduleRecallFragment extends BaseFragment {
  public static final int NO_VALUE = 0;
  public View rootView;
  public RecyclerView trashList;
  public RecallAdapter adapter;

  public LinearLayout emptyView;
  public LinearLayout deleteInstructionsView;
  public ImageView closeInstructionsButton;

  public AppPreferences settings;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    settings = new AppPreferences(context);

    messageHelper.showMessage(getString(R.string.recall_failed_tile), false);
  }

  public final void loadRecalls() {
    RecallRepository repo = new RecallRepository(context);

    ArrayList<Recall> data = repo.getAll();

    this.adapter.items = data;
    this.adapter.notifyDataSetChanged();

    // The delete instructions appear only when the list is non-empty and the user has not hidden
    // them.
    if (data.size() > 0) {
      if (!settings.isDeleteInstructionsHidden()) {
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
   * Restores a recall into real data. For income and expense types, the recall is applied to every
   * budget whose start-to-end range (stored in seconds) contains the recall date. Each applied
   * budget gets its own copy, and the recall is deleted after each successful insert. Transfers
   * ignore budgets.
   */
  public final void restoreRecall(Recall recall) {
    Log.v("ExpenseTracker", "Point 1");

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

    // Without the stored JSON there is nothing to rebuild, so the user is told the restore failed.
    if (recall.transactionStr == null) {
      Toast.makeText(getActivity(), getString(R.string.recall_failed)
          , Toast.LENGTH_LONG).show();
      return;
    }

    BudgetRepository repo = new BudgetRepository(getActivity());
    ArrayList<Budget> budgetList = repo.getAll();
    // With no budgets at all, income and expense cannot be placed. This also stops transfers,
    // because the check runs before the type branch.
    if (budgetList.size() <= 0) {
      j.a builder =
          new j.a(getActivity());


      String message =
          getString(R.string.recall_no_budget)
              .replace("[date]", FormatUtils.formatDate(recall.transactionDate * 1000l, settings.getDateFormat()));


      builder.a.f = message;
      builder.c(
          getString(R.string.exported_yet_message_continue),
          new NoBudgetContinueListener(this));

      j dialog = builder.a();
      dialog.show();
      return;
    }


    // Transaction types: 0 income, 1 expense, 4 transfer
    if (recall.transactionType != 4) {
      boolean applied = false;

      for (Budget budget : budgetList) {
        //Filter on budget start and end dates
        //From seconds to milliseconds
        long budgetStart = budget.start * 1000l;
        long budgetEnd = budget.end * 1000l;
        long transactionTimeMillis = recall.transactionDate * 1000l;
        // The bounds are inclusive at both ends. Multiplying by 1000l (a long) avoids int overflow
        // when converting seconds to milliseconds.
        if (budgetStart <= transactionTimeMillis && transactionTimeMillis <= budgetEnd) {
          Log.v("ExpenseTracker", "Point 0");


          long transactionTime = recall.transactionDate;

          Log.v("ExpenseTracker", "Point 1");

          try {
            CategoryRepository categoryRepository = new CategoryRepository(context);

            // Types other than 0, 1 and 4 match a budget and mark it applied, but insert nothing.
            if (recall.transactionType != 0) {
              if (recall.transactionType == 1) {
                //Handle EXPENSE
                Log.v("ExpenseTracker", "Point 2");

                CherryPickRepository repository = new CherryPickRepository(context);
                Expense expense = new Expense();
                JSONObject transaction = new JSONObject(recall.transactionStr);

                expense.fromJson(transaction);

                transactionValue = expense.toJson().toString();
                if (transactionValue != null) {
                  Log.v("ExpenseTracker", transactionValue);
                }

                String defaultName = getString(R.string.drawer_reminders);
                String expenseCategoryName = defaultName;
                // A missing or null category_name falls back to the reminders label as the
                // category name.
                if (!transaction.isNull("category_name")) {

                  expenseCategoryName = transaction.getString("category_name");
                }

                // The last argument is 0 here and 1 in the income lookup. It is passed to
                // findByName alongside budget.categoryId and the name.
                Category category = categoryRepository
                    .findByName(
                        (int) budget.categoryId,
                        expenseCategoryName,
                        0
                    );

                // When no category exists, one is created under this budget with a zero amount,
                // and its new id is used.
                long categoryId = category == null ? 0 : category.id;

                if (category == null) {

                  category = new Category();

                  category.budgetId = (int) budget.categoryId;
                  category.name = expenseCategoryName;
                  category.amount = 0;
                  category.description = expenseCategoryName;

                  categoryId = categoryRepository.insert(category);
                }

                //Create expense
                expense.paid = 1;
                expense.expenseDate = recall.transactionDate;
                long unixtime = Calendar.getInstance().getTimeInMillis();
                // The insert date is stored in seconds. For example, 1700000000123 ms becomes
                // 1700000000.
                expense.insertDate = (int) (unixtime / 1000l);
                expense.categoryId = (int) categoryId;

                transactionValue = expense.toJson().toString();
                if (transactionValue != null) {
                  Log.v("ExpenseTracker", transactionValue);
                }

                repository.insert(expense);

                RecallRepository recallRepository = new RecallRepository(context);
                recallRepository.delete(recall);
              }
            } else {
              //Handle INCOME
              IncomeDao repository = new IncomeDao(context);
              Income income = new Income();
              JSONObject incomeJson = new JSONObject(recall.transactionStr);
              income.fromJson(new JSONObject(recall.transactionStr));

              income.paid = 1;
              // transactionDate is already in seconds, so dividing by 1000 again yields a much
              // smaller number. For example, 1700000000 becomes 1700000.
              income.incomeDate = (int) (transactionTime / 1000l);
              income.budgetId = (int) budget.categoryId;
              income.note = "";

              String categoryName = null;
              if (!incomeJson.isNull("category_name")) {
                categoryName = incomeJson.getString("category_name");
              }

              // An income without a category name keeps whatever categoryId fromJson set.
              if (categoryName != null && categoryName.length() > 0) {

                Category category = categoryRepository
                    .findByName(
                        (int) budget.categoryId,
                        categoryName,
                        1
                    );

                long categoryId = category == null ? 0 : category.id;

                if (category == null) {
                  category = new Category();

                  category.budgetId = (int) budget.categoryId;
                  category.name = categoryName;
                  category.amount = 0;
                  category.description = categoryName;

                  categoryId = categoryRepository.insert(category);
                }

                income.categoryId = (int) categoryId;
              }

              repository.insert(income);

              RecallRepository recallRepository = new RecallRepository(context);
              recallRepository.delete(recall);
            }
          } catch (JSONException jsonException) {
            ErrorLogger.report(jsonException);
            String txt = jsonException.getMessage();
            if (txt != null) {
              Log.v("jsonTrace", txt);
            }
          } catch (Exception e) {

            ErrorLogger.report(e);
          }

          // The budget counts as applied even when parsing or inserting threw, so the no-budget
          // dialog is not shown for those failures.
          applied = true;
        }
      }

      if (!applied) {
        //No matching budget found, show message and return
        j.a builder =
            new j.a(getActivity());



        String message =
            getString(R.string.recall_no_budget)
                .replace("[date]", FormatUtils.formatDate(recall.transactionDate * 1000l, settings.getDateFormat()));


        builder.a.f = message;
        builder.c(getString(R.string.exported_yet_message_continue),
            new NoBudgetDialogListener(this));

        j dialog = builder.a();
        dialog.show();
        return;
      }
    } else {
      //Handle TRANSFER

      try {
        TransactionRepository repository = new TransactionRepository(context);
        Transaction2 transaction = new Transaction2();

        transaction.fromJson(new JSONObject(recall.transactionStr));

        Transaction2 newTransaction = new Transaction2();

        newTransaction.source = transaction.source;
        newTransaction.destination = transaction.destination;
        // A new record is built from selected fields only, so no id or other fields carry over
        // from the stored JSON. Status resets to 0 and the date comes from the recall.
        newTransaction.status = 0;
        newTransaction.note = transaction.note;
        newTransaction.amount = transaction.amount;

        newTransaction.date = recall.transactionDate;

        repository.save(newTransaction);

        RecallRepository recallRepository = new RecallRepository(context);
        recallRepository.delete(recall);


      } catch (JSONException jsonException) {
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

    trashList = (RecyclerView) rootView.findViewById(R.id.list_trash);
    emptyView = (LinearLayout) rootView.findViewById(R.id.empty_recyclerView);
    deleteInstructionsView = (LinearLayout) rootView.findViewById(R.id.instruction_delete);
    closeInstructionsButton = (ImageView) rootView.findViewById(R.id.instruction_delete_close);

    adapter = new RecallAdapter(new ArrayList<Recall>(), context);
    trashList.setHasFixedSize(true);
    trashList.setLayoutManager(new LinearLayoutManager(context));
    trashList.setAdapter(adapter);
    float yOffset = getResources().getDimension(R.dimen.bottom_offset_large);
    trashList.addItemDecoration(new SpaceItemDecoration((int) yOffset));


    // The same controller handles touch, scroll and gestures, so drag state stays consistent
    // across all three listeners.
    SwipeTouchHelper dragger =
        new SwipeTouchHelper(new BudgetItem(trashList),
            new ItemSelectionCallback(this));

    trashList.setOnTouchListener(dragger);
    trashList.addOnScrollListener((RecyclerView.OnScrollListener) dragger.getScrollListener());


    ItemTouchListener gestureHelper =
        new ItemTouchListener(context, new RecyclerGestureListener(this, dragger));
    trashList.addOnItemTouchListener(gestureHelper);

    loadRecalls();

    // This repeats the visibility rule in loadRecalls, but also attaches the close handler. The
    // handler is attached only when the instructions are shown here.
    if (adapter.getItemCount() > 0 && !settings.isDeleteInstructionsHidden()) {
      deleteInstructionsView.setVisibility(View.VISIBLE);
      closeInstructionsButton.setOnClickListener(new CloseInstructionsListener(this));

    } else {
      deleteInstructionsView.setVisibility(View.GONE);
    }

    return rootView;
  }

  @Override
  public String getScreenName() {
    return "RemindersFragment";
  }
}
