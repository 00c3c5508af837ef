/*
 * Lets the user check several active monthly budgets and copy them into one new budget that covers
 * their combined date range. onViewCreated loads the active budgets into a checkable list. The
 * auto-range button needs two or more checked budgets; it computes their date span and the
 * earliest and latest transaction dates, then shows the range editor. The date buttons open
 * pickers seeded from those values. The OK menu action creates the budget and copies each checked
 * budget's sections, incomes and expenses into it. The calendar and min/max fields carry state
 * between these handlers, so the range button must run before the date pickers or OK.
 */
package app.budget.picker;

import app.backup2.Budget;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Payment;
import app.ui2.BudgetListAdapter;
import swipe.BudgetItem;
import app.budget.chart.BudgetItemClickListener;
import app.callbacks.DateButtonBinder;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.dialogs.DatePickerFragment;
import app.navigation.BaseFragment;
import app.database.DatabaseProvider;
import base.BaseBudgetActivity;
import app.settings.AppPreferences;
import swipe.ItemTouchListener;
import swipe.SwipeTouchHelper;
import app.format.DateFormatter;

import com.welrotor.diamondcoming.isavemoney.R;

import android.app.backup.BackupManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BudgetPickerFragment extends BaseFragment {
    /**
     * Preferences helper created in onCreateView; it records the new budget as recently opened and
     * is handed to DateButtonBinder whenever a date button is labeled.
     */
    public AppPreferences dbHelper;
    public BudgetListAdapter adapter;
    public RecyclerView recyclerView;
    public View rootView;
    public RelativeLayout emptyLayout;
    public Button autoRangeButton;
    public LinearLayout contentLayout;
    public LinearLayout rangeLayout;
    public Button startDateButton;
    public Button endDateButton;
    public EditText commentInput;

    /**
     * Start and end of the new budget's range in milliseconds. Both stay null until the auto-range
     * button succeeds, yet the date listeners and the OK action dereference them.
     */
    public Calendar startCalendar, endCalendar;
    /**
     * Earliest and latest transaction dates seen in the checked budgets, in the seconds-based
     * units of budget dates (the pickers multiply them by 1000). Zero means none seen yet; nothing
     * resets them, so repeated range clicks keep the extremes found earlier.
     */
    public long minDate = 0, maxDate = 0;

    @Override
    public final String getTitleText() {
        return "BudgetPickerFragment";
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbHelper = new AppPreferences(getContext());
        rootView = inflater.inflate(R.layout.fragment_budget_picker, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        autoRangeButton = rootView.findViewById(R.id.autoRangeButton);
        contentLayout = rootView.findViewById(R.id.content_layout);
        rangeLayout = rootView.findViewById(R.id.range_layout);
        startDateButton = rootView.findViewById(R.id.start_date);
        endDateButton = rootView.findViewById(R.id.end_date);
        commentInput = rootView.findViewById(R.id.comment);
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ok: {
                MonthlyBudgetDao monthlyBudgetDao = new MonthlyBudgetDao(getContext());

                Budget budget = new Budget();
                // Budget dates are whole seconds since the epoch, so calendar millis are divided
                // by 1000 and narrowed to int; e.g. 1700000000123 ms becomes 1700000000.
                budget.startDate = (int)(startCalendar.getTimeInMillis()/1000);
                budget.endDate = (int)(endCalendar.getTimeInMillis()/1000);
                budget.type = 9;
                budget.comment = commentInput.getText().toString();
                // The insert returns the new row id, and every copied section and income below is
                // pointed at it.
                long newBudgetId = monthlyBudgetDao.insertBudget(budget);
                budget.budgetId = newBudgetId;
                dbHelper.addRecentlyOpened(budget.budgetId);

                // Each checked budget is copied in turn: income sections first, then its incomes
                // with remapped categories, then expense sections together with their expenses.
                // Nothing here deletes the source rows.
                List<Budget> budgets = adapter.getCheckedItems();
                for(Budget b : budgets) {
                    long oldBudgetId = b.budgetId;
                    Context context = getContext();
                    IncomeRepository incomeRepository = new IncomeRepository(context);
                    ExpenseDao expenseDao = new ExpenseDao(context);
                    BudgetSectionDao budgetSectionDao = new BudgetSectionDao(context);
                    ArrayList<Payment> incomes = incomeRepository.getByMonthlyBudget((int) oldBudgetId);
                    ArrayList<Budget2> incomeSections = budgetSectionDao.listByBudget((int) b.budgetId, 1);
                    ArrayList<Budget2> expenseSections = budgetSectionDao.listByBudget((int) oldBudgetId, 0);


                    for(Budget2 section : incomeSections) {
                        if(section == null) {
                            continue;
                        }
                        long oldIncomeSectionId = section.id;
                        // Sections are matched by title inside the new budget, so income sections
                        // with the same title in two source budgets collapse into one whose amount
                        // is the sum; e.g. 300 and 200 give 500.
                        Budget2 incomeSection = budgetSectionDao.findByTitle((int) newBudgetId, 1, section.title);
                        long newBudget2Id;
                        if(incomeSection == null) {
                            // With no match the source section object itself is re-pointed to the
                            // new budget and inserted as a new row, its token cleared so the copy
                            // does not reuse the source token.
                            section.monthlyBudgetId = (int) newBudgetId;
                            section.token = null;
                            newBudget2Id = budgetSectionDao.insert(section);
                        } else {
                            incomeSection.amount += section.amount;
                            budgetSectionDao.update(incomeSection);
                            newBudget2Id = incomeSection.id;
                        }
                        // Every income that still points to the old section is moved to the new
                        // section id. Incomes are inserted only after all sections are processed,
                        // so each income carries its remapped category.
                        for (int i=0;i<incomes.size();i++) {
                            if(incomes.get(i).categoryId == (int) oldIncomeSectionId) {
                                incomes.get(i).categoryId = (int) newBudget2Id;
                            }
                        }
                    }

                    // Each income becomes a new row in the new budget, with its token cleared;
                    // null entries are skipped.
                    for(Payment p : incomes) {
                        if(p == null) {
                            continue;
                        }
                        p.monthlyBudgetId = (int) newBudgetId;
                        p.token = null;
                        incomeRepository.insert(p);
                    }

                    for(Budget2 section : expenseSections) {
                        if(section == null) {
                            continue;
                        }
                        // Expense sections use the same title matching as income sections, so
                        // same-titled expense sections are summed into one.
                        Budget2 expenseSection = budgetSectionDao.findByTitle((int) newBudgetId, 0, section.title);
                        long newBudget2Id;
                        if(expenseSection == null) {
                            section.monthlyBudgetId = (int) newBudgetId;
                            section.token = null;
                            newBudget2Id = budgetSectionDao.insert(section);
                        } else {
                            expenseSection.amount += section.amount;
                            budgetSectionDao.update(expenseSection);
                            newBudget2Id = expenseSection.id;
                        }

                        // Expenses are fetched through section.id, and each one is re-pointed to
                        // the new or merged section id and inserted again with its token cleared.
                        ArrayList<Expense2> expenses = expenseDao.findByBudgetSection((int) section.id);
                        for (int j=0;j<expenses.size();j++) {
                            Expense2 exp = expenses.get(j);
                            exp.budgetSessionId = (int) newBudget2Id;
                            exp.token = null;
                            expenseDao.insertExpense(exp);
                        }
                    }
                }

                // After copying, the activity switches to its first item with an empty bundle.
                Bundle bundle = new Bundle();
                ((BaseBudgetActivity) getActivity()).selectItem(0, bundle);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opts into the options menu so the OK action reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        backHandler.setActionBarTitle(getStringById(R.string.pick_budget), false);
        ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{});

        ArrayList<Budget> budgets = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Context context = getContext();
        // The adapter starts with an empty list; the query below fills it and then notifies it.
        BudgetListAdapter budgetAdapter = new BudgetListAdapter();
        budgetAdapter.context = context;
        budgetAdapter.items = budgets;

        context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE).edit();
        new BackupManager(context);
        context.getResources().getStringArray(R.array.templates);

        Log.v("TestData", "Graph Items size: "+budgetAdapter.items.size());
        adapter = budgetAdapter;
        recyclerView.setAdapter(budgetAdapter);

        BudgetItem budgetItem = new BudgetItem(recyclerView);
        // Swipe handling is attached, but NoOpSwipeCallback refuses every row, so budget rows
        // cannot be swiped away here.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(budgetItem, new NoOpSwipeCallback());
        recyclerView.setOnTouchListener(swipeTouchHelper);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        // Row taps go to BudgetItemClickListener with this adapter; the range button and the OK
        // action later read the selection back through adapter.getCheckedItems().
        recyclerView.addOnItemTouchListener(new ItemTouchListener(getActivity(), new BudgetItemClickListener(adapter)));

        SQLiteDatabase db = DatabaseProvider.openDatabase(getContext());
        String[] projection = new String[] {"_id", "month", "year", "type", "comment", "insert_date", "last_update",
                "token", "active", "sort_order", "allow_out_range", "initial_balance", "description"};
        // Only rows with active = 1 are listed, newest year and month first.
        String selection = "active = ? ";
        String[] selectionArgs = {"1" };
        String sortOrder = "year DESC, month DESC";
        budgets = new ArrayList<>();
        Cursor c = db.query("monthly_budgets", projection, selection, selectionArgs, null, null, sortOrder);
        // moveToFirst reads the first row and the loop reads the rest; with no rows both calls
        // fail and the list stays empty.
        if(c.moveToFirst()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(c));
        }
        while(c.moveToNext()) {
            budgets.add(MonthlyBudgetDao.cursorToBudget(c));
        }
        c.close();
        if(db.isOpen()) {
            db.close();
        }

        List<Budget> visibleBudgets = new ArrayList<>();
        for(Budget budget : budgets) {
            // The active flag is cleared on the in-memory objects only; nothing is written back to
            // the database.
            budget.active = 0;
            visibleBudgets.add(budget);
        }

        // With no active budgets only the empty view shows, otherwise the list shows; the range
        // editor stays hidden either way until the auto-range button succeeds.
        if(visibleBudgets.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.GONE);
        }

        adapter.items = budgets;
        adapter.notifyDataSetChanged();

        autoRangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Budget> visibleBudgets = adapter.getCheckedItems();
                // A range needs at least two checked budgets; with fewer, a toast explains this
                // and nothing changes.
                if(visibleBudgets.size() < 2) {
                    Toast.makeText(getContext(), getStringById(R.string.range_two_budgets_message), Toast.LENGTH_LONG).show();
                } else {
                    startCalendar = Calendar.getInstance();
                    endCalendar = Calendar.getInstance();
                    long startMonth = 0, endMonth = 0;
                    for(Budget budget : visibleBudgets) {
                        if(budget != null) {
                            IncomeRepository incomeRepository = new IncomeRepository(getContext());
                            // For each budget, incomes and expenses inside its own date range are
                            // scanned to widen minDate and maxDate.
                            ArrayList<Payment> incomes = incomeRepository.getByBudgetAndDateRange(budget.startDate, budget.endDate, (int) budget.budgetId);
                            ExpenseDao expenseDao = new ExpenseDao(getContext());
                            ArrayList<Expense2> expenses = expenseDao.findByMonthlyBudget(budget.startDate, budget.endDate, (int) budget.budgetId);
                            for (Payment p : incomes) {
                                // Zero stands for unset, so the first transaction found seeds both
                                // bounds; later ones only widen them.
                                if (minDate == 0) {
                                    minDate = p.transactionDate;
                                } else {
                                    minDate = (p.transactionDate < minDate) ? p.transactionDate : minDate;
                                }
                                if (maxDate == 0) {
                                    maxDate = p.transactionDate;
                                } else {
                                    maxDate = (p.transactionDate > maxDate) ? p.transactionDate : maxDate;
                                }
                            }
                            for (Expense2 e : expenses) {
                                if (minDate == 0) {
                                    minDate = e.transactionDate;
                                } else {
                                    minDate = (e.transactionDate < minDate) ? e.transactionDate : minDate;
                                }
                                if (maxDate == 0) {
                                    maxDate = e.transactionDate;
                                } else {
                                    maxDate = (e.transactionDate > maxDate) ? e.transactionDate : maxDate;
                                }
                            }

                            Log.v("DisplayMinMax", maxDate + "/" + minDate);
                        }
                        // Budget dates are seconds; multiplying by the long 1000L converts them to
                        // milliseconds without int overflow.
                        long[] range = {budget.startDate * 1000L, budget.endDate * 1000L};
                        // The first budget only seeds the span, so the calendars are first set on
                        // the second budget, which the two-item check ensures. E.g. spans 100–200
                        // and 50–150 seconds give 50000–200000 ms.
                        if(startMonth == 0 && endMonth == 0) {
                            startMonth = range[0];
                            endMonth = range[1];
                            continue;
                        }
                        startMonth = (range[0] < startMonth) ? range[0] : startMonth;
                        endMonth = (range[1] > endMonth) ? range[1] : endMonth;
                        startCalendar.setTimeInMillis(startMonth);
                        endCalendar.setTimeInMillis(endMonth);
                    }
                    // Switches from the list to the range editor with both buttons labeled from
                    // the computed span.
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    rangeLayout.setVisibility(View.VISIBLE);
                    DateButtonBinder.bindDate(dbHelper, startCalendar.getTimeInMillis(), startDateButton);
                    DateButtonBinder.bindDate(dbHelper, endCalendar.getTimeInMillis(), endDateButton);
                    // The comment field is prefilled with the formatted range; it becomes the new
                    // budget's comment on OK.
                    commentInput.setText(DateFormatter.formatDateRange(
                            getContext(), startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis()));

                    ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{1});
                }
            }
        });

        // Both date buttons read startCalendar and endCalendar, so they work only after the range
        // has been computed.
        startDateButton.setOnClickListener(new StartDateClickListener());

        endDateButton.setOnClickListener(new EndDateClickListener());
    }

    /**
     * Opens a date picker for the start of the range and applies the chosen date.
     */
    public final class StartDateClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Request code 99 marks the start picker. The current start is preselected and the
            // earliest transaction is passed as max_date in milliseconds; with no transactions
            // minDate is 0, so max_date is 0.
            Bundle b = DateButtonBinder.createBundle(99, "action");
            b.putLong("current_date", startCalendar.getTimeInMillis());
            b.putLong("max_date", minDate*1000);
            DatePickerFragment dialogFragment = DatePickerFragment.newInstance(b);
            dialogFragment.listener = new StartDateSelectListener();
            dialogFragment.show(getFragmentManager(), "start_date");
        }

        /**
         * Stores the picked date, relabels the button and regenerates the comment from the range,
         * replacing any text the user typed.
         */
        public final class StartDateSelectListener implements DatePickerFragment.DateSelectListener {
            @Override
            public final void onDateSelected(Calendar calendar) {
                startCalendar.setTimeInMillis(calendar.getTimeInMillis());
                DateButtonBinder.bindDate(dbHelper, startCalendar.getTimeInMillis(), startDateButton);
                commentInput.setText(DateFormatter.formatDateRange(
                        getContext(), startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis()));
            }
        }
    }

    /**
     * Opens a date picker for the end of the range and applies the chosen date.
     */
    public final class EndDateClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // Request code 100 marks the end picker; the latest transaction is passed as min_date
            // in milliseconds, 0 when none was found.
            Bundle b = DateButtonBinder.createBundle(100, "action");
            b.putLong("current_date", endCalendar.getTimeInMillis());
            b.putLong("min_date", maxDate*1000);
            DatePickerFragment dialogFragment = DatePickerFragment.newInstance(b);
            dialogFragment.listener = new EndDateSelectListener();
            dialogFragment.show(getFragmentManager(), "end_date");
        }

        /**
         * Stores the picked end date, relabels the end button and rebuilds the comment from both
         * calendars, overwriting any edits.
         */
        public final class EndDateSelectListener implements DatePickerFragment.DateSelectListener {
            @Override
            public final void onDateSelected(Calendar calendar) {
                endCalendar.setTimeInMillis(calendar.getTimeInMillis());
                DateButtonBinder.bindDate(dbHelper, endCalendar.getTimeInMillis(), endDateButton);
                commentInput.setText(DateFormatter.formatDateRange(
                        getContext(), startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis()));
            }
        }
    }
}
