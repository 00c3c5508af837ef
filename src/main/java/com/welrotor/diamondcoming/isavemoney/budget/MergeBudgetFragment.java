/*
 * Lets the user pick two or more existing budgets, proposes a date range covering them, and on
 * save creates one new budget and moves the selected budgets' categories, incomes and expenses
 * into it. onCreateView inflates and binds the views. onViewCreated loads every budget into the
 * selectable list and wires the merge and date buttons, and onOptionsItemSelected performs the
 * move. The merge button handler fills the shared startDate, endDate, minTimestamp and
 * maxTimestamp fields, which the date pickers read and update and the save action uses, so that
 * handler must run before saving. Three panels take turns being visible: the empty view, the
 * budget list and the completion form.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.budget.picker.NoOpSwipeCallback;
import app.callbacks.DateButtonBinder;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.budget.chart.BudgetItemClickListener;
import app.ui2.BudgetListAdapter;
import base.BaseBudgetActivity;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;

import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

public class MergeBudgetFragment extends BaseFragment {

    public View rootView;
    public RecyclerView budgetList;
    public AppPreferences budgetHelper;
    public BudgetListAdapter mergeAdapter;
    public RelativeLayout emptyView;
    public Button mergeButton;
    public LinearLayout listWrapper;
    public LinearLayout completeMergeLayout;
    public Button startDateButton, endDateButton;
    public EditText commentInput;
    /**
     * Both are null until the merge button handler assigns them; the date buttons and the save
     * action read them afterwards.
     */
    public Calendar startDate, endDate;
    /**
     * Earliest and latest income or expense date found among the selected budgets, in the same
     * units as those dates; 0 means no date has been seen yet.
     */
    public long minTimestamp = 0, maxTimestamp = 0;

    @Override
    public String getTitleText() {
        return "BudgetPickerFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the views because the merge and date handlers read its date format and
        // the save action stores the new budget id through it.
        budgetHelper = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_budget_merge, container, false);
        budgetList = rootView.findViewById(R.id.list_budgets);
        emptyView = rootView.findViewById(R.id.empty_recyclerView);
        mergeButton = rootView.findViewById(R.id.merge_button);
        listWrapper = rootView.findViewById(R.id.listWrapper);
        completeMergeLayout = rootView.findViewById(R.id.complete_merge);

        startDateButton = rootView.findViewById(R.id.startDate);
        endDateButton = rootView.findViewById(R.id.endDate);
        commentInput = rootView.findViewById(R.id.comment);
        return rootView;
    }

    /**
     * Save path: startDate, endDate and the comment come from the completion form, so this relies
     * on the merge button handler having filled them first.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:

                MonthlyBudgetDao budgetDao = new MonthlyBudgetDao(appContext);
                Budget newBudget = new Budget();

                // Calendar milliseconds are divided by 1000 so the budget stores seconds, matching
                // the budget.startDate * 1000L conversion used when budgets are read in the merge
                // handler.
                newBudget.startDate = (int) (startDate.getTimeInMillis() / 1000);
                newBudget.endDate = (int) (endDate.getTimeInMillis() / 1000);
                newBudget.type = 9;
                newBudget.comment = commentInput.getText().toString();
                // The id returned by the insert is copied onto the object and saved as the last
                // budget id. Every category and income below is re-pointed to this id.
                final long budgetId = budgetDao.insertBudget(newBudget);
                newBudget.budgetId = budgetId;

                budgetHelper.addRecentlyOpened(budgetId);

                // These are the budgets the adapter reports as selected; the merge handler already
                // refused to continue with fewer than two.
                ArrayList<Budget> existingBudgets = mergeAdapter.getCheckedItems();

                // move all expenses and incomes of the selected budgets to the new budget
                for (Budget existingBudget : existingBudgets) {

                    long backupId = existingBudget.budgetId;

                    // incomes
                    IncomeRepository incomeDao = new IncomeRepository(appContext);
                    ExpenseDao cherryPickRepository = new ExpenseDao(appContext);
                    BudgetSectionDao categoryRepository = new BudgetSectionDao(appContext);
                    ArrayList<Payment> incomes = incomeDao.getByMonthlyBudget((int) backupId);
                    // Categories fetched with flag 1 are the ones remapped for incomes below, and
                    // those fetched with flag 0 are remapped for expenses.
                    ArrayList<Budget2> oldIncomeCategories = categoryRepository.listByBudget((int) existingBudget.budgetId, 1);
                    ArrayList<Budget2> oldExpenseCategories = categoryRepository.listByBudget((int) backupId, 0);

                    for (Budget2 oldCategory : oldIncomeCategories) {

                        if (oldCategory == null) {
                            continue;
                        }

                        int oldId = (int) oldCategory.id;
                        long newCategoryId = 0;

                        // find if category already exists
                        Budget2 existingCategory = categoryRepository.findByTitle((int) budgetId, 1, oldCategory.title);

                        if (existingCategory == null) {
                            // With no match, the old category object is inserted under the new
                            // budget with its token cleared, and the id returned by that insert
                            // becomes the target for its entries.
                            oldCategory.monthlyBudgetId = (int) budgetId;
                            oldCategory.token = null;
                            newCategoryId = categoryRepository.insert(oldCategory);
                        } else {
                            existingCategory.amount += oldCategory.amount;
                            categoryRepository.update(existingCategory);
                            newCategoryId = existingCategory.id;
                        }

                        // then for all the incomes, replace the category
                        for (int j = 0; j < incomes.size(); j++) {
                            if (incomes.get(j).categoryId == oldId) {
                                incomes.get(j).categoryId = (int) newCategoryId;
                            }
                        }
                    }

                    for (Payment oldIncome : incomes) {

                        if (oldIncome == null) {
                            continue;
                        }

                        // Each income is moved by setting its budget to the new budget and
                        // clearing its token before it is written back.
                        oldIncome.monthlyBudgetId = (int) budgetId;
                        oldIncome.token = null;
                        incomeDao.update(oldIncome);
                    }

                    // expenses
                    for (Budget2 oldCategory : oldExpenseCategories) {

                        if (oldCategory == null) {
                            continue;
                        }

                        int oldId = (int) oldCategory.id;
                        long newCategoryId = 0;

                        // find if category already exists
                        Budget2 existingCategory = categoryRepository.findByTitle((int) budgetId, 0, oldCategory.title);

                        if (existingCategory == null) {
                            oldCategory.monthlyBudgetId = (int) budgetId;
                            oldCategory.token = null;
                            newCategoryId = categoryRepository.insert(oldCategory);
                        } else {
                            existingCategory.amount += oldCategory.amount;
                            categoryRepository.update(existingCategory);
                            newCategoryId = existingCategory.id;
                        }

                        // then for all the expenses, replace the category
                        ArrayList<Expense2> expenses = cherryPickRepository.findByBudgetSection((int) oldId);
                        for (Expense2 oldExpense : expenses) {
                            oldExpense.budgetSessionId = (int) newCategoryId;
                            oldExpense.token = null;
                            cherryPickRepository.updateExpense(oldExpense);
                        }
                    }
                }

                // After all selected budgets are processed, screen 0 is opened and the merge is
                // recorded as an event.
                ((BaseBudgetActivity) getActivity()).selectItem(0, new Bundle());

                FormatUtils.sendEvent("merged_budgets", 102, appContext);
                return true;
            default:
                return false;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The menu state starts empty here and becomes {1} only after the merge button accepts a
        // selection of two or more budgets.
        setHasOptionsMenu(true);
        backHandler.setActionBarTitle(getStringById(R.string.drawer_merge), false);
        ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[0]);

        ArrayList<Budget> emptyList = new ArrayList<>();
        budgetList.setHasFixedSize(true); // more efficient
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        budgetList.setLayoutManager(layoutManager);
        mergeAdapter = new BudgetListAdapter();
        mergeAdapter.context = getContext();
        mergeAdapter.items = emptyList;
        budgetList.setAdapter(mergeAdapter);

        // setup a swipe controller (rows are not swiped away here)
        SwipeTouchHelper controller = new SwipeTouchHelper<>(
                new BudgetItem(budgetList), new NoOpSwipeCallback()
        );
        budgetList.setOnTouchListener(controller);
        budgetList.addOnScrollListener((RecyclerView.OnScrollListener) controller.getScrollListener());

        ItemTouchListener clickHelper = new ItemTouchListener(getActivity(), new BudgetItemClickListener(mergeAdapter));
        budgetList.addOnItemTouchListener(clickHelper);

        // load all budgets and clear their selection flag (active, which the list shows as its
        // check box, in memory only)
        ArrayList<Budget> budgets = new MonthlyBudgetDao(appContext).listActiveBudgets();
        ArrayList<Budget> refinedBudgets = new ArrayList<>();
        // Every budget starts unselected, so getSelectedBudgets returns only what the user picks
        // on this screen.
        for (Budget budget : budgets) {
            budget.active = 0;
            refinedBudgets.add(budget);
        }

        // An empty repository shows only the empty view; otherwise the list shows. The completion
        // form stays hidden either way until the merge button succeeds.
        if (refinedBudgets.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            listWrapper.setVisibility(View.GONE);
            completeMergeLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listWrapper.setVisibility(View.VISIBLE);
            completeMergeLayout.setVisibility(View.GONE);
        }

        // The adapter receives the same Budget objects whose selected flag was just cleared.
        mergeAdapter.items = budgets;
        mergeAdapter.notifyDataSetChanged();

        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ArrayList<Budget> selectedItems = mergeAdapter.getCheckedItems();

                // Merging needs at least two budgets; with fewer, only a toast is shown and no
                // state changes.
                if (selectedItems.size() < 2) {
                    Toast.makeText(appContext, getStringById(R.string.merge_select_minimum_two), Toast.LENGTH_LONG).show();
                    return;
                }

                // calculate start and end dates and show the start and end date selection buttons
                startDate = Calendar.getInstance();
                endDate = Calendar.getInstance();
                long startDateUnix = 0, endDateUnix = 0;

                // For each selected budget, only incomes and expenses dated within that budget's
                // own start and end are scanned. Their dates widen minTimestamp and maxTimestamp,
                // which later bound the date pickers.
                for (Budget budget : selectedItems) {
                    if (budget != null) {

                        ArrayList<Payment> incomes = new IncomeRepository(appContext).getByBudgetAndDateRange(budget.startDate, budget.endDate, (int) budget.budgetId);
                        ArrayList<Expense2> expenses = new ExpenseDao(appContext).findByMonthlyBudget(budget.startDate, budget.endDate, (int) budget.budgetId);

                        for (Payment income : incomes) {

                            if (minTimestamp == 0) {
                                minTimestamp = income.transactionDate;
                            } else {
                                minTimestamp = income.transactionDate < minTimestamp ? income.transactionDate : minTimestamp;
                            }

                            if (maxTimestamp == 0) {
                                maxTimestamp = income.transactionDate;
                            } else {
                                maxTimestamp = income.transactionDate > maxTimestamp ? income.transactionDate : maxTimestamp;
                            }

                        }

                        for (Expense2 expense : expenses) {

                            if (minTimestamp == 0) {
                                minTimestamp = expense.transactionDate;
                            } else {
                                minTimestamp = expense.transactionDate < minTimestamp ? expense.transactionDate : minTimestamp;
                            }

                            if (maxTimestamp == 0) {
                                maxTimestamp = expense.transactionDate;
                            } else {
                                maxTimestamp = expense.transactionDate > maxTimestamp ? expense.transactionDate : maxTimestamp;
                            }

                        }
                        Log.v("DisplayMinMax", maxTimestamp + "/" + minTimestamp);
                    }

                    // Budget times are seconds, so they are scaled to milliseconds. Example:
                    // budgets 1000–2000 and 500–1500 give 1,000,000–2,000,000 first, then
                    // 500,000–2,000,000 after the second budget.
                    long[] start = new long[]{budget.startDate * 1000L, budget.endDate * 1000L};

                    // The calendars are only updated in the else branch, from the second budget
                    // on, which the two-budget minimum guarantees is reached.
                    if (startDateUnix == 0 && endDateUnix == 0) {
                        startDateUnix = start[0];
                        endDateUnix = start[1];
                    } else {
                        startDateUnix = start[0] < startDateUnix ? start[0] : startDateUnix;
                        endDateUnix = start[1] > endDateUnix ? start[1] : endDateUnix;
                        startDate.setTimeInMillis(startDateUnix);
                        endDate.setTimeInMillis(endDateUnix);
                    }
                }

                // The list is hidden and the completion form shown, so the user now edits dates
                // and the comment instead of the selection.
                emptyView.setVisibility(View.GONE);
                listWrapper.setVisibility(View.GONE);
                completeMergeLayout.setVisibility(View.VISIBLE);

                // The comment field is prefilled with the formatted range and is rewritten
                // whenever either date is changed.
                startDateButton.setText(FormatUtils.formatDate(startDate.getTimeInMillis(), budgetHelper.getDateFormat()));
                endDateButton.setText(FormatUtils.formatDate(endDate.getTimeInMillis(), budgetHelper.getDateFormat()));
                commentInput.setText(DateFormatter.formatDateRange(appContext, startDate.getTimeInMillis(), endDate.getTimeInMillis()));

                ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{1});
            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start picker gets the current start plus minTimestamp scaled by 1000 as
                // max_date, the earliest moved income or expense date, so a new start later than
                // that date can be refused.
                Bundle dateBundle = DateButtonBinder.createBundle(99, "action");
                dateBundle.putLong("current_date", startDate.getTimeInMillis());
                dateBundle.putLong("max_date", minTimestamp * 1000);
                DatePickerFragment datePicker = DatePickerFragment.newInstance(dateBundle);

                datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        // Picking a start date updates the shared calendar, the button label and
                        // the comment, replacing any text typed into the comment.
                        startDate.setTimeInMillis(calendar.getTimeInMillis());
                        startDateButton.setText(FormatUtils.formatDate(startDate.getTimeInMillis(), budgetHelper.getDateFormat()));
                        commentInput.setText(DateFormatter.formatDateRange(appContext, startDate.getTimeInMillis(), endDate.getTimeInMillis()));
                    }
                };

                datePicker.show(getFragmentManager(), "start_date");
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker mirrors the start picker: maxTimestamp scaled by 1000 is passed
                // as min_date, the latest moved income or expense date.
                Bundle dateBundle = DateButtonBinder.createBundle(100, "action");
                dateBundle.putLong("current_date", endDate.getTimeInMillis());
                dateBundle.putLong("min_date", maxTimestamp * 1000);
                DatePickerFragment datePicker = DatePickerFragment.newInstance(dateBundle);

                datePicker.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        // Picking an end date updates the shared calendar and the button label,
                        // and rewrites the comment from both dates, replacing typed text.
                        endDate.setTimeInMillis(calendar.getTimeInMillis());
                        endDateButton.setText(FormatUtils.formatDate(endDate.getTimeInMillis(), budgetHelper.getDateFormat()));
                        commentInput.setText(DateFormatter.formatDateRange(appContext, startDate.getTimeInMillis(), endDate.getTimeInMillis()));
                    }
                };

                datePicker.show(getFragmentManager(), "end_date");
            }
        });

    }

}
