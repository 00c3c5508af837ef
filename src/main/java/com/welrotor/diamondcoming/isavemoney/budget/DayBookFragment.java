/*
 * Shows the current wallet's incomes and expenses between two chosen dates as rows in a
 * RecyclerView. onCreateView finds the views, then builds the date range and adapter, so both
 * exist before onResume calls loadData. loadData turns incomes into type 0 rows and expenses into
 * type 1 rows, sorts them by the saved JSON sort preference, and can fold expenses into
 * per-category type 4 rows. It then puts a type 5 totals header first, plus a type 3 period header
 * for longer ranges, and hands the list to the adapter. Picking a date, or coming back OK from the
 * sort screen, reloads with the current range.
 */
package com.welrotor.diamondcoming.isavemoney.budget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.analytics.TxnAnalyticAdapter;
import com.welrotor.diamondcoming.isavemoney.supports.SortPrefActivity;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.dialogs.DatePickerFragment;

import i.d0.z;

import com.shared.data.dao.CategoryDao;
import com.shared.data.dao.ExpenseDao;
import com.shared.data.dao.ExpenseDao2;
import com.shared.data.model.Category;
import com.shared.data.model.Expense;
import com.shared.data.model.Income;
import com.shared.data.model.Transaction;
import com.shared.data.prefs.AppSettings;
import com.shared.ui.SpacingDecoration;
import swipe.ItemTouchListener;
import com.shared.ui.touch.SelectionTouchHandler;
import com.shared.ui.touch.host.RecyclerViewHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class DayBookFragment extends BaseFragment {

    public View rootView;
    public AppSettings settings;
    //Views
    public Button startDateButton;
    public Button endDateButton;
    public RecyclerView recyclerView;
    public RelativeLayout emptyView;
    public ImageButton displayModeButton;

    /**
     * Returned by getTagText.
     */
    public String tagText = "DayBookFragment";

    /**
     * Created in setupInitialState and moved only by the date pickers; loadData stretches the
     * range to whole days on local copies and leaves these two fields unchanged.
     */
    public Calendar startDate;
    public Calendar endDate;

    /**
     * Empty list given to the adapter at start-up; loadData builds a new list on every call and
     * passes it through reset, so this one is not refilled.
     */
    public ArrayList<Transaction> transactions;

    public TxnAnalyticAdapter adapter;

    /**
     * Passed to both date pickers as their min_date and max_date limits; nothing in this class
     * changes them from 0.
     */
    public long minDate = 0, maxDate = 0;

    /**
     * The arguments may carry "minDate" and "maxDate" longs in milliseconds, which
     * setupInitialState reads as the first range.
     */
    public static DayBookFragment newInstance(Bundle args) {
        DayBookFragment fragment = new DayBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTagText() {
        return tagText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 801 is the request code used when the display mode button opens SortPrefActivity, so
            // an OK result means the sort or display preference may have changed.
            if (requestCode == 801) {
                //load income and expenses again.
                loadData(startDate.getTimeInMillis(), endDate.getTimeInMillis());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here, before any view exists, because loadData reads the wallet id, date format and
        // sort preference from it.
        settings = new AppSettings(getAppContext());
        hostActivityInterface.setTitleForFragment(getStr(R.string.day_book_action), false);
        hostActivityInterface.setOptionButtons(new int[]{});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_day_book, container, false);
        // Order matters: setupInitialState uses recyclerView, which setUpViews looks up, and it
        // creates startDate and endDate, which onResume needs for loadData.
        setUpViews();
        setupInitialState();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        //load data
        loadData(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        z.X0("day_book_activity", 118, getAppContext());
    }

    //Views setup
    public void setUpViews() {
        startDateButton = (Button) rootView.findViewById(R.id.start_date);
        endDateButton = (Button) rootView.findViewById(R.id.end_date);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.day_book_items);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_recyclerView);
        displayModeButton = (ImageButton) rootView.findViewById(R.id.display_mode);
        FrameLayout coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.coordinator_layout);

        displayModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getAppActivity(), SortPrefActivity.class);
                // The result comes back to onActivityResult under the same code 801.
                startActivityForResult(intent, 801);
            }
        });

        //Action events
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 88);
                // The picker opens on the current start date and is limited by minDate and
                // maxDate.
                bundle.putLong("current_date", startDate.getTimeInMillis());
                bundle.putLong("max_date", maxDate);
                bundle.putLong("min_date", minDate);
                final DatePickerFragment dialog = DatePickerFragment.newInstance(bundle);
                dialog.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        startDate.setTimeInMillis(calendar.getTimeInMillis());
                        // Keeps start no later than end by moving end forward to the same instant.
                        // For example, picking 10 March as start while end is 5 March makes both
                        // 10 March.
                        if (startDate.getTimeInMillis() > endDate.getTimeInMillis())
                            endDate.setTimeInMillis(startDate.getTimeInMillis());
                        loadData(startDate.getTimeInMillis(), endDate.getTimeInMillis());
                    }
                };
                dialog.show(getChildFragmentManager(), "start_date");
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", 89);
                bundle.putLong("current_date", endDate.getTimeInMillis());
                bundle.putLong("max_date", maxDate);
                bundle.putLong("min_date", minDate);

                final DatePickerFragment dialog = DatePickerFragment.newInstance(bundle);
                dialog.listener = new DatePickerFragment.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar calendar) {
                        endDate.setTimeInMillis(calendar.getTimeInMillis());
                        // Mirror of the start picker: an end date before the start pulls start
                        // back to it, so the range is never inverted.
                        if (endDate.getTimeInMillis() < startDate.getTimeInMillis())
                            startDate.setTimeInMillis(endDate.getTimeInMillis());
                        loadData(startDate.getTimeInMillis(), endDate.getTimeInMillis());
                    }
                };
                dialog.show(getChildFragmentManager(), "end_date");
            }
        });
    }

    public void setupInitialState() {

        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();

        if (getArguments() != null) {
            // A missing key falls back to the current time. With no arguments at all, both
            // calendars are simply now, which makes a one-day range once loadData stretches it.
            startDate.setTimeInMillis(getArguments().getLong("minDate", Calendar.getInstance().getTimeInMillis()));
            endDate.setTimeInMillis(getArguments().getLong("maxDate", Calendar.getInstance().getTimeInMillis()));
        }

        //create empty list to prevent from null pointer exceptions.
        transactions = new ArrayList<Transaction>();

        float bottom_offset = getResources().getDimension(R.dimen.bottom_offset_dp);

        //Init recycler view
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getAppContext()));
        // The adapter starts with the empty list and the first range; each loadData call replaces
        // its rows and range through reset.
        adapter = new TxnAnalyticAdapter(transactions, getAppContext(), startDate.getTimeInMillis(), endDate.getTimeInMillis());
        recyclerView.setAdapter(adapter);
        recyclerView.g(new SpacingDecoration((int) bottom_offset));

        // Set up recycler view touch handling
        SelectionTouchHandler touchHandler = new SelectionTouchHandler<>(new RecyclerViewHost(recyclerView),
                new SelectionListener(this));
        recyclerView.setOnTouchListener(touchHandler);
        recyclerView.h((RecyclerView.r_2) touchHandler.getScrollListener());

        // A second, gesture-based listener on the items, with callbacks going to a TouchListener
        // bound to this fragment.
        ItemTouchListener gestureHelper = new ItemTouchListener(getAppContext(), new TouchListener(this));
        recyclerView.t.add(gestureHelper);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the fragment never handles the back press itself.
        return false;
    }

    /**
     * Rebuilds every row for the given range. It is called from onResume, from both date pickers
     * and after the sort screen, and each call queries the database again from scratch.
     */
    public final void loadData(long startTimeMs, long endTimeMs) {
        int wallet_id = (int) settings.getWalletId();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(startTimeMs);
        // Moves the start to 00:00:00 of its day, so the whole first day is included.
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);

        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(endTimeMs);
        // Moves the end to 23:59:59 of its day, so every transaction on the last day is included.
        to.set(Calendar.HOUR_OF_DAY, 23);
        to.set(Calendar.MINUTE, 59);
        to.set(Calendar.SECOND, 59);


        long startTimeStamp = from.getTimeInMillis();
        long endTimeStamp = to.getTimeInMillis();

        //format display text
        startDateButton.setText(z.J(startTimeStamp, settings.getDateFormat()));
        endDateButton.setText(z.J(endTimeStamp, settings.getDateFormat()));

        ArrayList<Transaction> tmpitems = new ArrayList<Transaction>();
        ExpenseDao2 incomeDao = new ExpenseDao2(getAppContext());
        CategoryDao categoryDao = new CategoryDao(getAppContext());
        double totalIncome = 0;
        double totalExpense = 0;

        // The DAOs take Unix seconds as int, so the millisecond stamps are divided by 1000. For
        // example, 1,700,000,000,000 ms becomes 1,700,000,000.
        ArrayList<Income> incomes = incomeDao.getIncomes((int) (startTimeStamp / 1000), (int) (endTimeStamp / 1000), wallet_id);
        ArrayList<Expense> expenses = new ExpenseDao(getAppContext()).getExpenses((int) (startTimeStamp / 1000), (int) (endTimeStamp / 1000), wallet_id);

        double maxIncome = 0;
        double maxExpense = 0;

        // Incomes become type 0 rows with no category name. Each one adds to the income total and
        // can raise the largest income seen.
        for (Income item : incomes) {
            Transaction transaction = new Transaction();
            transaction.id = item.id;
            transaction.type = 0;
            transaction.title = item.title;
            transaction.date = item.date;
            transaction.amount = item.amount;
            totalIncome += item.amount;
            tmpitems.add(transaction);

            if (item.amount > maxIncome)
                maxIncome = item.amount;
        }

        Log.v("TestData", "Expense size: " + expenses.size());

        // Expenses become type 1 rows. Each row looks up its category name one at a time and falls
        // back to the "uncategorized" string when the lookup returns null.
        for (Expense item : expenses) {
            Transaction transaction = new Transaction();
            transaction.id = item.id;
            transaction.type = 1;
            transaction.title = item.title;
            transaction.date = item.date;
            transaction.amount = item.amount;
            Category category = categoryDao.getCategory(item.categoryId);
            if (category != null)
                transaction.category = category.name;
            else
                transaction.category = getString(R.string.uncategorized);
            totalExpense += item.amount;

            tmpitems.add(transaction);

            if (item.amount > maxExpense)
                maxExpense = item.amount;
        }

        ArrayList<Transaction> items = new ArrayList<>();

        try {
            // sort_on picks the comparator (0 date, 1 amount, 2 name) and sort_order is passed
            // into it. Any other sort_on value keeps the built order: all incomes, then all
            // expenses.
            JSONObject pref = new JSONObject(settings.getSortPreference());
            int sort_on = pref.getInt("sort_on");
            int sort_order = pref.getInt("sort_order");

            if (sort_on == 0) {
                Collections.sort(tmpitems, new DateSortComparator(DayBookFragment.this, sort_order));
            } else if (sort_on == 1) {
                Collections.sort(tmpitems, new AmountSortComparator(DayBookFragment.this, sort_order));
            } else if (sort_on == 2) {
                Collections.sort(tmpitems, new NameSortComparator(DayBookFragment.this, sort_order));
            }


            // A missing key here or above throws JSONException. The catch then shows a toast and
            // uses tmpitems in whatever order it has reached, without grouping.
            int display_mode = pref.getInt("display_mode");

            /*************************************** Group Expense *******************************/
            ArrayList<Transaction> _incomes = new ArrayList<>();
            ArrayList<Transaction> _expenses = new ArrayList<>();
            //GROUP THE EXPENSES BY CAT
            if (display_mode == 1) {
                for (Transaction transaction : tmpitems) {
                    if (transaction.type == 0) {
                        _incomes.add(transaction);
                    } else if (transaction.type == 1) {

                        //Finding group for each Expense
                        int i = 0;
                        boolean found = false;
                        // Linear search for a group with the same category name. A match gets the
                        // expense as a child and adds its amount to the group's amount.
                        for (Transaction item : _expenses) {
                            if (item.category != null && item.category.equals(transaction.category)) {
                                item.children.add(transaction);
                                item.amount += transaction.amount;
                                _expenses.set(i, item);
                                found = true;
                                break;
                            }
                            i++;
                        }
                        // For the first expense of a category, a copy becomes the group's first
                        // child and the original object itself becomes the type 4 group row. For
                        // example, expenses Food 5, Rent 100 and Food 7 give Food 12 (children 5
                        // and 7) and Rent 100.
                        if (!found) {
                            //create new group schedule and place this as its child
                            Transaction groupedTransaction = transaction.copy();
                            transaction.type = 4;
                            transaction.children.add(groupedTransaction);
                            _expenses.add(transaction);
                        }
                    } else {
                        // Only types 0 and 1 are created above, so this branch is reached only by
                        // other row types.
                        items.add(transaction);
                    }
                }
                items.addAll(_incomes);
                items.addAll(_expenses);
                /***************************************END OF Grouped expense******************************/
            } else {
                //Normal mode
                items = tmpitems;
            }
        } catch (JSONException e) {
            Toast.makeText(getAppContext(), "Unable to load preferences", Toast.LENGTH_LONG).show();
            items = tmpitems;
        }


        // Number of whole days in the requested period
        long timeFrame = endTimeMs - startTimeMs;
        int span = 0;
        // Integer division counts whole days between the raw inputs, before they were stretched to
        // day bounds. For example, 1st 09:00 to 6th 08:00 is 4 days 23 hours, which gives 4.
        long days = (timeFrame / (24 * 60 * 60 * 1000));
        span = (int) days;

        // A type 5 header holding both totals always becomes the first row.
        Transaction headView = new Transaction();
        headView.id = 0;
        headView.type = 5;
        headView.title = "";
        headView.date = 0;
        headView.totalExpense = totalExpense;
        headView.totalIncome = totalIncome;
        items.add(0, headView);

        // A type 3 period header goes in second place only when the range has at least 5 whole
        // days.
        if (span > 4) {
            Transaction headViewPeriod = new Transaction();
            headViewPeriod.id = 0;
            headViewPeriod.type = 3;
            headViewPeriod.title = "";
            headViewPeriod.date = 0;
            headViewPeriod.totalExpense = totalExpense;
            headViewPeriod.totalIncome = totalIncome;
            items.add(1, headViewPeriod);
        }

        // Ratio of the largest income to the largest expense in double arithmetic. For example,
        // 300 / 150 = 2.0; with no expenses it gives Infinity, or NaN when there are no incomes
        // either.
        adapter.setCoefficient((double) maxIncome / maxExpense);

        // The adapter gets the day-bounded stamps, not the raw inputs.
        adapter.reset(items, startTimeStamp, endTimeStamp);

        // Any income or expense means real rows beyond the fixed headers.
        if (!incomes.isEmpty() || !expenses.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
