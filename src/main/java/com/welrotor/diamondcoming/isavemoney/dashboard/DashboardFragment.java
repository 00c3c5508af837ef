/*
 * Shows the opened budget as a sectioned list. loadBudgets reads that budget's incomes, income
 * categories and expense categories, totals them in a BudgetSummary and hands the merged rows to
 * BudgetSectionsAdapter. The list is rebuilt on every onResume and after each change made here:
 * recallItem deletes one row and keeps a JSON snapshot for undo, and SyncDataTask deletes the
 * whole budget on a background thread. handleAction routes numbered actions from the host
 * BaseBudgetActivity to other screens or dialogs. After loading, the same pass may show a feedback
 * or backup-reminder dialog and a banner offering to create the period after the latest active
 * budget. Views are bound in onCreateView and the adapter in onViewCreated, and both must run
 * before loadBudgets; drag reorders set sortPending and are written in onPause.
 */
package com.welrotor.diamondcoming.isavemoney.dashboard;

import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.budget.CloneBudgetActivity;
import com.welrotor.diamondcoming.isavemoney.supports.BackupReminderDialog;
import app.navigation.BaseFragment;
import base.BaseBudgetActivity;
import com.pelrivel.ismbasescreens.utils.CustomArcView;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.db.IncomeRepository;
import app.db.MonthlyBudgetDao;
import app.db.BudgetSectionDao;
import app.db.ExpenseDao;
import app.db.ScheduleDao;
import app.backup.PendingSyncDao;
import app.db.SaveMoneyDbHelper;
import app.backup2.Budget;
import lib.base.data.model.BudgetItem;
import app.backup2.Budget2;
import app.backup2.Expense2;
import app.backup2.Snapshot;
import app.backup2.Payment;
import app.settings.AppPreferences;
import app.logging.ErrorLogger;
import app.format.DateFormatter;
import app.format.FormatUtils;
import app.util.ValueUtils;
import app.common.ui.SpaceItemDecoration;
import swipe.ItemTouchListener;
import lib.base.ui.swipe.SwipeController;
import app.access.AccessChecker;
import upgrade.BackgroundExecutor;
import lib.app.main.screens.dashboard.BackupReminderCallback;
import lib.app.main.screens.dashboard.CircleClickListener;
import lib.app.main.screens.dashboard.GestureCallback;
import lib.app.main.screens.dashboard.ItemSwipeHandler;
import lib.app.main.screens.dashboard.SwipeStateListener;
import lib.app.main.screens.dashboard.TransferResultListener;
import lib.app.main.screens.dashboard.UndoRecallListener;
import app.export2.BudgetSheetExporter;

/**
 * Implements SwipeController.SwipeCallback so the SwipeController built in onViewCreated can
 * report row moves back through onItemMoved.
 */
public class DashboardFragment extends BaseFragment implements SwipeController.SwipeCallback {

    public static final int DEFAULT_INDEX = 0;

    public RecyclerView budgetsRecyclerView;
    public RelativeLayout budgetsWrapper;
    public LinearLayout emptyView;
    public TextView firstBudgetText;
    public Button createBudgetButton;
    public ImageButton moreOptionsButton;
    public FrameLayout coordinatorLayout;
    public ProgressBar progressBar;

    // Main Add button
    public RelativeLayout bottomLayout;
    public RelativeLayout circleView;
    public CustomArcView halfCircleView2;
    public View addButtonNormal;
    public View addButtonShadow;
    public ImageView bottomInsideIcon;
    public Button addExpenseButton;
    public Button addIncomeButton;
    public Button addCategoryButton;
    public LinearLayout budgetNavBottom;

    // Date options
    public String[] monthNames;
    /**
     * Display text of the loaded period, set in loadBudgets and pushed to the action bar title.
     */
    public String currentPeriodLabel = "";

    // Warning
    public View rootView;
    public FrameLayout nextMonthWarningLayout;
    public TextView warningText;
    public Button createNextButton;
    public Button createLaterButton;

    // Other ...
    public AppPreferences appPrefs;

    /**
     * Created in onViewCreated. loadBudgets and action 156 replace its whole item list and call
     * notifyDataSetChanged, so it must exist before either runs.
     */
    public BudgetSectionsAdapter budgetAdapter;
    /**
     * Set by onItemMoved. While it is true, onPause writes the adapter's current order to the
     * database.
     */
    public boolean sortPending = false;
    /**
     * The budget on screen, copied from BudgetSummary.currentBudget once loadBudgets finds rows.
     * handleAction 144 and saveItemPositions read it, so it must be set first.
     */
    public Budget currentBudgetPeriod;
    /**
     * First holds the active budget that ends last. When the banner shows, computeNextBudgetPeriod
     * overwrites its dates with the following period, and the banner's new-budget button reads
     * them.
     */
    public Budget nextBudgetPeriod;

    public SwipeController swipeController = null;
    /**
     * Taken from pref_main_button_status when the view is created; true means the add buttons
     * start visible.
     */
    public boolean mainButtonExpanded = true;
    /**
     * Rebuilt from scratch by each loadBudgets call. Action 156 reuses it to rebuild the rows
     * without reading the database again.
     */
    public BudgetSummary budgetSummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dispatches the action code in extras to the host activity; a code with no case does nothing.
     * getActivity() is cast to BaseBudgetActivity, so the fragment must be attached to that
     * activity.
     */
    @Override
    public void handleAction(Bundle extras) {
        int action = extras.getInt("action");
        IncomeRepository incomeDao = new IncomeRepository(appContext);

        switch (action) {
            case 122:
                ((BaseBudgetActivity) getActivity()).selectItem(7, null);
                break;

            case 144:
                // Budget bounds are stored in seconds and the dialog takes milliseconds, so
                // 1,700,000,000 becomes 1,700,000,000,000. currentBudgetPeriod must already be set
                // by loadBudgets.
                Budget budget = currentBudgetPeriod;
                long startTime = budget.startDate * 1000L;
                long endTime = budget.endDate * 1000L;
                TransferFundsDialog transferFundsDialog = new TransferFundsDialog(startTime, endTime);
                Bundle args = new Bundle();
                args.putString("budgetName", DateFormatter.getDisplayTimeText(budget.toSummary(), appContext));
                transferFundsDialog.setArguments(args);
                transferFundsDialog.show(getParentFragmentManager(), "TransferFundsDialog");
                transferFundsDialog.setResultListener(new TransferResultListener(DashboardFragment.this));
                break;

            case 175:
                int transactionType = extras.getInt("transactionType");
                long transactionId = extras.getLong("transactionId");
                long transactionBudgetId = extras.getLong("budgetId");

                Bundle transactionBundle = new Bundle();
                transactionBundle.putLong("id", transactionId);
                transactionBundle.putLong("budgetId", transactionBudgetId);
                transactionBundle.putBoolean("isMinimalForm", true);

                // Type 0 opens destination 4, the same one the add-income button uses. Type 1
                // opens 3, the add-expense destination. Any other type only ends the case.
                if (transactionType == 0) {
                    ((BaseBudgetActivity) getActivity()).selectItem(4, transactionBundle);
                } else if (transactionType == 1) {
                    ((BaseBudgetActivity) getActivity()).selectItem(3, transactionBundle);
                }

                break;

            case 101:
                int currentBudgetId;
                long minTimeLong;
                long maxTimeLong;

                // default to the current date when no budget period is found
                Calendar minDateCalendar = Calendar.getInstance();
                Calendar maxDateCalendar = Calendar.getInstance();

                // An id of 0 means no budget is opened, and both bounds then stay at the current
                // time.
                currentBudgetId = (int) appPrefs.getRecentlyOpenedAccountId();
                Log.v("TestData", "Budget Id: " + currentBudgetId);
                if (currentBudgetId != 0) {
                    MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(appContext);
                    ArrayList<Budget> budgetList = budgetRepository.listBudgetsById(currentBudgetId);

                    // Only the first match is used. With no match, min and max stay equal at now.
                    if (budgetList.size() > 0) {
                        Budget bud = budgetList.get(0);
                        minDateCalendar.setTimeInMillis(bud.startDate * 1000L);
                        maxDateCalendar.setTimeInMillis(bud.endDate * 1000L);
                    }
                }

                minTimeLong = minDateCalendar.getTimeInMillis();
                maxTimeLong = maxDateCalendar.getTimeInMillis();

                Bundle bundle = new Bundle();
                bundle.putLong("minDate", minTimeLong);
                bundle.putLong("maxDate", maxTimeLong);

                ((BaseBudgetActivity) getActivity()).selectItem(101, bundle);
                break;

            case 103:
                // The bar stays visible until SyncDataTask.onPostExecute hides it.
                if (progressBar != null ) progressBar.setVisibility(View.VISIBLE);
                SyncDataTask syncDataTask = new SyncDataTask();
                // doInBackground never reads the argument 1.
                syncDataTask.execute(1);

                break;

            case 156: // reset the list to all items
                if (budgetSummary != null) {
                    // Rebuilds the rows from the last loaded summary and leaves the database
                    // alone. Before the first loadBudgets call, budgetSummary is null and nothing
                    // happens.
                    budgetAdapter.items = budgetSummary.buildItems();
                    budgetAdapter.notifyDataSetChanged();
                    updateEmptyState();
                }

                break;

            case 157:
                // Without access, the upgrade prompt is shown instead of destination 155.
                if (!AccessChecker.isAllowed()) {

                    BackgroundExecutor.promptUpgrade(getActivity());
                } else {
                    ((BaseBudgetActivity) getActivity()).selectItem(155, null);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Derives the period that follows currentBudget and writes it into the nextBudgetPeriod field,
     * then returns that same object. nextBudgetPeriod must not be null. Because loadBudgets passes
     * nextBudgetPeriod itself, the field is advanced in place; its budgetId is left unchanged.
     */
    public Budget computeNextBudgetPeriod(Budget currentBudget) {

        Calendar firstDateCalendar = Calendar.getInstance();
        Calendar lastDateCalendar = Calendar.getInstance();
        firstDateCalendar.setTimeInMillis(currentBudget.startDate * 1000L);
        lastDateCalendar.setTimeInMillis(currentBudget.endDate * 1000L);

        // A period counts as monthly only when it starts on the month's first day and ends on that
        // same month's last day. For example, the 1st to the 31st of a 31-day month becomes the
        // 1st to the last day of the next month, while the 1st to the 30th of that month takes the
        // custom branch.
        if ((firstDateCalendar.get(Calendar.YEAR) == lastDateCalendar.get(Calendar.YEAR)) && (firstDateCalendar.get(Calendar.MONTH) == lastDateCalendar.get(Calendar.MONTH)) &&
                // check the days to see if the users want monthly budget or custom period budget
                (firstDateCalendar.get(Calendar.DAY_OF_MONTH) == firstDateCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)) && (lastDateCalendar.get(Calendar.DAY_OF_MONTH) == firstDateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {

            // set month and day for first date calendar
            firstDateCalendar.add(Calendar.MONTH, 1);
            firstDateCalendar.set(Calendar.DATE, 1);

            // set the day for the last date calendar
            lastDateCalendar.setTimeInMillis(firstDateCalendar.getTimeInMillis());
            // The end copies the new start, time of day included, and then moves to that month's
            // last day.
            lastDateCalendar.set(Calendar.DAY_OF_MONTH, firstDateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        } else {
            // Calculate next budget period
            lastDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
            // A custom period restarts the day after the old end and keeps the old length. For
            // example, days 10 to 23 of a month give a new start on day 24 and an end 13 days
            // after that.
            firstDateCalendar.setTimeInMillis(lastDateCalendar.getTimeInMillis());
            // Period length in milliseconds: the second-based bounds differ by 13 days' worth of
            // seconds in the example, and that difference is multiplied by 1000.
            long numberOfDaysInSeconds = (currentBudget.endDate - currentBudget.startDate) * 1000L;
            long nextLastDate = firstDateCalendar.getTimeInMillis() + numberOfDaysInSeconds;
            lastDateCalendar.setTimeInMillis(nextLastDate);

        }

        // Converts back to seconds to match the int bound fields of Budget.
        Long nextFirstDateLong = firstDateCalendar.getTimeInMillis() / 1000;
        Long nextLastDateLong = lastDateCalendar.getTimeInMillis() / 1000;

        nextBudgetPeriod.startDate = nextFirstDateLong.intValue();
        nextBudgetPeriod.endDate = nextLastDateLong.intValue();


        return nextBudgetPeriod;
    }

    /**
     * Deletes the row's record, stores a JSON copy through PendingSyncDao.insertTrash, reloads the
     * list and offers undo in a snackbar. Types 124 and 38 are categories, saved with their
     * expenses or incomes nested as kind 1. Types 123 and 37 are single incomes, saved as kind 0.
     */
    public final void recallItem(BudgetItem item) {
        String itemName = item.name;
        // Stays null when no snapshot is saved, as with a type that matches no branch or a
        // category lookup that returns null. The snackbar is still shown and its undo listener
        // receives the null.
        Snapshot currentRecord = null;
        try {
            BudgetSectionDao categoryRepository = new BudgetSectionDao(appContext);
            IncomeRepository incomeDao = new IncomeRepository(appContext);
            ExpenseDao expenseRepository = new ExpenseDao(appContext);
            PendingSyncDao entryWriter = new PendingSyncDao(appContext);

            if (item.type == 124) { // expense category
                // The category and its expenses are read before the delete, so the snapshot holds
                // them as they stood before removal.
                Budget2 actualCategory = categoryRepository.findById((int) item.id);
                ArrayList<Expense2> expenses = expenseRepository.findByBudgetSection((int) item.id);
                // The delete call comes before the null check below; a missing category only skips
                // the snapshot.
                categoryRepository.delete(actualCategory);
                // make a backup if category is not null
                if (actualCategory != null) {
                    JSONObject categoryJsonObj = actualCategory.toJson();
                    JSONArray expensesJsonArray = new JSONArray();

                    // manually add the expense into the array
                    for (Expense2 ep : expenses) {
                        JSONObject eObject = ep.toJson();
                        expensesJsonArray.put(eObject);

                    }

                    // now add the array into category
                    try {
                        // Nesting the expenses under "expenses" keeps the category and its rows in
                        // one JSON object. If this put fails, it is logged and the category is
                        // stored without them.
                        categoryJsonObj.put("expenses", expensesJsonArray);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    // save the history record
                    currentRecord = new Snapshot();
                    currentRecord.path = categoryJsonObj.toString();
                    currentRecord.kind = 1;

                    // The trash row id is copied onto the record, so the record handed to the undo
                    // listener carries it.
                    long id = entryWriter.insertTrash(currentRecord);
                    currentRecord.id = id;
                }
            } else if ((item.type == 123) || (item.type == 37)) { // single income
                // Both single-income types are looked up by id in IncomeRepository and stored as
                // kind 0.
                Payment income = incomeDao.getById((int) item.id);
                incomeDao.delete(income);

                // save the history record
                currentRecord = new Snapshot();
                currentRecord.path = income.toJson().toString();
                currentRecord.kind = 0;

                long id = entryWriter.insertTrash(currentRecord);
                currentRecord.id = id;

            } else if (item.type == 38) { // income category
                Budget2 actualCategory = categoryRepository.findById((int) item.id);
                // Same order as the expense branch: read, delete, then snapshot with the
                // category's incomes nested under "incomes".
                ArrayList<Payment> incomes = incomeDao.getByCategory((int) item.id);
                categoryRepository.delete(actualCategory);
                // make a backup if category is not null
                if (actualCategory != null) {
                    JSONObject categoryJsonObj = actualCategory.toJson();
                    JSONArray incomesJsonArray = new JSONArray();

                    // manually add the incomes into the array
                    for (Payment ep : incomes) {
                        JSONObject eObject = ep.toJson();
                        incomesJsonArray.put(eObject);

                    }

                    // now add the array into category
                    try {
                        categoryJsonObj.put("incomes", incomesJsonArray);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    // save the history record
                    currentRecord = new Snapshot();
                    currentRecord.path = categoryJsonObj.toString();
                    currentRecord.kind = 1;

                    long id = entryWriter.insertTrash(currentRecord);
                    currentRecord.id = id;
                }
            }
        } catch (Exception e) {
            // A failure anywhere above is logged. The list is still reloaded and the snackbar
            // still shown.
            ErrorLogger.log(e);
        }

        loadBudgets();

        // ValueUtils.abbreviate shortens the item name before the localized action text is
        // appended.
        String message = ValueUtils.abbreviate(itemName) + " " + getStringById(R.string.recall_item_action);
        // A duration of 0 is Snackbar.LENGTH_LONG.
        final Snackbar snackbar = Snackbar.make(coordinatorLayout, message, 0);
        snackbar.setAction(getStringById(R.string.recall_item_undo), new UndoRecallListener(DashboardFragment.this, currentRecord));
        snackbar.setActionTextColor(0xFFFFFF00);
        snackbar.show();
    }

    /**
     * Deletes the opened budget on a background thread. It exports the budget to JSON with
     * BudgetSheetExporter, stores the JSON in the trash as a kind 3 snapshot, deletes the budget
     * and makes the most recent remaining budget the opened one. handleAction 103 starts it after
     * showing the progress bar.
     */
    public class SyncDataTask extends AsyncTask<Integer, Void, Integer> {
        SyncDataTask() {
        }

        @Override
        public Integer doInBackground(Integer... integers) {
            try {
                PendingSyncDao entryWriter = new PendingSyncDao(appContext);
                AppPreferences appPrefernce = new AppPreferences(appContext);
                MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(appContext);

                Budget currentBudget = budgetRepository.findBudget((int) appPrefernce.getRecentlyOpenedAccountId());
                // The export and trash insert run even when findBudget returns null; only the
                // delete and the reselection are guarded.
                JSONObject budgetJsonObj = new BudgetSheetExporter(appContext, (int) appPrefernce.getRecentlyOpenedAccountId(), 0, 0).toJson();

                Snapshot currentRecord = new Snapshot();
                currentRecord.path = budgetJsonObj.toString();
                currentRecord.kind = 3;

                entryWriter.insertTrash(currentRecord);

                // delete the budget
                if (currentBudget != null) {
                    budgetRepository.deleteBudget(currentBudget);

                    // now get the new budget and set it as current budget
                    ArrayList<Budget> allBudgets = budgetRepository.listRecentBudgets();
                    // The recent list is queried after the delete. With no budgets left, the
                    // opened id becomes 0, which loadBudgets treats as nothing opened.
                    if (allBudgets.size() > 0) {
                        appPrefernce.addRecentlyOpened(allBudgets.get(0).budgetId);
                    } else {
                        appPrefernce.addRecentlyOpened(0L);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Always returns 1, and onPostExecute does not use the value.
            return 1;
        }

        /**
         * Runs on the main thread after the delete. It hides the progress bar, sets
         * pref_warned_user_for_next_month to true in the iSaveMoney preferences file, notifies
         * BackupManager, then refreshes the drawer and reloads.
         */
        @Override
        public void onPostExecute(Integer aBoolean) {
            super.onPostExecute(aBoolean);

            if (progressBar != null ) progressBar.setVisibility(View.GONE);
            Context context = appContext;
            SharedPreferences prefs = context.getSharedPreferences("iSaveMoney", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            BackupManager backupManager = new BackupManager(context);

            prefsEditor.putBoolean("pref_warned_user_for_next_month", true);
            // commit writes synchronously, so the flag is stored before loadBudgets runs below.
            prefsEditor.commit();
            backupManager.dataChanged();

            // A screen left while the delete ran has nothing to refresh.
            if (!isAdded()) return;
            ((BaseBudgetActivity) getActivity()).refreshDrawerItems();

            loadBudgets();

        }
    }

    /**
     * Shows the list when the summary has any row. Otherwise it shows the empty view, including
     * when budgetSummary is still null. emptyView is bound in onViewCreated, so this must not run
     * before it.
     */
    public void updateEmptyState() {
        if (budgetSummary != null && budgetSummary.allItems.size() > 0) {
            budgetsWrapper.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            budgetsWrapper.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the dashboard, binds views to fields and wires the add, banner and collapse
     * controls. emptyView and the adapter are set up later, in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        backHandler.onBackHandled();

        // set up the month name
        monthNames = this.requireActivity().getResources().getStringArray(R.array.months_array);
        appPrefs = new AppPreferences(appContext);

        rootView = inflater.inflate(R.layout.fragment_budgets, container, false);
        budgetsRecyclerView = rootView.findViewById(R.id.listBudgets);
        budgetsWrapper = rootView.findViewById(R.id.listBudgetsWrapper);
        RelativeLayout actionBarLayout = rootView.findViewById(R.id.budget_action_bar);
        bottomLayout = rootView.findViewById(R.id.re_bottom);
        circleView = rootView.findViewById(R.id.circle_view);
        CustomArcView halfCircleView1 = rootView.findViewById(R.id.halfCircle1);
        halfCircleView2 = rootView.findViewById(R.id.halfCircle2);

        addButtonNormal = rootView.findViewById(R.id.add_button_normal);
        addButtonShadow = rootView.findViewById(R.id.add_button_shadow);
        bottomInsideIcon = rootView.findViewById(R.id.iv_bottom_inside);


        firstBudgetText = rootView.findViewById(R.id.text_first_budget);
        createBudgetButton = rootView.findViewById(R.id.create_budget);
        moreOptionsButton = rootView.findViewById(R.id.re_more_options);

        nextMonthWarningLayout = rootView.findViewById(R.id.warning_next_month);
        warningText = rootView.findViewById(R.id.text_warning);
        createNextButton = rootView.findViewById(R.id.button_create_next);
        createLaterButton = rootView.findViewById(R.id.button_create_later);

        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        progressBar = rootView.findViewById(R.id.in_progress);


        addExpenseButton = rootView.findViewById(R.id.add_expense);
        addIncomeButton = rootView.findViewById(R.id.add_income);
        addCategoryButton = rootView.findViewById(R.id.add_category);
        budgetNavBottom = rootView.findViewById(R.id.budgetNavBottom);

        // Each add button opens a destination in the host activity and logs an event through
        // FormatUtils.sendEvent.
        addExpenseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                ((BaseBudgetActivity) getActivity()).selectItem(3, bundle);

                FormatUtils.sendEvent("new_expense", 1, appContext);
            }
        });
        addIncomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Of the three forms, only the income form is given the opened budget id.
                bundle.putLong("budgetId", appPrefs.getRecentlyOpenedAccountId());
                ((BaseBudgetActivity) getActivity()).selectItem(4, bundle);

                FormatUtils.sendEvent("new_income", 2, appContext);
            }
        });
        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                ((BaseBudgetActivity) getActivity()).selectItem(5, bundle);

                FormatUtils.sendEvent("new_category", 3, appContext);
            }
        });

        // The empty listener makes the banner clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        nextMonthWarningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Asks whether to clone a budget or start an empty next period. Either answer hides the
        // banner and clears the warned flag through AppPreferences.
        createNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                dialogBuilder.setMessage(getStringById(R.string.next_month_clone_message));

                DialogInterface.OnClickListener cloneOption = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent cloneBudgetIntent = new Intent(requireActivity(), CloneBudgetActivity.class);
                        startActivity(cloneBudgetIntent);
                        FormatUtils.sendEvent("clone_budget", 24, requireContext());

                        nextMonthWarningLayout.setVisibility(View.GONE);
                        appPrefs.setWarnedUserForNextMonth(false);
                    }
                };

                DialogInterface.OnClickListener newOption = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // create new BundlePackage to hold first date and last date
                        Bundle bundle = new Bundle();
                        // Reads the dates computeNextBudgetPeriod wrote when the banner was shown.
                        // The id is that of the budget the new period follows.
                        bundle.putInt("start_date", nextBudgetPeriod.startDate);
                        bundle.putInt("end_date", nextBudgetPeriod.endDate);
                        bundle.putInt("budget_id", (int) nextBudgetPeriod.budgetId);

                        ((BaseBudgetActivity) getActivity()).selectItem(1, bundle);
                        FormatUtils.sendEvent("create_next_budget", 154, appContext);

                        nextMonthWarningLayout.setVisibility(View.GONE);
                        appPrefs.setWarnedUserForNextMonth(false);
                    }
                };

                dialogBuilder.setPositiveButton(getStringById(R.string.next_month_clone_yes), cloneOption);
                dialogBuilder.setNegativeButton(getStringById(R.string.next_month_clone_no), newOption);


                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });

        createLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner and clears the warned flag through AppPreferences, with nothing
                // created.
                nextMonthWarningLayout.setVisibility(View.GONE);
                appPrefs.setWarnedUserForNextMonth(false);
            }
        });

        // 41 degrees is the icon angle for the expanded state; the collapsed branch below sets it
        // back to 0.
        bottomInsideIcon.setRotation(41);


        // check the keep hiding state of main button
        if (appPrefs.preferences.getBoolean("pref_main_button_status", true)) {
            mainButtonExpanded = true;
            addButtonShadow.setVisibility(View.GONE);
            addButtonNormal.setVisibility(View.VISIBLE);
        } else {
            // Collapsed state: the shadow button is shown, the arc is turned -180 degrees, and
            // both bottom bars are shifted right by the nav bar width and hidden.
            mainButtonExpanded = false;
            addButtonShadow.setVisibility(View.VISIBLE);
            addButtonNormal.setVisibility(View.GONE);

            bottomInsideIcon.setRotation(0);
            halfCircleView2.setRotation(-180);
            bottomLayout.setTranslationX(budgetNavBottom.getWidth());
            bottomLayout.setVisibility(View.GONE);
            budgetNavBottom.setTranslationX(budgetNavBottom.getWidth());
            budgetNavBottom.setVisibility(View.GONE);
        }


        circleView.setOnClickListener(new CircleClickListener(DashboardFragment.this));

        return rootView;
    }


    /**
     * Rebuilds every row for the opened budget, then refreshes the title, the list and the
     * prompts. If the opened id yields rows, it fills the list and runs the pending-action,
     * feedback, backup-reminder and next-period checks. Otherwise it opens the most recent budget
     * and calls itself again, or shows the empty state when no budget exists.
     */
    public final void loadBudgets() {
        // reload the list and update the list with the amount changes

        ArrayList<Budget> allBudgets;
        ArrayList<BudgetItem> mergedBudgets = null;

        budgetSummary = new BudgetSummary(requireContext());
        String totalIncomeLabel = getString(R.string.budget_total_income);
        String totalSpentLabel = getString(R.string.budget_total_spent);
        // New lists on every call, so rows from an earlier load never carry over.
        budgetSummary.summaryItems = new ArrayList<>();
        budgetSummary.incomeItems = new ArrayList<>();
        budgetSummary.incomeTotalItems = new ArrayList<>();
        budgetSummary.expenseItems = new ArrayList<>();
        budgetSummary.expenseTotalItems = new ArrayList<>();

        int budgetId = (int) budgetSummary.preferences.getRecentlyOpenedAccountId();
        // The assignment inside the condition runs the lookup only for a non-zero id.
        if (budgetId != 0 && (allBudgets = budgetSummary.budgetRepository.listBudgetsById(budgetId)).size() > 0) {
            Budget budget = budgetSummary.currentBudget = allBudgets.get(0);

            // store the time of the last update of this budget
            MonthlyBudgetDao budgetRepository = budgetSummary.budgetRepository;
            SQLiteDatabase database = new SaveMoneyDbHelper(budgetRepository.context).getReadableDatabase();
            // Each open stamps the budget's last_update column with the current time in seconds,
            // then tells BackupManager the data changed.
            long now = System.currentTimeMillis() / 1000L;
            ContentValues values = new ContentValues();
            values.put("last_update", now);
            database.update("monthly_budgets", values, "_id = ?", new String[]{String.valueOf((int) budget.budgetId)});
            if (database.isOpen()) {
                database.close();
            }
            budgetRepository.backupManager.dataChanged();

            ArrayList<Payment> incomes = budgetSummary.incomeRepository.getByMonthlyBudget(budgetId);
            ArrayList<Budget2> expenseCategories = budgetSummary.categoryRepository.listByBudget(budgetId, 0);
            ArrayList<Budget2> incomeCategories = budgetSummary.categoryRepository.listByBudget(budgetId, 1);
            budgetSummary.totalIncome = 0.0;
            budgetSummary.totalSpent = 0.0;
            budgetSummary.totalBudgeted = 0.0;

            // incomes that are not part of a category
            for (int i = 0; i < incomes.size(); i++) {
                BudgetItem item = new BudgetItem();
                Payment income = incomes.get(i);
                item.id = income.id;
                item.budgetId = income.monthlyBudgetId;
                item.name = income.title;
                item.amount = income.amount;
                item.budgeted = income.amount;
                item.dateLabel = FormatUtils.formatDate(income.transactionDate * 1000L, budgetSummary.preferences.getDateFormat());
                item.type = 123;
                item.position = income.rank;
                // Every income builds an item, but only incomes with categoryId 0 or below are
                // listed and added to the total. Categorised incomes count through their
                // category's sum below. For example, 100 uncategorised plus 50 in category A gives
                // one income row, a row for A with 50 received, and totalIncome 150.
                if (income.categoryId <= 0) {
                    budgetSummary.incomeItems.add(item);
                    budgetSummary.totalIncome = income.amount + budgetSummary.totalIncome;
                }
            }

            for (Budget2 category : incomeCategories) {
                BudgetItem item = new BudgetItem();
                long categoryId = item.id = category.id;
                item.name = category.title;
                item.budgeted = category.amount;
                item.position = category.rank;
                item.type = 38;
                // The category's summed incomes, not its budgeted amount, are what enter
                // totalIncome.
                item.receivedAmount = budgetSummary.incomeRepository.sumByCategory((int) categoryId);
                budgetSummary.totalIncome = budgetSummary.totalIncome + item.receivedAmount;
                budgetSummary.incomeItems.add(item);
            }

            // The income header row, type 29, exists only when there is at least one income row.
            // Its open state comes from pref_opened_incomes_section.
            if (budgetSummary.incomeItems.size() > 0) {
                BudgetItem item = new BudgetItem();
                item.id = 0L;
                item.name = totalIncomeLabel;
                item.amount = budgetSummary.totalIncome;
                item.budgeted = budgetSummary.totalIncome;
                item.type = 29;
                item.isHeader = true;
                item.expanded = budgetSummary.preferences.preferences.getBoolean("pref_opened_incomes_section", true);
                budgetSummary.incomeTotalItems.add(item);
            }

            for (int i = 0; i < expenseCategories.size(); i++) {
                BudgetItem item = new BudgetItem();
                Budget2 category = expenseCategories.get(i);
                long categoryId = item.id = category.id;
                item.name = category.title;
                item.budgeted = category.amount;
                item.position = category.rank;
                item.spent = budgetSummary.expenseRepository.sumByBudgetSection((int) categoryId);
                // With pref_use_spent_amount on, which is the default, a category whose amount is
                // 0 or less adds its spent amount instead. For example, amounts 0 and 200 with
                // spending 30 and 250 give totalBudgeted 230 when on and 200 when off.
                if (budgetSummary.preferences.preferences.getBoolean("pref_use_spent_amount", true)) {
                    // categories without a budget count with their spent amount
                    budgetSummary.totalBudgeted = budgetSummary.totalBudgeted + (category.amount <= 0.0 ? item.spent : item.budgeted);
                } else {
                    budgetSummary.totalBudgeted = budgetSummary.totalBudgeted + category.amount;
                }
                // totalSpent adds every category's spending, whatever its budget.
                budgetSummary.totalSpent = budgetSummary.totalSpent + item.spent;
                item.type = 124;
                budgetSummary.expenseItems.add(item);
            }

            if (budgetSummary.expenseItems.size() > 0) {
                BudgetItem item = new BudgetItem();
                item.id = 0L;
                item.name = totalSpentLabel;
                item.amount = budgetSummary.totalSpent;
                item.budgeted = budgetSummary.totalSpent;
                item.type = 30;
                item.isHeader = true;
                item.expanded = budgetSummary.preferences.preferences.getBoolean("pref_opened_expenses_section", true);
                budgetSummary.expenseTotalItems.add(item);
            }

            // The summary row, type 31, is built whenever a budget is found. It carries the three
            // totals and the income and expense row counts.
            BudgetItem summaryItem = new BudgetItem();
            summaryItem.amount = budgetSummary.totalIncome;
            summaryItem.spent = budgetSummary.totalSpent;
            summaryItem.budgeted = budgetSummary.totalBudgeted;
            summaryItem.type = 31;
            summaryItem.isHeader = true;
            summaryItem.incomeCount = budgetSummary.incomeItems.size();
            summaryItem.budgetCount = budgetSummary.expenseItems.size();
            budgetSummary.summaryItems.add(summaryItem);

            // BudgetSummary.buildItems merges the lists filled above into the adapter's rows.
            mergedBudgets = budgetSummary.buildItems();
        }

        // An empty merge is handled like a missing budget and goes to the else branch.
        if ((mergedBudgets != null) && (mergedBudgets.size() > 0)) {
            currentBudgetPeriod = budgetSummary.currentBudget;


            ((BaseBudgetActivity) getActivity()).refreshDrawerItems();

            currentPeriodLabel = DateFormatter.getDisplayTimeText(currentBudgetPeriod.toSummary(), requireContext());
            backHandler.setActionBarTitle(currentPeriodLabel, true);
            ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{29});

            budgetAdapter.items = mergedBudgets;
            budgetAdapter.notifyDataSetChanged();
            updateEmptyState();

            backHandler.onKeyboardVisibility(true);

            boolean intentHandled = false;

            // A pending action from the host activity opens its form directly. That also skips the
            // dialog and banner checks below for this load.
            String action = ((BaseBudgetActivity) getActivity()).getPendingAction();

            switch (action) {
                case "new_expense":
                    intentHandled = true;
                    Bundle bundle = new Bundle();
                    ((BaseBudgetActivity) getActivity()).selectItem(3, bundle);
                    break;
                case "new_income":
                    intentHandled = true;
                    Bundle incomeBundle = new Bundle();
                    ((BaseBudgetActivity) getActivity()).selectItem(4, incomeBundle);
                    break;
                case "recurring_transaction_fail":
                    intentHandled = true;
                    Bundle extraBundle = new Bundle();
                    ((BaseBudgetActivity) getActivity()).selectItem(153, extraBundle);
                    break;
                default:
                    break;
            }

            if (!intentHandled) {
                // check to see if we need to show the ask review dialog
                if ((appPrefs.preferences.getInt("number_of_expenses", 0) >= 20) && (!appPrefs.preferences.getBoolean("pref_asked_feedback", false))) {
                    Bundle askFeedbackBundle = new Bundle();

                    AskFeedBackDialog askFeedBackDialog = new AskFeedBackDialog();
                    askFeedBackDialog.setArguments(askFeedbackBundle);

                    askFeedBackDialog.show(getParentFragmentManager(), "AskFeedBack");

                    FormatUtils.sendEvent("request_feedback", 22, appContext);

                } else if (((appPrefs.preferences.getInt("number_of_expenses", 0) > 0) || (appPrefs.preferences.getInt("number_of_incomes", 0) > 0))
                        && (appPrefs.getLastBackupDateTime() + (1000 * 60 * 60 * 24 * 7) < Calendar.getInstance().getTimeInMillis())) {

                    // Reached only with at least one recorded expense or income and a last backup
                    // more than 7 days (604,800,000 ms) old. A stored 0 means no reminder yet: it
                    // is set to now, so the first eligible load only starts the one-day wait.
                    long lastReminder = appPrefs.preferences.getLong("pref_last_backup_reminder", 0);

                    if (lastReminder == 0) {
                        appPrefs.setLastBackupReminder(Calendar.getInstance().getTimeInMillis());
                        lastReminder = Calendar.getInstance().getTimeInMillis();
                    }

                    // Only display the reminder dialog once a day
                    if (lastReminder + (1000 * 60 * 60 * 24) < Calendar.getInstance().getTimeInMillis()) {
                        // The dialog is shown unless pref_no_remind_backup ("don't remind me") is
                        // true. After it is shown, the daily timer restarts.
                        if (!appPrefs.preferences.getBoolean("pref_no_remind_backup", false)) {
                            // Ask to remind the user to back up
                            Calendar startingCalendar = Calendar.getInstance();
                            // Days since the last backup are counted between the two calendar
                            // dates at midnight, ignoring the time of day. For example, a backup
                            // on the 1st at 23:00 checked on the 10th at 08:00 gives 9.
                            startingCalendar.setTimeInMillis(appPrefs.getLastBackupDateTime());
                            Calendar nowCalendar = Calendar.getInstance();

                            int year = startingCalendar.get(Calendar.YEAR);
                            int month = startingCalendar.get(Calendar.MONTH);
                            int day = startingCalendar.get(Calendar.DAY_OF_MONTH);

                            int nowY = nowCalendar.get(Calendar.YEAR);
                            int nowM = nowCalendar.get(Calendar.MONTH);
                            int nowD = nowCalendar.get(Calendar.DAY_OF_MONTH);

                            Calendar date = Calendar.getInstance();
                            Calendar date2 = Calendar.getInstance();
                            date.clear();
                            date.set(year, month, day);
                            date2.clear();
                            date2.set(nowY, nowM, nowD);

                            // Get the represented date in milliseconds
                            long millis1 = date.getTimeInMillis();
                            // Rounding the millisecond difference divided by one day absorbs the
                            // hour that a daylight-saving change adds or removes between the two
                            // midnights.
                            long millis2 = date2.getTimeInMillis();

                            // Calculate difference in milliseconds
                            long diff = millis2 - millis1;

                            // Calculate difference in days
                            int diffDays = Math.round(diff / (24 * 60 * 60 * 1000F));

                            // show the back up notice
                            BackupReminderDialog reminderDialog = new BackupReminderDialog(diffDays);
                            reminderDialog.callback = new BackupReminderCallback(DashboardFragment.this);
                            reminderDialog.show(getParentFragmentManager(), "BackupReminder");
                            // reset the date of the last notification
                            appPrefs.setLastBackupReminder(Calendar.getInstance().getTimeInMillis());
                        }
                    }

                }

                // check the number of budgets
                MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(appContext);
                // Active budgets decide the banner. With one, it is copied; with several, the one
                // with the latest endDate wins, and on a tie the earlier one in the list is kept.
                ArrayList<Budget> budgetList = budgetRepository.listActiveBudgets();
                if (budgetList.size() > 0) {
                    if (budgetList.size() == 1) {
                        nextBudgetPeriod = new Budget();
                        nextBudgetPeriod.startDate = budgetList.get(0).startDate;
                        nextBudgetPeriod.endDate = budgetList.get(0).endDate;
                        nextBudgetPeriod.budgetId = budgetList.get(0).budgetId;
                    } else {

                        // Get next budget period
                        nextBudgetPeriod = new Budget();
                        // Zeroed bounds let any real endDate win the first comparison.
                        nextBudgetPeriod.startDate = 0;
                        nextBudgetPeriod.endDate = 0;

                        // find the budget that ends last
                        for (Budget budget : budgetList) {
                            if (budget.endDate > nextBudgetPeriod.endDate) {
                                nextBudgetPeriod.startDate = budget.startDate;
                                nextBudgetPeriod.endDate = budget.endDate;
                                nextBudgetPeriod.budgetId = budget.budgetId;
                            }
                        }
                    }

                    // The banner checks run only while pref_warned_user_for_next_month is true,
                    // which is its value when unset.
                    if (appPrefs.preferences.getBoolean("pref_warned_user_for_next_month", true)) {
                        String logOutput = nextBudgetPeriod.startDate + " .... " + nextBudgetPeriod.endDate;
                        if (logOutput != null) Log.v("CalculateNextMonth", logOutput);

                        int warningType; // 0: no warning, 1: period ends soon, 2: period has ended
                        long today = Calendar.getInstance().getTimeInMillis();

                        // Stored seconds are widened to long milliseconds. A period that has not
                        // started gives type 0, one that has ended gives 2, and one ending within
                        // five days (432,000,000 ms) gives 1; an end three days ahead gives 1.
                        if (today >= (1000L * (long) nextBudgetPeriod.startDate)) {
                            long periodEnd = 1000L * (long) nextBudgetPeriod.endDate;
                            if (periodEnd < today) {
                                warningType = 2;
                            } else if (periodEnd <= today + (1000 * 60 * 60 * 24 * 5)) {
                                warningType = 1;
                            } else {
                                warningType = 0;
                            }
                        } else {
                            warningType = 0;
                        }

                        // Both warning types advance nextBudgetPeriod to the following period and
                        // show the banner; they differ only in message. [period] is replaced with
                        // that period's display text.
                        if (warningType == 1) {
                            nextBudgetPeriod = computeNextBudgetPeriod(nextBudgetPeriod);
                            nextMonthWarningLayout.setVisibility(View.VISIBLE);
                            warningText.setText(getStringById(R.string.next_month_warning_message).replace("[period]", DateFormatter.getDisplayTimeText(nextBudgetPeriod.toSummary(), appContext)));
                            logOutput = nextBudgetPeriod.startDate + " -/- " + nextBudgetPeriod.endDate;
                            if (logOutput != null) Log.v("CalculateNextMonth", logOutput);
                        } else if (warningType == 2) {
                            nextBudgetPeriod = computeNextBudgetPeriod(nextBudgetPeriod);
                            nextMonthWarningLayout.setVisibility(View.VISIBLE);
                            warningText.setText(getStringById(R.string.next_month_warning_message_2).replace("[period]", DateFormatter.getDisplayTimeText(nextBudgetPeriod.toSummary(), appContext)));
                            logOutput = nextBudgetPeriod.startDate + " -/- " + nextBudgetPeriod.endDate;
                            if (logOutput != null) Log.v("CalculateNextMonth", logOutput);
                        } // nothing to show if the warning is 0
                    }
                }
            }
        } else {

            // Reached when the opened id is 0, names no budget, or produces no rows.
            backHandler.onKeyboardVisibility(false);

            // Check to see if we have budget
            MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(requireContext());
            ArrayList<Budget> budgetList = budgetRepository.listRecentBudgets();
            // When a budget exists, it becomes the opened one and the recursive call fills the
            // list. With none, the no-budget title and the empty view are shown.
            if (budgetList.size() > 0) {
                appPrefs.addRecentlyOpened(budgetList.get(0).budgetId);
                loadBudgets();
            } else {
                backHandler.setActionBarTitle(getStringById(R.string.no_budget_found), false);
                ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{});

                budgetsWrapper.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the adapter's current order into the position column of incomes and budget_sections.
     * The index counts every row, headers and the summary included, so stored positions have gaps.
     * For example, rows [summary, header, income, income, header, category] store 2, 3 and 5.
     * currentBudgetPeriod must be set.
     */
    public void saveItemPositions() {
        Log.v("SORT_ORDER", ":* 8");

        // store the sort order of the current budget
        MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(requireContext());
        // Touches the budget and sets the in-memory sort type to 8 before the rows are written.
        budgetRepository.touchBudget((int) currentBudgetPeriod.budgetId);
        currentBudgetPeriod.sortType = 8;

        IncomeRepository incomeDao = new IncomeRepository(appContext);
        BudgetSectionDao categoryRepository = new BudgetSectionDao(appContext);
        int position = 0;

        for (BudgetItem item : budgetAdapter.items) {
            if ((item.type == 123) || (item.type == 37)) {
                // Each row opens, updates and closes its own database connection, then notifies
                // BackupManager.
                SQLiteDatabase database = new SaveMoneyDbHelper((Context) incomeDao.context).getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("position", position);
                database.update("incomes", values, "_id = ?", new String[]{String.valueOf(item.id)});
                if (database.isOpen()) {
                    database.close();
                }
                ((BackupManager) incomeDao.backupManager).dataChanged();
            } else if ((item.type == 124) || (item.type == 38)) {
                SQLiteDatabase database = new SaveMoneyDbHelper(categoryRepository.context).getReadableDatabase();
                ContentValues values = new ContentValues();
                values.put("position", position);
                database.update("budget_sections", values, "_id = ?", new String[]{String.valueOf(item.id)});
                if (database.isOpen()) {
                    database.close();
                }
                categoryRepository.backupManager.dataChanged();
            }
            position++;
        }

    }

    /**
     * Sort toggles pref_sort_alpha between 1 and 0, treating a missing value as 1, commits it,
     * notifies backup and reloads. Search opens destination 176 with an empty bundle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        Log.v("iSaveMoney", "Menu: " + id);

        if (id == R.id.action_sort) {
            // toggle the sort preference
            if (appPrefs.preferences.getLong("pref_sort_alpha", 1) == 1) {
                appPrefs.editor.putLong("pref_sort_alpha", 0);
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            } else {
                appPrefs.editor.putLong("pref_sort_alpha", 1);
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            }

            loadBudgets();
            return true;
        } else if (id == R.id.action_search) {
            ((BaseBudgetActivity) getActivity()).selectItem(176, new Bundle());
        }

        return false;
    }

    /**
     * Reloads on every resume, so changes made on other screens appear on return.
     */
    @Override
    public void onResume() {
        // Reload budgets ...
        super.onResume();

        loadBudgets();
    }

    /**
     * Registers this fragment with backHandler. When pref_new_recurring_transaction_added is set,
     * a positive pending count from ScheduleDao goes to onTitleSet, and a count of 0 calls
     * onKeyboardHidden instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        backHandler.setCurrentFragment(this);
        if (appPrefs.preferences.getBoolean("pref_new_recurring_transaction_added", false)) {
            ScheduleDao rRepository = new ScheduleDao(appContext);

            int count = rRepository.getPendingCount();
            if (count > 0) {
                backHandler.onTitleSet(Integer.toString(count));
            } else {
                backHandler.onKeyboardHidden();
            }
        }
    }

    /**
     * Writes a pending drag reorder before the screen leaves, then touches the opened budget once
     * more after the positions are saved.
     */
    @Override
    public void onPause() {
        super.onPause();
        backHandler.onKeyboardHidden();

        // Save item position
        if (sortPending) {
            saveItemPositions();
            MonthlyBudgetDao budgetRepository = new MonthlyBudgetDao(requireContext());
            budgetRepository.touchBudget((int) appPrefs.getRecentlyOpenedAccountId());
        }
    }

    /**
     * Binds emptyView, wires the header buttons and builds the list: an empty adapter, a
     * SwipeController that allows drag in four directions and swipe left or right, an
     * ItemTouchHelper shared with the adapter, a bottom spacing decoration and a gesture listener.
     * It runs before onResume, whose loadBudgets call fills the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        ((BaseBudgetActivity) getActivity()).setOptionButtons(new int[]{29});
        this.emptyView = view.findViewById(R.id.empty_recyclerView);
        moreOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseBudgetActivity) getActivity()).onActionButtonClicked();
                FormatUtils.sendEvent("open_actionsheet", moreOptionsButton.getId(), appContext);
            }
        });
        createBudgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                ((BaseBudgetActivity) getActivity()).selectItem(1, bundle);
                FormatUtils.sendEvent("new_first_budget", 101, appContext);
            }
        });
        // The first-budget prompt replaces [month] with the current full month name and four-digit
        // year in the default locale.
        firstBudgetText.setText((getStringById(R.string.create_first_budget).replace("[month]", new SimpleDateFormat("MMMM yyyy").format(new Date(Calendar.getInstance().getTimeInMillis())))));


        // Set up the RecyclerView
        RecyclerView recyclerView = budgetsRecyclerView;
        ArrayList<BudgetItem> allItems = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        budgetAdapter = new BudgetSectionsAdapter(allItems, requireContext());
        recyclerView.setAdapter(budgetAdapter);

        swipeController = new SwipeController(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, DashboardFragment.this, new ItemSwipeHandler(DashboardFragment.this));
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        budgetAdapter.setTouchHelper(itemTouchHelper);
        int bottomOffset = (int) getResources().getDimension(R.dimen.bottom_offset_dp);
        SpaceItemDecoration bottomOffsetDecoration = new SpaceItemDecoration(bottomOffset);
        recyclerView.addItemDecoration(bottomOffsetDecoration);

        swipeController.stateListener = new SwipeStateListener(this);

        ItemTouchListener gestureHelper = new ItemTouchListener(requireActivity(), new GestureCallback(this));
        recyclerView.addOnItemTouchListener(gestureHelper);



    }

    /** A row dragged one place: the adapter moves it within its section, to be saved on pause. */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        budgetAdapter.itemDragged(fromPosition, toPosition);
        sortPending = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getTitleText() {
        return "DashboardFragment";
    }
}
