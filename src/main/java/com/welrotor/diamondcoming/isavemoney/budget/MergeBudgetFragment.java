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
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;

import java.util.ArrayList;
import java.util.Calendar;

import s.a.h.b.BudgetRepository;
import s.a.h.b.CategoryRepository;
import s.a.h.b.CherryPickRepository;
import s.a.h.b.IncomeDao;
import s.a.h.c.Budget;
import s.a.h.c.Category;
import s.a.h.c.Expense;
import s.a.h.c.Income;
import s.a.h.e.AppPreferences;
import s.a.p.FormatUtils;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;
import s.b.b.a.StringUtils;
import s.c.a.b.h.DragCallback;
import s.c.a.b.h.GestureCallback;
import s.c.a.b.j.BudgetMergeAdapter;

public class MergeBudgetFragment extends BaseFragment {

    public View rootView;
    public RecyclerView budgetList;
    public AppPreferences budgetHelper;
    public BudgetMergeAdapter mergeAdapter;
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
    public String getFragmentTag() {
        return "BudgetPickerFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the views because the merge and date handlers read its date format and
        // the save action stores the new budget id through it.
        budgetHelper = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_budget_merge, container, false);
        budgetList = (RecyclerView) rootView.findViewById(R.id.list_budgets);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_recyclerView);
        mergeButton = (Button) rootView.findViewById(R.id.merge_button);
        listWrapper = (LinearLayout) rootView.findViewById(R.id.listWrapper);
        completeMergeLayout = (LinearLayout) rootView.findViewById(R.id.complete_merge);

        startDateButton = (Button) rootView.findViewById(R.id.startDate);
        endDateButton = (Button) rootView.findViewById(R.id.endDate);
        commentInput = (EditText) rootView.findViewById(R.id.comment);
        return rootView;
    }

    /**
     * Save path: startDate, endDate and the comment come from the completion form, so this relies
     * on the merge button handler having filled them first.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:

                BudgetRepository budgetDao = new BudgetRepository(appContext);
                Budget newBudget = new Budget();

                // Calendar milliseconds are divided by 1000 so the budget stores seconds, matching
                // the budget.startTime * 1000L conversion used when budgets are read in the merge
                // handler.
                newBudget.startTime = (int) (startDate.getTimeInMillis() / 1000);
                newBudget.endTime = (int) (endDate.getTimeInMillis() / 1000);
                newBudget.type = 9;
                newBudget.comment = commentInput.getText().toString();
                // The id returned by the insert is copied onto the object and saved as the last
                // budget id. Every category and income below is re-pointed to this id.
                final long budgetId = budgetDao.insert(newBudget);
                newBudget.id = budgetId;

                budgetHelper.setLastBudgetId(budgetId);

                // These are the budgets the adapter reports as selected; the merge handler already
                // refused to continue with fewer than two.
                ArrayList<Budget> existingBudgets = mergeAdapter.getSelectedBudgets();

                // move all expenses and incomes of the selected budgets to the new budget
                for (Budget existingBudget : existingBudgets) {

                    long backupId = existingBudget.id;

                    // incomes
                    IncomeDao incomeDao = new IncomeDao(appContext);
                    CherryPickRepository cherryPickRepository = new CherryPickRepository(appContext);
                    CategoryRepository categoryRepository = new CategoryRepository(appContext);
                    ArrayList<Income> incomes = incomeDao.getIncomes((int) backupId);
                    // Categories fetched with flag 1 are the ones remapped for incomes below, and
                    // those fetched with flag 0 are remapped for expenses.
                    ArrayList<Category> oldIncomeCategories = categoryRepository.getCategories((int) existingBudget.id, 1);
                    ArrayList<Category> oldExpenseCategories = categoryRepository.getCategories((int) backupId, 0);

                    for (Category oldCategory : oldIncomeCategories) {

                        if (oldCategory == null) {
                            continue;
                        }

                        int oldId = (int) oldCategory.id;
                        long newCategoryId = 0;

                        // find if category already exists
                        Category existingCategory = categoryRepository.findCategory((int) budgetId, oldCategory.name, 1);

                        if (existingCategory == null) {
                            // With no match, the old category object is inserted under the new
                            // budget with parentId cleared, and the id returned by that insert
                            // becomes the target for its entries.
                            oldCategory.budgetId = (int) budgetId;
                            oldCategory.parentId = null;
                            newCategoryId = categoryRepository.insert(oldCategory);
                        } else {
                            existingCategory.sum += oldCategory.sum;
                            categoryRepository.update(existingCategory);
                            newCategoryId = existingCategory.id;
                        }

                        // then for all the incomes, replace the category
                        for (int j = 0; j < incomes.size(); j++) {
                            if (incomes.get(j).categoryId == oldId) {
                                incomes.get(j).categoryId = (int) newCategoryId;
                                break;
                            }
                        }
                    }


                    for (Income oldIncome : incomes) {

                        if (oldIncome == null) {
                            continue;
                        }

                        // Each income is moved by setting its budgetId to the new budget and
                        // clearing its attachment before it is written back.
                        oldIncome.budgetId = (int) budgetId;
                        oldIncome.attachment = null;
                        incomeDao.update(oldIncome);
                    }

                    // expenses
                    for (Category oldCategory : oldExpenseCategories) {

                        if (oldCategory == null) {
                            continue;
                        }

                        int oldId = (int) oldCategory.id;
                        long newCategoryId = 0;

                        // find if category already exists
                        Category existingCategory = categoryRepository.findCategory((int) budgetId, oldCategory.name, 0);

                        if (existingCategory == null) {
                            oldCategory.budgetId = (int) budgetId;
                            oldCategory.parentId = null;
                            newCategoryId = categoryRepository.insert(oldCategory);
                        } else {
                            existingCategory.sum += oldCategory.sum;
                            categoryRepository.update(existingCategory);
                            newCategoryId = existingCategory.id;
                        }

                        // then for all the expenses, replace the category
                        ArrayList<Expense> expenses = cherryPickRepository.getExpenses((int) oldId);
                        for (Expense oldExpense : expenses) {
                            oldExpense.categoryId = (int) newCategoryId;
                            oldExpense.attachment = null;
                            cherryPickRepository.update(oldExpense);
                        }
                    }
                }

                // After all selected budgets are processed, screen 0 is opened and the merge is
                // recorded as an event.
                backHandler.openScreen(0, new Bundle());

                FormatUtils.trackEvent("merged_budgets", 102, appContext);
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
        backHandler.setTitle(getStringById(R.string.drawer_merge), false);
        backHandler.setMenuState(new int[0]);

        ArrayList<Budget> emptyList = new ArrayList<>();
        budgetList.setHasFixedSize(true); // more efficient
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        budgetList.setLayoutManager(layoutManager);
        mergeAdapter = new BudgetMergeAdapter(emptyList, getContext());
        budgetList.setAdapter(mergeAdapter);


        // setup a drag sort controller
        SwipeTouchHelper controller = new SwipeTouchHelper<>(
                new BudgetItem(budgetList), new DragCallback(MergeBudgetFragment.this)
        );
        budgetList.setOnTouchListener(controller);
        budgetList.addOnScrollListener((RecyclerView.OnScrollListener) controller.getScrollListener());

        ItemTouchListener clickHelper = new ItemTouchListener(getActivity(), new GestureCallback(MergeBudgetFragment.this));
        budgetList.addOnItemTouchListener(clickHelper);

        // load all budgets and clear their selection flag
        ArrayList<Budget> budgets = new BudgetRepository(appContext).getAll();
        ArrayList<Budget> refinedBudgets = new ArrayList<>();
        // Every budget starts unselected, so getSelectedBudgets returns only what the user picks
        // on this screen.
        for (Budget budget : budgets) {
            budget.selected = 0;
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

                ArrayList<Budget> selectedItems = mergeAdapter.getSelectedBudgets();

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

                        ArrayList<Income> incomes = new IncomeDao(appContext).getIncomesInRange(budget.startTime, budget.endTime, (int) budget.id);
                        ArrayList<Expense> expenses = new CherryPickRepository(appContext).getExpensesInRange(budget.startTime, budget.endTime, (int) budget.id);

                        for (Income income : incomes) {

                            if (minTimestamp == 0) {
                                minTimestamp = income.date;
                            } else {
                                minTimestamp = income.date < minTimestamp ? income.date : minTimestamp;
                            }

                            if (maxTimestamp == 0) {
                                maxTimestamp = income.date;
                            } else {
                                maxTimestamp = income.date > maxTimestamp ? income.date : maxTimestamp;
                            }

                        }

                        for (Expense expense : expenses) {

                            if (minTimestamp == 0) {
                                minTimestamp = expense.date;
                            } else {
                                minTimestamp = expense.date < minTimestamp ? expense.date : minTimestamp;
                            }

                            if (maxTimestamp == 0) {
                                maxTimestamp = expense.date;
                            } else {
                                maxTimestamp = expense.date > maxTimestamp ? expense.date : maxTimestamp;
                            }

                        }
                        Log.v("DisplayMinMax", maxTimestamp + "/" + minTimestamp);
                    }

                    // Budget times are seconds, so they are scaled to milliseconds. Example:
                    // budgets 1000–2000 and 500–1500 give 1,000,000–2,000,000 first, then
                    // 500,000–2,000,000 after the second budget.
                    long[] start = new long[]{budget.startTime * 1000L, budget.endTime * 1000L};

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
                commentInput.setText(FormatUtils.formatDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis(), appContext));

                backHandler.setMenuState(new int[]{1});
            }
        });

        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start picker gets the current start plus minTimestamp scaled by 1000 as
                // max_date, the earliest moved income or expense date, so a new start later than
                // that date can be refused.
                Bundle dateBundle = StringUtils.createBundle("action", 99);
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
                        commentInput.setText(FormatUtils.formatDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis(), appContext));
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
                Bundle dateBundle = StringUtils.createBundle("action", 100);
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
                        commentInput.setText(FormatUtils.formatDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis(), appContext));
                    }
                };

                datePicker.show(getFragmentManager(), "end_date");
            }
        });



    }

}
