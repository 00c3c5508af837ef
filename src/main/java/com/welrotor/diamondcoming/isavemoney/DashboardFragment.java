/*
 * Shows the selected budget period as a scrollable dashboard: one summary row, an income section
 * and an expense section, each made of a total header followed by its rows when the section is
 * open. loadView reads the budget's incomes and expenses through the repositories into the shared
 * fields summaryItems, incomeSection, incomeItems, expenseSection and expenseItems.
 * buildDisplayList then sorts those lists and flattens them into displayList, which setupList or
 * sectionsAdapter.reset puts on screen, so after a data change the code runs loadView first and
 * buildDisplayList second. Taps, swipes and dialog results open editors, label pickers and sort
 * settings, delete rows with an undo backup, or write new label ids and positions straight to the
 * database before reloading. warnUser and the banner buttons work out and offer the budget period
 * that comes after the latest one.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d0.z;

import com.welrotor.diamondcoming.isavemoney.Dialog.AskFeedBackDialog;
import com.welrotor.diamondcoming.isavemoney.Dialog.AskToShareDialog;
import com.welrotor.diamondcoming.isavemoney.Dialog.DLPickerBox;
import com.welrotor.diamondcoming.isavemoney.Dialog.DisplayPreference;
import com.welrotor.diamondcoming.isavemoney.Dialog.TransferFundsDialog;
import com.welrotor.diamondcoming.isavemoney.budget.DaybookActivity;
import com.welrotor.diamondcoming.isavemoney.budget.HelpProvisionalBudgetDialog;
import com.welrotor.diamondcoming.isavemoney.listadapters.BudgetSectionsAdapter;
import com.welrotor.diamondcoming.isavemoney.utils.BudgetBackup;
import com.pelrivel.checkoutmodule.dialog.AskUpgradeDialog;
import com.pelrivel.ismbasescreens.base.BaseFragment;
import com.pelrivel.ismbasescreens.base.ConfirmDialog;
import com.pelrivel.ismbasescreens.base.ConfirmMsgDialog;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.pelrivel.sharedfeatures.categoryforms.CategoryDetailsActivity;
import com.pelrivel.sharedfeatures.categoryforms.NewCategoryActivity;
import com.pelrivel.sharedfeatures.expenseforms.NewExpenseActivity;
import com.pelrivel.sharedfeatures.incomeforms.NewIncomeActivity;
import com.pelrivel.sharedfeatures.labels.LabelForm;
import com.pelrivel.sharedfeatures.labels.LabelPickerDialog;
import com.google.android.material.snackbar.Snackbar;

import app.actions.dashboard.undo.UndoDeleteListener;
import app.shared.base.host.HostActivityInterface;
import app.shared.data.db.BackupRepository;
import app.shared.data.db.BudgetDbHelper;
import app.shared.data.db.BudgetPeriodRepository;
import app.shared.data.db.CategoryRepository;
import app.shared.data.db.ExpenseItemRepository;
import app.shared.data.db.ExpenseRepository;
import app.shared.data.db.IncomeRepository;
import app.shared.data.db.RecurringRepository;
import app.shared.data.model.AccountItem;
import app.shared.data.model.BackupRecord;
import app.shared.data.model.Budget;
import app.shared.data.model.BudgetElement;
import app.shared.data.model.BudgetSection;
import app.shared.data.model.Category;
import app.shared.data.model.Expense;
import app.shared.data.model.ExpenseItem;
import app.shared.data.model.Income;
import app.shared.data.model.ResearchTransaction;
import app.shared.data.prefs.AppPreferences;
import app.shared.data.sort.TitleComparator;
import app.shared.data.sort.TitleReverseComparator;
import app.common.ui.SpaceItemDecoration;
import app.shared.ui.dialogs.DialogPositiveListener;
import app.shared.ui.list.DragSwipeCallback;
import app.shared.ui.list.OnItemClickListener;
import app.shared.ui.list.RecyclerItemClickListener;
import app.shared.ui.list.SwipeableViewHolder;
import app.shared.ui.logging.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SwipeListener so that the DragSwipeCallback built in setupList reports finished
 * swipes to onSwiped.
 */
public class DashboardFragment extends BaseFragment implements DragSwipeCallback.SwipeListener {

    /**
     * Filled from the months_array resource in onCreateView.
     */
    public String[] monthNames;
    /**
     * Shown by dialogResponse action 103 while BackupTask runs, and dismissed in
     * BackupTask.onPostExecute if it is still showing.
     */
    public ProgressDialog progressDialog;

    /**
     * Scales by the logical density. Example: 32 dp at density 2 gives round(32 * 2) = 64 px.
     */
    public final int dpToPixels(int dp) {
        DisplayMetrics displayMetrics = getResource().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }
    /**
     * Period name put in the host title by loadView.
     */
    public String titleText = "";
    public View rootView;
    public RecyclerView budgetList;
    public FrameLayout budgetListWrapper;
    public LinearLayout emptyView;
    public LinearLayout actionBar;
    public Button addExpenseButton;
    public Button addIncomeButton;
    public Button addCategoryButton;
    public Button moreOptionsButton;

    public TextView firstBudgetText;
    public Button createBudgetButton;
    /**
     * When true, onStop writes the adapter's current row order through savePositions and switches
     * to custom sort type 8. The drag-done tap saves the order itself and clears this flag.
     */
    public boolean needsSave = false;
    /**
     * Limits askForFeedBack to one dialog for the life of this fragment instance, even though
     * loadView may ask again on every reload.
     */
    private boolean feedbackAsked = false;


    /**
     * Created in setupList; it carries drag and swipe events from the ItemTouchHelper back to this
     * fragment.
     */
    public DragSwipeCallback dragCallback = null;
    public AppPreferences appPrefs;

    public FrameLayout nextMonthWarningView;
    public TextView warningText;
    public Button createNextButton;
    public Button createLaterButton;
    /**
     * First holds a copy of the budget period with the greatest endDate, found by warnUser.
     * calculateNextMonth then overwrites its dates in place with the following period. The
     * banner's create-next buttons read its dates and id, so they rely on warnUser having run.
     */
    public Budget nextMonthPeriod;

    /**
     * Holds the single type-31 summary row once loadView has loaded a budget, and is empty when no
     * budget is loaded.
     */
    public ArrayList<BudgetElement> summaryItems;
    /**
     * One type-123 row per income of the budget. buildDisplayList sorts this list in place, and
     * groupIncomesByCategory may change the types of its elements.
     */
    public ArrayList<BudgetElement> incomeItems;
    /**
     * Either empty or one type-29 income total header. Its isOpen flag decides whether the income
     * rows are shown.
     */
    public ArrayList<BudgetElement> incomeSection;

    /**
     * One row per expense, with type 124 or 32, the spent amount, the planned amount and a
     * progress bar width.
     */
    public ArrayList<BudgetElement> expenseItems;
    /**
     * Either empty or one type-30 expense total header. Its isOpen flag decides whether the
     * expense rows are shown.
     */
    public ArrayList<BudgetElement> expenseSection;

    /**
     * The flattened rows last built by buildDisplayList or refreshSections, in the order the
     * adapter shows them.
     */
    public ArrayList<BudgetElement> displayList;

    /**
     * Created by setupList. Every later refresh hands it a new list through reset instead of
     * building a new adapter.
     */
    public BudgetSectionsAdapter sectionsAdapter;
    /**
     * The view the undo snackbar is attached to.
     */
    public FrameLayout coordinatorLayout;

    /**
     * Load the action bar background for the selected theme.
     */
    public Drawable loadBackgroundImage() {
        // From API 23 on, the getDrawable overload that takes a theme is used; older versions use
        // the one-argument form. Theme indexes 1, 2 and 3 each pick their own tray drawable, and
        // any other index, 0 included, falls back to the sunflower tray.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return appPrefs.getThemeIndex() == 1 ? getResources().getDrawable(R.drawable.round_button_tray_darkgrey, null) :
                    appPrefs.getThemeIndex() == 2 ? getResources().getDrawable(R.drawable.round_button_tray_lavander, null) :
                            appPrefs.getThemeIndex() == 3 ? getResources().getDrawable(R.drawable.round_button_tray_bluejeans, null) :
                                    getResources().getDrawable(R.drawable.round_button_tray_sunflower, null);

        } else{
            return appPrefs.getThemeIndex() == 1 ? getResources().getDrawable(R.drawable.round_button_tray_darkgrey) :
                    appPrefs.getThemeIndex() == 2 ? getResources().getDrawable(R.drawable.round_button_tray_lavander) :
                            appPrefs.getThemeIndex() == 3 ? getResources().getDrawable(R.drawable.round_button_tray_bluejeans) :
                                    getResources().getDrawable(R.drawable.round_button_tray_sunflower);

        }
    }


    /**
     * Binds the list to a new BudgetSectionsAdapter over elementArrayList, adds drag and swipe
     * handling, and routes taps by the id of the child view that was touched. Each call adds
     * another item decoration and touch listener, which is why refreshes go through
     * sectionsAdapter.reset rather than calling this again.
     */
    public final void setupList(RecyclerView recyclerView, ArrayList<BudgetElement> elementArrayList){

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        sectionsAdapter = new BudgetSectionsAdapter(elementArrayList, this.getAppContext());
        recyclerView.setAdapter(sectionsAdapter);

        // Drags are allowed in all four directions and swipes only left and right. Swipe results
        // reach onSwiped through this fragment, and the move and drop listeners are empty
        // anonymous implementations.
        dragCallback = new DragSwipeCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this,
                new DragSwipeCallback.MoveListener(){ });

        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        sectionsAdapter.setTouchHelper(touchHelper);

        dragCallback.dropListener = new DragSwipeCallback.DropListener() {};
        // getDimension returns the value already converted to pixels, so no density scaling is
        // applied here. The cast drops any fraction, for example 56.7 becomes 56.
        float bottomOffsetDps = getResources().getDimension(R.dimen.bottom_offset_dp);
        int bottomOffsetPixels = (int) bottomOffsetDps;

        recyclerView.addItemDecoration(new SpaceItemDecoration(bottomOffsetPixels));

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                    Log.v("Itemposition",": "+position);
                // Positions outside 0 to getItemCount()-1 are dropped before any getBudgetElement
                // lookup, so a tap on a row that has since been removed does nothing.
                if (position < 0) return;

                if (position >= sectionsAdapter.getItemCount()) return;
                // The swipe hint row. The gesture is recorded as learned through setLearnedSwipe
                // and through the pref_learned_swipe_income key, the preferences are committed,
                // the backup manager is told the data changed, and then the hint row is removed
                // from the adapter.
                if(view.getId() == R.id.learned_wipe_delete){
                    appPrefs.setLearnedSwipe(true);
                    appPrefs.editor.putBoolean("pref_learned_swipe_income", true);
                    appPrefs.editor.commit();
                    appPrefs.backupManager.dataChanged();
                    sectionsAdapter.remove(position);
                }  else if  (view.getId() == R.id.state_indicator) {

                    BudgetElement budgetElement = sectionsAdapter.getBudgetElement(position);
                    if (budgetElement.type == 30) {
                        // The header always sits at index 0. The list cannot be empty here,
                        // because loadView adds a type-30 header only when at least one expense
                        // exists.
                        BudgetElement expenseHeading = expenseSection.get(0);
                        expenseHeading.isOpen = !expenseHeading.isOpen;
                        expenseSection.set(0, expenseHeading);
                        appPrefs.editor.putBoolean("pref_opened_expenses_section", expenseHeading.isOpen);
                        appPrefs.editor.commit();
                        appPrefs.backupManager.dataChanged();
                        refreshSections();
                    }
                    if (budgetElement.type == 29) {
                        BudgetElement incomeHeading = incomeSection.get(0);
                        incomeHeading.isOpen = !incomeHeading.isOpen;
                        incomeSection.set(0, incomeHeading);
                        appPrefs.editor.putBoolean("pref_opened_incomes_section", incomeHeading.isOpen);
                        appPrefs.editor.commit();
                        appPrefs.backupManager.dataChanged();
                        refreshSections();
                    }

                } else  if  (view.getId() == R.id.label_add) {
                    // Opens the label picker for this income. The element id is narrowed to int
                    // for the transaction_id argument.
                    BudgetElement budgetElement = sectionsAdapter.getBudgetElement(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("transaction_id", (int) budgetElement.id);
                    LabelPickerDialog labelPickerDialog = LabelPickerDialog.newInstance(bundle);
                    labelPickerDialog.show(getChildFragmentManager(), "LabelPickerDialog");


                }else  if  (view.getId() == R.id.label_remove) {
                    // Same picker as the add-label tap, with remove_label set to true.
                    BudgetElement budgetElement = sectionsAdapter.getBudgetElement(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("transaction_id", (int) budgetElement.id);
                    bundle.putBoolean("remove_label", true);
                    LabelPickerDialog labelPickerDialog = LabelPickerDialog.newInstance(bundle);
                    labelPickerDialog.show(getChildFragmentManager(), "LabelPickerDialog");


                }else if(!(view.getId() == R.id.dragHandel_btn || view.getId() == R.id.dragHandelDone_btn )) {

                // Opens the sort preference dialog. After a choice the data is reloaded and sorted
                // again, so loadView runs before buildDisplayList and the new settings are read by
                // sortList.
                if (view.getId() == R.id.sort_display){
                    Log.v("ItemTraceNone","**Sort date");
                    // Change the sort
                    final DisplayPreference displayPreference = DisplayPreference.newInstance(null);
                    displayPreference.setOnItemSelectListener(new BaseForm.OnItemSelectListener() {

                        @Override
                        public void onItemSelected(Bundle bundle) {
                            loadView();
                            sectionsAdapter.reset(buildDisplayList());

                        }
                    });
                    displayPreference.show(getChildFragmentManager(), "displayPreference");
                }else if(view.getId() == R.id.toggle_label ||
                        view.getId() == R.id.toggle_label_off){
                    Log.v("ItemTraceNone","** Hide  labels");
                    boolean enableLabel = true;
                    if (appPrefs.getEnableLabelIncomes()){
                        enableLabel = false;
                    }

                        appPrefs.editor.putBoolean("pref_enable_label_incomes", enableLabel);
                        appPrefs.editor.commit();
                        appPrefs.backupManager.dataChanged();
                        loadView();
                        sectionsAdapter.reset(buildDisplayList());
                }else if (view.getId() == R.id.add_expense) {
                    // The add button inside a category row passes that row's id as the category
                    // extra to the new-expense screen. It uses request code 116, the same value
                    // newExpenseRequestCode returns.
                    BudgetElement budgetElement = sectionsAdapter.getBudgetElement(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("category", budgetElement.id);
                    Intent intent = new Intent(getAppActivity(), NewExpenseActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 116);
                    z.f("new_expense_shortcut", 100, getAppContext());

                } else if (view.getId() == R.id.provisional_balance_label) {
                    // When the help dialog closes, row 0 is redrawn; buildDisplayList puts the
                    // summary row first.
                    HelpProvisionalBudgetDialog helpDialog = new HelpProvisionalBudgetDialog();
                    helpDialog.setOnCloseSetting(new HelpProvisionalBudgetDialog.OnCloseSetting() {
                        @Override
                        public void closed() {
                            sectionsAdapter.notifyItemChanged(0);
                        }
                    });
                    helpDialog.show(getChildFragmentManager(), "HelpProvisionalBudget");
                    z.f("provisional_balance_help", 100, getAppContext());
                } else{
                    // A plain tap on a row. Expense rows (types 124 and 32) open the category
                    // details screen with request 112, and income rows (123 ungrouped, 37 grouped
                    // under a label) open the income editor with request 113. Headers and any
                    // other types do nothing.
                    BudgetElement budgetElement = sectionsAdapter.getBudgetElement(position);
                    if (budgetElement.type == 124 ||
                            budgetElement.type == 32) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", budgetElement.id);
                        Intent intent = new Intent(getAppActivity(), CategoryDetailsActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 112);
                    }


                    if (budgetElement.type == 123 ||
                            budgetElement.type == 37) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", (int) budgetElement.id);
                        Intent intent = new Intent(getAppActivity(), NewIncomeActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 113);
                    }
                }
            } else {
                // A tap on either drag handle switches the adapter in or out of drag mode. The
                // done handle also saves the on-screen order, switches to sort type 8 (which
                // sortList orders by stored position), clears needsSave and rebuilds the list from
                // the database.
                sectionsAdapter.setToggleDrag();
                if (view.getId() == R.id.dragHandelDone_btn) {
                    // Store the new order and switch to the custom sort
                    savePositions();
                    appPrefs.setSortType(8);
                    needsSave = false;
                    loadView();
                    sectionsAdapter.reset(buildDisplayList());
                }
            }

            }
        })
        );
    }

    /**
     * Classifies a period against the current time. Dates are stored in seconds and multiplied by
     * 1000 to compare in milliseconds. Returns 0 when the period has not started or ends more than
     * five days from now, 1 when it is running and ends within five days, and 2 when its end has
     * passed. Example: a period that started earlier and ends 3 days from now gives 1, and one
     * that ends 6 days from now gives 0.
     */
    public int isCurrentMonthNotAvailableOrEnding(Budget budget){
        DebugLog.log("CalculateNextMonth",budget.startDate + " .... "+budget.endDate);

        int result  = 0;
        Calendar timeNow = Calendar.getInstance();
        long numberOfDays = 432000000; // 5 Days in milliseconds : 86400000 * 5

        // A period that starts in the future skips both checks and returns 0.
        if (timeNow.getTimeInMillis() >= (budget.startDate * 1000L) ) {

            if ( (budget.endDate * 1000L)  >= timeNow.getTimeInMillis()) {

                if ((budget.endDate * 1000L) <= timeNow.getTimeInMillis() + numberOfDays){
                    result =  1; // Budget period ends soon
                }
            } else {
                result = 2;  // Budget period expired
            }
        }
        return  result;
    }

    /**
     * Computes the period that follows budget and writes its start and end, in seconds, into the
     * shared nextMonthPeriod. It returns that same object, so nextMonthPeriod must not be null
     * when this is called; warnUser sets it first. The id is left unchanged and still names the
     * period being followed.
     */
    public Budget calculateNextMonth(Budget budget){

        Calendar startOfNextBudget = Calendar.getInstance();
        Calendar endOfNextBudget = Calendar.getInstance();

        Calendar startOfCurrentBudget = Calendar.getInstance();
        Calendar endOfCurrentBudget = Calendar.getInstance();

        startOfCurrentBudget.setTimeInMillis(budget.startDate * 1000L);
        endOfCurrentBudget.setTimeInMillis(budget.endDate * 1000L);

        /* Check if budget is within a single month */

        if ((startOfCurrentBudget.get(Calendar.YEAR) != endOfCurrentBudget.get(Calendar.YEAR)) ||
                (startOfCurrentBudget.get(Calendar.MONTH) != endOfCurrentBudget.get(Calendar.MONTH))){

            // A period that spans two months. The next period starts one day after the current
            // end, at the same time of day, and lasts the same length. Example: 15 Jan to 14 Feb
            // is 30 days long, so the next runs from 15 Feb to 17 Mar when February has 28 days.
            endOfCurrentBudget.add(Calendar.DATE, 1);
            startOfNextBudget.setTimeInMillis(endOfCurrentBudget.getTimeInMillis());

            /* Set the end date relative to current */
            long duration = (budget.endDate - budget.startDate) * 1000L;
            endOfNextBudget.setTimeInMillis(startOfNextBudget.getTimeInMillis() + duration);

        } else {

            // A whole calendar month, from its first to its last day, is followed by the whole
            // next month. Example: 1 Jan to 31 Jan gives 1 Feb to the last day of February,
            // whether that is the 28th or the 29th. The end takes the start's time of day.
            if ((startOfCurrentBudget.get(Calendar.DATE) == startOfCurrentBudget.getActualMinimum(Calendar.DATE))
                    &&(endOfCurrentBudget.get(Calendar.DATE) == startOfCurrentBudget.getActualMaximum(Calendar.DATE))){
                // Full calendar month: the next period is the whole following month
                startOfNextBudget.setTimeInMillis(startOfCurrentBudget.getTimeInMillis());
                startOfNextBudget.add(Calendar.MONTH, 1);
                startOfNextBudget.set(Calendar.DATE, 1);
                endOfNextBudget.setTimeInMillis(startOfNextBudget.getTimeInMillis());
                endOfNextBudget.set(Calendar.DATE, startOfNextBudget.getActualMaximum(Calendar.DATE));

            } else {
                // Part of a single month. The next period starts the day after the end and keeps
                // the same length. Example: 5 to 20 March lasts 15 days, so the next runs from 21
                // March to 5 April.
                endOfCurrentBudget.add(Calendar.DATE, 1);
                startOfNextBudget.setTimeInMillis(endOfCurrentBudget.getTimeInMillis());

                /* Set the end date relative to current */
                long duration = (budget.endDate - budget.startDate) * 1000L;
                endOfNextBudget.setTimeInMillis(startOfNextBudget.getTimeInMillis() + duration);
            }

        }

        // Converts back to seconds, the unit the period fields use everywhere else.
        Long startTime = startOfNextBudget.getTimeInMillis() / 1000;
        Long endTime = endOfNextBudget.getTimeInMillis() / 1000;

        nextMonthPeriod.startDate = startTime.intValue();
        nextMonthPeriod.endDate = endTime.intValue();

        return  nextMonthPeriod;
    }


    /**
     * Finds the budget period with the greatest endDate and stores a copy in nextMonthPeriod.
     * Unless the stored flag says otherwise, it shows the banner when that period ends within five
     * days or has already ended, after advancing nextMonthPeriod to the following period. With no
     * periods at all, nothing happens and nextMonthPeriod keeps its earlier value.
     */
    public void warnUser(){
        /* Get latest budget*/
        BudgetPeriodRepository budgetMHelper = new BudgetPeriodRepository(getAppContext());
        ArrayList<Budget> periods = budgetMHelper.getAllBudgets();
        if (periods.size() > 0){

            if (periods.size() == 1){
                nextMonthPeriod = new Budget();
                nextMonthPeriod.startDate = periods.get(0).startDate;
                nextMonthPeriod.endDate = periods.get(0).endDate;
                nextMonthPeriod.id = periods.get(0).id;
            } else {

                nextMonthPeriod = new Budget();
                // Starts at 0 so that any period with a positive endDate replaces it. When two
                // periods share the greatest endDate, the first one met is kept.
                nextMonthPeriod.startDate = 0;
                nextMonthPeriod.endDate = 0;

               /* Find the latest budget */
                for (Budget budget : periods){
                    if (budget.endDate > nextMonthPeriod.endDate){
                        nextMonthPeriod.startDate = budget.startDate;
                        nextMonthPeriod.endDate = budget.endDate;
                        nextMonthPeriod.id = budget.id;
                    }
                }

            }

            // Reads as true when the key is missing. BackupTask writes true again after a backup.
            if (appPrefs.preferences.getBoolean("pref_warned_user_for_next_month", true)) {
                int messageType = isCurrentMonthNotAvailableOrEnding(nextMonthPeriod);
                switch (messageType) {
                    case 1: //Next budget arrives soon
                        // The [period] placeholder is filled with the name of the coming period,
                        // not the ending one, because nextMonthPeriod is replaced before the text
                        // is built.
                        nextMonthPeriod = calculateNextMonth(nextMonthPeriod);
                        nextMonthWarningView.setVisibility(View.VISIBLE);
                        warningText.setText(getStr(R.string.next_month_warning_message)
                                .replace("[period]",
                                        z.i(nextMonthPeriod.getPeriodName(), getAppContext())));
                        DebugLog.log("CalculateNextMonth",nextMonthPeriod.startDate + " -/- "+nextMonthPeriod.endDate);
                        break;

                    case 2: // The latest budget period has ended
                        nextMonthPeriod = calculateNextMonth(nextMonthPeriod);
                        nextMonthWarningView.setVisibility(View.VISIBLE);
                        warningText.setText(getStr(R.string.next_month_warning_message_2)
                                .replace("[period]",
                                        z.i(nextMonthPeriod.getPeriodName(), getAppContext())));
                        DebugLog.log("CalculateNextMonth",nextMonthPeriod.startDate + " -/- "+nextMonthPeriod.endDate);
                        break;

                    case 0:
                    default:
                        break;
                }
            }

        }
    }

    public final static String getFragmentTag(){
        return "DashboardFragment";
    }

    @Override
    public String getTagText() {
        return getFragmentTag();
    }

    /**
     * Use consistent request code
     */

    public static int newIncomeRequestCode(){
        return 114;
    }

    /**
     * Request code for the new-expense screen. The per-category add tap in setupList also uses 116
     * directly.
     */
    public static int newExpenseRequestCode(){
        return 116;
    }

    /**
     * Request code the add-category button passes to the new-category screen.
     */
    public static int newCategoryRequestCode(){
        return 115;
    }



    /**
     * Lists every budget period except the selected one in a picker (action 83). Choosing one
     * opens TransferFundsDialog with that budget's id and name, and confirming the transfer
     * reloads the dashboard. The picker returns its key as a long, which is narrowed to int.
     */
    public void openForFundsTransfer(){
        BudgetPeriodRepository budgetMHelper = new BudgetPeriodRepository(getAppContext());
        ArrayList<Budget> periods = budgetMHelper.getAllBudgets();

        ArrayList<AccountItem> budgets = new ArrayList<>();
        int currentBudgetPeriod = (int)appPrefs.getBudgetId();

        for (int i = 0; i < periods.size(); i++){
            Budget budget = (Budget) periods.get(i);
            // The budget currently shown is left out of the list of transfer targets.
            if(currentBudgetPeriod != budget.id){
                budgets.add(new AccountItem(z.i(budget.getPeriodName(), getAppContext()),budget.id, false));
            }
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList("listItems", budgets);
        args.putInt("action",83);
        args.putInt("cancelButton",R.string.cancel_text);
        args.putString("title",getStr(R.string.transfer_funds_title));

        // Use simple dialog picker box
        DLPickerBox dialogPicker = DLPickerBox.newInstance(args);
        dialogPicker.show(getFragmentManager(), "BudgetsPicker");
        dialogPicker.setPositiveListener(new DialogPositiveListener() {
            @Override
            public void onPositive(Bundle bundle) {

                // "key" and "value" hold the id and name of the picked item; they are passed on as
                // budgetID and budgetName.
                int selectedId = (int)(bundle.getLong("key"));
                String message = bundle.getString("value");

                Bundle bundleBudget = new Bundle();
                bundleBudget.putInt("budgetID", selectedId);
                bundleBudget.putString("budgetName", message);

                TransferFundsDialog transferFundsDialog = TransferFundsDialog.newInstance(bundleBudget);
                transferFundsDialog.show(getFragmentManager(), "TransferFundsDialog");
                transferFundsDialog.setPositiveListener(new DialogPositiveListener() {
                    @Override
                    public void onPositive(Bundle bundle) {
                        // Reload budget here
                        loadView();
                        sectionsAdapter.reset(buildDisplayList());
                    }
                });

            }
        });
    }

    public void askToShare(){
        // Skips the dialog while pref_asked_share_later holds a time in milliseconds that is still
        // in the future. A value of 0, which is also the default when the key is missing, or a
        // past time lets the dialog show.
        if (appPrefs.preferences.getLong("pref_asked_share_later", 0L) != 0){
            Calendar calendar = Calendar.getInstance();
            if (appPrefs.preferences.getLong("pref_asked_share_later", 0L) > calendar.getTimeInMillis()){
                return;
            }
        }
        AskToShareDialog askToShareDialog = AskToShareDialog.newInstance(null);
        askToShareDialog.show(getChildFragmentManager(), "AskFeedBack");
        z.f("request_share", 23, getAppContext());

    }

    public void askForFeedBack(){
        // Sets the flag before showing the dialog, so repeated loadView calls show at most one
        // dialog.
        if (feedbackAsked) return;
        feedbackAsked = true;
        AskFeedBackDialog askFeedBack = AskFeedBackDialog.newInstance(null);
        askFeedBack.show(getChildFragmentManager(), "AskFeedBack");
        z.f("request_feedback", 22, getAppContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        hostActivityInterface.hideNotificationCount();
        if (needsSave){
            savePositions();
            appPrefs.setSortType(8);
        }
    }

    /**
     * Turns sorted income rows into display rows and changes the elements it is given in place.
     * With labels off, every income becomes type 123 and keeps its order. With labels on, incomes
     * that share a label go under one type-36 header carrying the label's title, colour and summed
     * amount, and each of them becomes type 37; unlabelled incomes stay as single rows. Each group
     * sits where its first income was: A (label 5), B (none), C (label 5) gives header 5, A, C, B.
     */
    public ArrayList<BudgetElement> groupIncomesByCategory(ArrayList<BudgetElement> originalIncomes){
        CategoryRepository categoryRepository = new CategoryRepository(getAppContext());
        IncomeRepository incomeRepository = new IncomeRepository(getAppContext());
        ArrayList<BudgetElement> completedList = new ArrayList<>();

        if (!(appPrefs.getEnableLabelIncomes())){

            for (BudgetElement budgetElement : originalIncomes){
                budgetElement.type = 123;
                completedList.add(budgetElement);
            }
            return completedList;
        }


        ArrayList<BudgetSection> sections = new ArrayList<>();

        int position = 0;
        for (BudgetElement budgetElement : originalIncomes){

            Category category = categoryRepository.getCategory(budgetElement.categoryId);

            // If the label id no longer resolves to a category, it is cleared on the element and
            // in the incomes row, and last_update is stamped in seconds. The income then takes the
            // unlabelled branch below.
            if (category == null){

                // The label no longer exists: detach it from the income
                budgetElement.categoryId = 0;
                long incomeId = budgetElement.id;

                SQLiteDatabase db = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                long currentTime = System.currentTimeMillis() / 1000L;
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("label_id", Integer.valueOf(0));
                incomeValues.put("last_update", Long.valueOf(currentTime));
                db.update("incomes", incomeValues, "_id = ?", new String[] { String.valueOf(incomeId) });
                if (db.isOpen()) {
                    db.close();
                }
                incomeRepository.backupManager.dataChanged();
            }

            // A linear scan for an existing group with this label. A match takes the income and
            // adds its amount to the group's running total.
            if (budgetElement.categoryId != 0){
                boolean foundSection = false;
                for (int i = 0; i < sections.size(); i++){
                    if (sections.get(i).categoryId == budgetElement.categoryId){
                        // Add to existing section group
                        BudgetSection newSection = sections.get(i);
                        newSection.items.add(budgetElement);
                        newSection.total += budgetElement.amount;
                        foundSection = true;
                        break;
                    }
                }
                // category is not null here, because a label that failed to resolve was reset to 0
                // above and takes the else branch.
                if (!foundSection){
                    // Add new section
                    BudgetSection section = new BudgetSection();
                    section.categoryId = budgetElement.categoryId;
                    section.title = category.title;
                    section.color = category.color;
                    section.position = position;

                    section.items.add(budgetElement);
                    section.total += budgetElement.amount;
                    sections.add(section);
                }
            } else {
                // Add to a temporary uncategorised section
                BudgetSection section = new BudgetSection();
                section.categoryId = budgetElement.categoryId;
                section.position = position;
                section.items.add(budgetElement);
                section.total += budgetElement.amount;
                sections.add(section);
            }

            position++;
        }

        // Orders sections by the input index of their first income.
        Collections.sort(sections, new Comparator<BudgetSection>() {
            @Override
            public int compare(BudgetSection budgetSection, BudgetSection t1) {
                return Double.compare((double)budgetSection.position, (double)t1.position);
            }

        });

        for (BudgetSection section : sections){
            // Unlabelled sections add their single income as it is, with no header.
            if (section.categoryId == 0){
                for (BudgetElement budgetElement : section.items) {
                    completedList.add(budgetElement);
                }
            } else {
                // The header holds the label's total in amount and is placed before the label's
                // incomes.
                BudgetElement summary = new BudgetElement();
                summary.title = section.title;
                summary.type = 36;
                summary.categoryId = section.categoryId;
                summary.color = section.color;
                summary.isHeader = true;
                summary.amount = section.total;
                completedList.add(summary);
                for (BudgetElement budgetElement : section.items) {
                    budgetElement.type = 37;
                    budgetElement.categoryId = section.categoryId;
                    budgetElement.inGroup = true;
                    summary.isHeader = false;

                    completedList.add(budgetElement);
                }
            }

        }

        return completedList;
    }


    /**
     * Sorts incomeItems and expenseItems in place with the current sort settings, then flattens
     * the summary, the section headers and, for open sections, their rows into a new displayList.
     * View type 4 puts incomes first; any other value puts expenses first. Unless hideScrollHelper
     * is set, one type-35 marker row goes ahead of the rows of the first open section. Also
     * switches to the empty view when there are no rows. Expects loadView to have filled the
     * lists.
     */
    public final ArrayList<BudgetElement> buildDisplayList(){

        boolean hasHiddenIncomes = false;

        incomeItems = sortList(incomeItems, 1);
        expenseItems = sortList(expenseItems, 2);

        // Guard to prevent listeners on this item.
        BudgetElement hiddenMarker = new BudgetElement();
        hiddenMarker.type = 35;
        hiddenMarker.isHeader = true;


        displayList = new ArrayList<>();
        displayList.addAll(summaryItems);

        // Example with view type 4, both sections open and the helper shown: summary, income
        // header, marker, incomes, expense header, expenses.
        if (appPrefs.getViewType() == 4) {

            displayList.addAll(incomeSection);

            if (incomeSection.size() > 0 && incomeSection.get(0).isOpen) {
                if (!(appPrefs.hideScrollHelper())) {
                    hasHiddenIncomes = true;
                    displayList.add(hiddenMarker);
                }
                ArrayList<BudgetElement> incomeList = groupIncomesByCategory(incomeItems);
                displayList.addAll(incomeList);

            }

            displayList.addAll(expenseSection);


            if (expenseSection.size() > 0 && expenseSection.get(0).isOpen) {
                // Only one marker is added in total. This branch skips it when the income branch
                // already placed it, which is what hasHiddenIncomes records.
                if (!(hasHiddenIncomes)) {
                    if (!(appPrefs.hideScrollHelper())) {
                        displayList.add(hiddenMarker);
                    }
                }
                displayList.addAll(expenseItems);
            }
        }else {

            displayList.addAll(expenseSection);


            if (expenseSection.size() > 0 && expenseSection.get(0).isOpen) {
                // In the expense-first layout the marker goes before the expense rows, and
                // hasHiddenIncomes stops a second marker being added before the incomes.
                if (!(appPrefs.hideScrollHelper())) {
                    hasHiddenIncomes = true;
                    displayList.add(hiddenMarker);
                }
                displayList.addAll(expenseItems);
            }


            displayList.addAll(incomeSection);

            if (incomeSection.size() > 0 && incomeSection.get(0).isOpen) {
                if (!(hasHiddenIncomes)) {
                    if (!(appPrefs.hideScrollHelper())) {
                        displayList.add(hiddenMarker);
                    }
                }

                // Incomes go through label grouping in both layouts; expenses are always added as
                // they are.
                ArrayList<BudgetElement> incomeList = groupIncomesByCategory(incomeItems);
                displayList.addAll(incomeList);
            }
        }

        // When no budget is loaded, summaryItems is empty as well, so the list is empty and the
        // empty view is shown.
        isEmpty(displayList);

        return displayList;
    }

    /**
     * Rebuilds the rows after a section is opened or closed. It works like buildDisplayList but
     * adds no marker row and does no label grouping, and it passes the list straight to the
     * adapter. Sort type 0 sorts by title; any other sort type, custom type 8 included, sorts
     * incomes by amount and expenses by spent.
     */
    public final void refreshSections(){
        displayList = new ArrayList<>();
        displayList.addAll(summaryItems);

        if (appPrefs.getSortType() == 0){
            // Sort order 2 uses TitleComparator, or ascending values in the else branch. Any other
            // order uses TitleReverseComparator, or descending values.
            if (appPrefs.getSortOrder() == 2){
                Collections.sort(incomeItems, new TitleComparator());
                Collections.sort(expenseItems, new TitleComparator());

            }else {
                Collections.sort(incomeItems, new TitleReverseComparator());
                Collections.sort(expenseItems, new TitleReverseComparator());
            }
        } else {
            if (appPrefs.getSortOrder() == 2){

                Collections.sort(incomeItems, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        return Double.compare((double)budgetElement.amount,  (double)t1.amount);
                    }
                });

                Collections.sort(expenseItems, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        return Double.compare((double)budgetElement.spent,  (double)t1.spent);
                    }
                });



            }else {
                Collections.sort(incomeItems, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        return Double.compare((double)t1.amount, (double)budgetElement.amount);
                    }
                });

                Collections.sort(expenseItems, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        return Double.compare((double)t1.spent, (double)budgetElement.spent);
                    }
                });
            }
        }

        if (appPrefs.getViewType() == 4) {

            displayList.addAll(incomeSection);

            if (incomeSection.size() > 0 && incomeSection.get(0).isOpen) {
                displayList.addAll(incomeItems);
            }

            displayList.addAll(expenseSection);

            if (expenseSection.size() > 0 && expenseSection.get(0).isOpen) {
                displayList.addAll(expenseItems);
            }
        }else {

            displayList.addAll(expenseSection);

            if (expenseSection.size() > 0 && expenseSection.get(0).isOpen) {
                displayList.addAll(expenseItems);
            }

            displayList.addAll(incomeSection);

            if (incomeSection.size() > 0 && incomeSection.get(0).isOpen) {
                displayList.addAll(incomeItems);
            }
        }
        sectionsAdapter.reset(displayList);

        isEmpty(displayList);

    }

    /**
     * Deletes an expense or income from the database and saves its JSON as a backup record so that
     * UndoDeleteListener can restore it. Returns the saved record with its new id. Returns null
     * for other row types, for an expense that could not be loaded, or when any exception is
     * thrown, which is caught here.
     */
    public BackupRecord deleteElement(BudgetElement budgetElement) {

        try {
            ExpenseRepository expenseRepository = new ExpenseRepository(getAppContext());
            IncomeRepository incomeRepository = new IncomeRepository(getAppContext());
            ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(getAppContext());
            BackupRepository backupRepository = new BackupRepository(getAppContext());

            if ((budgetElement.type == 124 ||
                    budgetElement.type == 32
            )) {

                // The expense and its items are read before the delete so they can still be
                // written out as JSON. The items go under the expenses key of the expense's JSON.
                Expense expenseObject = expenseRepository.getExpense((int) budgetElement.id);
                ArrayList<ExpenseItem> expenseItems = expenseItemRepository.getItemsForExpense((int) budgetElement.id);
                expenseRepository.deleteExpense(expenseObject);

                /* Save a backup record */

                if (expenseObject != null) {
                    JSONObject json = expenseObject.toJson();
                    JSONArray jsonArray = new JSONArray();

                    BackupRecord backupRecord;
                    for (ExpenseItem expenseItem : expenseItems) {
                        jsonArray.put(expenseItem.toJson());
                    }
                    // If adding the items array fails, the expense JSON is still saved without
                    // them.
                    try {
                        json.put("expenses", jsonArray);
                    } catch (Exception e) {
                        d.c.a.a.z(e);
                    }

                    backupRecord = new BackupRecord();
                    backupRecord.data = json.toString();
                    backupRecord.type = 1; // expense
                    long newId = backupRepository.saveRecord(backupRecord);
                    backupRecord.id = newId;
                    return backupRecord;
                }


            }

            if ((budgetElement.type == 123 ||
                    budgetElement.type == 37
            )) {

                // An income that cannot be loaded makes toJson throw below; the outer catch
                // handles it and the method returns null.
                Income incomeObject = incomeRepository.getIncome((int) budgetElement.id);
                incomeRepository.deleteIncome(incomeObject);

                BackupRecord backupRecord;
                backupRecord = new BackupRecord();
                backupRecord.data = incomeObject.toJson().toString();
                backupRecord.type = 0; // income
                long newId = backupRepository.saveRecord(backupRecord);
                backupRecord.id = newId;
                return backupRecord;

            }

        }catch (Exception e){
            d.c.a.a.z(e);
        }
        return  null;

    }


    /**
     * Writes each row's index in the adapter to its position column. Every row is counted, headers
     * included: group 2 rows update incomes, group 3 rows update budget_sections, and other rows
     * are skipped but still counted. Positions therefore keep their order within a group but are
     * not contiguous. Example: rows summary, header, X, Y with X and Y in group 2 store 2 and 3.
     */
    public void savePositions(){

        IncomeRepository incomeRepository = new IncomeRepository(this.getAppContext());
        ExpenseRepository expenseRepository = new ExpenseRepository(this.getAppContext());

        int position = 0;
        for (BudgetElement budgetElement : sectionsAdapter.getAllItems()) {

            if (budgetElement.getGroup() == 2) {
                long incomeId = budgetElement.id;
                // A database is opened and closed for each row, and every update also tells the
                // backup manager the data changed.
                SQLiteDatabase db = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("position", Integer.valueOf(position));
                db.update("incomes", incomeValues, "_id = ?", new String[] { String.valueOf(incomeId) });
                if (db.isOpen()) {
                    db.close();
                }
                incomeRepository.backupManager.dataChanged();
            } else if (budgetElement.getGroup() == 3) {
                long sectionId = budgetElement.id;
                SQLiteDatabase db = new BudgetDbHelper(expenseRepository.context).getReadableDatabase();
                ContentValues sectionValues = new ContentValues();
                sectionValues.put("position", Integer.valueOf(position));
                db.update("budget_sections", sectionValues, "_id = ?", new String[] { String.valueOf(sectionId) });
                if (db.isOpen()) {
                    db.close();
                }
                expenseRepository.backupManager.dataChanged();
            }
            position++;
        }

    }

    /**
     * A left swipe removes the row from the adapter at once and asks for confirmation; confirming
     * deletes it from the database and shows the undo snackbar. A right swipe puts the row back
     * and opens an editor: the category editor for expense rows and the income editor for income
     * rows.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, final int position) {

        if (viewHolder instanceof SwipeableViewHolder) {

            viewHolder.getAdapterPosition();
            final BudgetElement budgetElement = sectionsAdapter.getBudgetElement(
                    viewHolder.getAdapterPosition());

            if (position < 0) {
                return;
            }
            if (position >= sectionsAdapter.getItemCount()) {
                return;
            }
            // Rows flagged isHeader, such as the totals, the summary and the marker, are neither
            // deleted nor edited.
            if (budgetElement.isHeader){
                return;
            }

            //Remove swiped item from list and notify the RecyclerView
            if (direction == ItemTouchHelper.LEFT) {
                // The row is removed before the dialog so it disappears immediately. The original
                // position is kept for the undo action.
                sectionsAdapter.remove(position);
                String title = budgetElement.title;

                Bundle passArgs = new Bundle();
                final String confirmDeleteText = getString(R.string.confirm_delete_row)
                        .replace("[tnxname]", title);

                passArgs.putString("description", confirmDeleteText);
                ConfirmMsgDialog dialog = ConfirmMsgDialog.newInstance(passArgs);
                dialog.positiveListener = new ConfirmMsgDialog.OnPositiveListener() {
                    @Override
                    public void onPositive(Bundle bundle) {
                        showDeleteUndoSnackbar(position, budgetElement);
                    }
                };
                dialog.negativeListener = new ConfirmMsgDialog.OnNegativeListener() {};
                dialog.show(getChildFragmentManager(), "ConfirmMsgDialog" );
            } else {

                if (direction == ItemTouchHelper.RIGHT) {

                    // Redrawing the row moves the swiped view back into place before the editor
                    // opens.
                    sectionsAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    // edit
                    if ((budgetElement.type == 124 ||
                            budgetElement.type == 32
                    )) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", budgetElement.id);
                        Intent intent = new Intent(getAppActivity(), NewCategoryActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }


                    if ((budgetElement.type == 123 ||
                            budgetElement.type == 37
                    )) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", (int) budgetElement.id);
                        Intent intent = new Intent(getAppActivity(), NewIncomeActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 113);

                    }
                }
            }
        }
    }

    /**
     * Deletes first and then offers undo. The record returned by deleteElement, which may be null,
     * goes to UndoDeleteListener together with the element and its original adapter position. The
     * message joins the result of z.i1 on the title with the recall text.
     */
    public void showDeleteUndoSnackbar(int position, BudgetElement budgetElement){
        String message = budgetElement.title;
        String fullMessage = z.i1(message, 20)
                + " " + getStr(R.string.recall_item_action);
        BackupRecord backupRecord = deleteElement(budgetElement);
        Snackbar undoDeleteSnackbar  = Snackbar.make(coordinatorLayout, fullMessage, Snackbar.LENGTH_LONG);
        undoDeleteSnackbar.setAction(getStr(R.string.recall_item_undo),
                new UndoDeleteListener(this,
                        backupRecord, budgetElement, position));
        undoDeleteSnackbar.setActionTextColor(-256);
        undoDeleteSnackbar.show();

    }

    /**
     * Sorts budgetList in place and returns the same list. Sort type 8 orders by stored position.
     * Type 0 orders by title, using TitleComparator when the order is 2 and TitleReverseComparator
     * otherwise. Any other type orders by value, ascending when the order is 2 and descending
     * otherwise. buildDisplayList passes sortKey 1 for incomes and 2 for expenses.
     */
    public final ArrayList<BudgetElement> sortList(ArrayList<BudgetElement> budgetList, final int sortKey){
        Log.v("SortConfig", "Sort type " + appPrefs.getSortType() + " " + "SORT_ON_CUSTOM: "+ 8
        + " SORT_ON_DESCRIPTION: "+ 0);

        if (appPrefs.getSortType() == 8){
            Collections.sort(budgetList, new Comparator<BudgetElement>() {
                @Override
                public int compare(BudgetElement budgetElement, BudgetElement t1) {
                    return Double.compare((double)budgetElement.position, (double)t1.position);
                }
            });
        } else
        if (appPrefs.getSortType() == 0){
            if (appPrefs.getSortOrder() == 2){
                Collections.sort(budgetList, new TitleComparator());
            }else {
                Collections.sort(budgetList, new TitleReverseComparator());
            }
        } else {
            if (appPrefs.getSortOrder() == 2) {

                Collections.sort(budgetList, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        double gross = budgetElement.amount;
                        double target = t1.amount;
                        // sortKey 1 compares amount; any other key compares spent. Example:
                        // expenses that spent 30, 10 and 20 sort to 10, 20, 30 when the order is
                        // 2.
                        if (sortKey != 1){
                            gross = budgetElement.spent;
                            target = t1.spent;
                        }
                        return Double.compare(gross, target);
                    }
                });

            } else {

                Collections.sort(budgetList, new Comparator<BudgetElement>() {
                    @Override
                    public int compare(BudgetElement budgetElement, BudgetElement t1) {
                        // The operands are swapped for descending order. Example: incomes of 5, 50
                        // and 20 sort to 50, 20, 5.
                        double gross = t1.amount;
                        double target = budgetElement.amount;
                        if (sortKey != 1){
                            gross = t1.spent;
                            target = budgetElement.spent;
                        }
                        return Double.compare(gross, target);
                    }
                });

            }
        }
        return budgetList;

    }

    public void isEmpty(ArrayList<BudgetElement> budgetElements){
        // Shows the list wrapper when there is at least one row, and the empty view otherwise.
        if (budgetElements.size() > 0 ){
            budgetListWrapper.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            budgetListWrapper.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dialogResponse(android.os.Bundle bundle){

        // Dispatches on the action int in the bundle a dialog returns. Actions with no case do
        // nothing.
        switch (bundle.getInt("action")) {
            case 101: {
                // Open the daybook on the current budget period
                Calendar startCalendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();

                int budgetId = (int) appPrefs.getBudgetId();
                Log.v("TestData","Budget Id: "+budgetId);
                if (budgetId != 0) {
                    BudgetPeriodRepository budgetMHelper = new BudgetPeriodRepository(getAppContext());
                    ArrayList<Budget> periods = budgetMHelper.getPeriodsForBudget((int) budgetId);

                    if (periods.size() > 0) {

                        Budget budget = (Budget) periods.get(0);
                        startCalendar.setTimeInMillis(budget.startDate * 1000L);
                        endCalendar.setTimeInMillis(budget.endDate * 1000L);
                    }
                }

                long minDate = startCalendar.getTimeInMillis();
                long maxDate = endCalendar.getTimeInMillis();

                Intent calendarIntent =  new Intent(getAppActivity(), DaybookActivity.class);
                calendarIntent.putExtra("minDate", minDate);
                calendarIntent.putExtra("maxDate", maxDate);
                startActivity(calendarIntent);
                break;
            }
            case 103: {
                // Save a complete backup
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.processing), true);
                // The task saves the backup record, then removes the selected budget and selects
                // another. The progress dialog stays up until its onPostExecute.
                new BackupTask().execute(1);
                break;
            }
            case 122: {
                hostActivityInterface.gotoFragment(7, null);
                break;
            }
            case 144: {
                openForFundsTransfer();
                break;
            }
            case 156: {
                // Re-sorts and rebuilds the rows from the lists already in memory, without reading
                // the database.
                refreshSections();
                break;
            }
            case 157: {
                // 157 is the ok_action the backup reminder in loadView sets on its dialog.
                appPrefs.getVersionName().equals("premium");
                boolean doUpgrade = false;
                if (doUpgrade){
                    Bundle bundlePass = new Bundle();
                    bundlePass.putString("description", getStr(R.string.backup_reminder_upgrade));
                    AskUpgradeDialog askUpgrade = AskUpgradeDialog.newInstance(bundlePass);
                    askUpgrade.show(getChildFragmentManager(), "askUpgradeDialog");

                } else {
                    hostActivityInterface.gotoFragment(155, null);
                }
                break;
            }

            case 137: {
                // Stores the chosen label id and last_update, in seconds, on the income, then
                // reloads so the grouping shows the new label. Cases 137 and 138 run the same
                // update.
                IncomeRepository incomeRepository = new IncomeRepository(this.getAppContext());
                int labelId = bundle.getInt("id");
                int incomeId = bundle.getInt("transaction_id");

                SQLiteDatabase db = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                long currentTime = System.currentTimeMillis() / 1000;
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("label_id", Integer.valueOf(labelId));
                incomeValues.put("last_update", Long.valueOf(currentTime));
                db.update("incomes", incomeValues, "_id = ?", new String[] { String.valueOf(incomeId) });
                if (db.isOpen()) {
                    db.close();
                }
                incomeRepository.backupManager.dataChanged();

                loadView();
                sectionsAdapter.reset(buildDisplayList());
                break;
            }
            case 138: {

                IncomeRepository incomeRepository = new IncomeRepository(this.getAppContext());
                int labelId = bundle.getInt("id");
                int incomeId = bundle.getInt("transaction_id");

                SQLiteDatabase db = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                long currentTime = System.currentTimeMillis() / 1000;
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("label_id", Integer.valueOf(labelId));
                incomeValues.put("last_update", Long.valueOf(currentTime));
                db.update("incomes", incomeValues, "_id = ?", new String[] { String.valueOf(incomeId) });
                if (db.isOpen()) {
                    db.close();
                }
                incomeRepository.backupManager.dataChanged();

                loadView();
                sectionsAdapter.reset(buildDisplayList());
                break;
            }
            case 139: {

                // Opens LabelForm for a new label with an empty title, the blue colour read
                // through the API-level overload, active set to 1, and the income id passed along
                // in transaction_id.
                Bundle passData = new Bundle();
                passData.putString("title", "");
                int defaultColor = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    defaultColor = getResources().getColor(R.color.blue, null);
                }else {
                    defaultColor = getResources().getColor(R.color.blue);
                }
                passData.putInt("color", defaultColor);
                passData.putInt("active", 1);
                int transactionId = bundle.getInt("transaction_id");
                passData.putInt("transaction_id", transactionId);

                LabelForm labelEdit = LabelForm.newInstance(passData);
                labelEdit.show(getFragmentManager(), "labelForm");
                break;
            }


            case 140: {

                // Sets label_id to 0 so the income is shown unlabelled after the reload.
                IncomeRepository incomeRepository = new IncomeRepository(this.getAppContext());

                long incomeId = bundle.getInt("transaction_id");

                // Remove the label from the income
                SQLiteDatabase db = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
                long currentTime = System.currentTimeMillis() / 1000;
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("label_id", Integer.valueOf(0));
                incomeValues.put("last_update", Long.valueOf(currentTime));
                db.update("incomes", incomeValues, "_id = ?", new String[] { String.valueOf(incomeId) });
                if (db.isOpen()) {
                    db.close();
                }
                incomeRepository.backupManager.dataChanged();

                loadView();
                sectionsAdapter.reset(buildDisplayList());

                break;
            }


            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        Log.v("iSaveMoney","List budgetleft not consuming back button ");
        // Returns false so the back press is left to the host.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs in the background: it saves a type-3 backup record of the selected budget's complete
     * JSON, then deletes that budget and selects the first of the latest budgets, or 0 when none
     * are left. An exception skips the remaining steps, but 1 is still returned, so onPostExecute
     * refreshes in every case.
     */
    public class BackupTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        public Integer doInBackground(Integer... params) {
            try {
                BackupRepository backupRepository = new BackupRepository(getAppContext());
                AppPreferences appPrefsLoad = new AppPreferences(getAppContext());
                BudgetPeriodRepository budgetMHelper = new BudgetPeriodRepository(getAppContext());
                Budget oldBudget = budgetMHelper.getBudgetById((int)appPrefsLoad.getBudgetId());

                JSONObject jsonData = new BudgetBackup(getAppContext(), (int)appPrefsLoad.getBudgetId()).getCompleteBackup();

                BackupRecord backupRecord = new BackupRecord();
                backupRecord.data = jsonData.toString();
                backupRecord.type = 3; // Budget backup
                backupRepository.saveRecord(backupRecord);

                // The delete runs only when the selected id resolves to a budget; otherwise the
                // backup is still saved and the selection stays as it was.
                if (oldBudget != null){
                    budgetMHelper.deleteBudget(oldBudget);
                    ArrayList<Budget> budgets = budgetMHelper.getLatestBudgets();

                    if (budgets.size() > 0){
                        appPrefsLoad.setBudgetId(budgets.get(0).id);

                    }else{
                        appPrefsLoad.setBudgetId(0L);
                    }
                }
            } catch (Exception e) {
                d.c.a.a.z(e);
            }
            return 1;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if(progressDialog != null) {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            Context context = getAppContext();
            // Writes the iSaveMoney preferences file directly in private mode (0) rather than
            // through appPrefs.
            SharedPreferences.Editor editor = context.getSharedPreferences("iSaveMoney", 0).edit();
            BackupManager mBackupManager = new BackupManager(context);

            // Re-enables the next-period banner before the reload, so the newly selected budget
            // gets checked.
            editor.putBoolean("pref_warned_user_for_next_month", true);

            // commit writes synchronously, and dataChanged then asks the backup service to
            // schedule a backup.
            editor.commit();
            mBackupManager.dataChanged();

            hostActivityInterface.notifyDrawer();
            loadView();
            sectionsAdapter.reset(buildDisplayList());

         }
    }

    /* Load account details for view */
    public void loadView(){

        // The lists are replaced here and refilled below. Budget elements get types 31 (summary),
        // 29 and 123 (income header and rows), and 30 with 124 or 32 (expense header and rows).
        // The method also stamps the period's last_update, sets the title and option buttons, runs
        // warnUser, may show the feedback or backup prompts, and queues openNextViewDisplay. With
        // no usable budget it selects the latest one and calls itself, or shows the no-budget
        // title.
        summaryItems = new ArrayList<>();
        incomeItems = new ArrayList<>();
        incomeSection = new ArrayList<>();

        expenseItems = new ArrayList<>();
        expenseSection = new ArrayList<>();

        ArrayList<Budget> topEntriesList = new ArrayList<>();
        ArrayList<Budget> topExpensesList = new ArrayList<>();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.v("TestData","Dp to pixel : "+dpToPixels(32));

        // Maximum bar width: screen width minus 32 dp. Example: a screen 1080 px wide at density 3
        // gives 1080 − 96 = 984.
        final int MAX_RATIO = displayMetrics.widthPixels - dpToPixels(32);

        Context dbContext = getAppContext();

        int budgetId = (int) appPrefs.getBudgetId();
        Log.v("TestData","Budget Id: "+budgetId);

        /* Get budget */
        BudgetPeriodRepository budgetMHelper = new BudgetPeriodRepository(dbContext);
        // A budget id of 0 means no budget is selected.
        if (budgetId != 0) {


            ArrayList<Budget> periods = budgetMHelper.getPeriodsForBudget((int) budgetId);

            if (periods.size() > 0) {

                // Only the first period returned for the id is used.
                Budget budget = (Budget) periods.get(0);
                int objectId = (int) budget.id;
                /* **************************************************
                 * Update the last update time on budget period
                 * ************************************************** */
                SQLiteDatabase db = new BudgetDbHelper(budgetMHelper.context).getReadableDatabase();
                long currentTime = System.currentTimeMillis() / 1000;
                ContentValues budgetPeriod = new ContentValues();
                budgetPeriod.put("last_update", Long.valueOf(currentTime));
                db.update("monthly_budgets", budgetPeriod, "_id = ?", new String[]{String.valueOf(objectId)});
                if (db.isOpen()) {
                    db.close();
                }
                budgetMHelper.backupManager.dataChanged();


                hostActivityInterface.notifyDrawer();

                titleText = z.i(budget.getPeriodName(), getAppContext());
                Log.v("TestData", titleText);

                hostActivityInterface.setTitleForFragment(titleText, true);
                hostActivityInterface.setOptionButtons(new int[]{29});

                /* Get the incomes and expenses for this budget */
                IncomeRepository incomeRepository = new IncomeRepository(dbContext);
                ArrayList<Income> incomes = incomeRepository.getIncomesForBudget(budgetId);
                ExpenseRepository expenseRepository = new ExpenseRepository(dbContext);
                ArrayList<Expense> expenses = expenseRepository.getExpensesForBudget(budgetId);

                // hasEntered becomes the summary's planned outflow (its budgeted field); monthIn
                // and monthOut add up incomes and spent amounts.
                double hasEntered = 0.0;
                double monthIn = 0.0;
                double monthOut = 0.0;

                /* **************************************************
                 * Create the income sections
                 * ************************************************** */
                for (int i = 0; i < incomes.size(); i++) {
                    BudgetElement incomeElement = new BudgetElement();
                    Income income = (Income) incomes.get(i);
                    incomeElement.id = income.id;
                    incomeElement.categoryId = income.categoryId;
                    incomeElement.title = income.title;
                    incomeElement.amount = income.amount;
                    incomeElement.budgeted = income.amount;
                    // Income dates are stored in seconds and multiplied by 1000 before formatting
                    // with the user's date format.
                    incomeElement.dateText = z.J(income.date * 1000L, appPrefs.getDateFormat());
                    incomeElement.type = 123;
                    incomeElement.position = income.position;

                    incomeItems.add(incomeElement);

                    monthIn += income.amount;
                }

                if (incomeItems.size() > 0) {
                    BudgetElement totalIncome = new BudgetElement();
                    totalIncome.id = 0;
                    totalIncome.title = getString(R.string.budget_total_income);
                    totalIncome.amount = monthIn;
                    totalIncome.budgeted = monthIn;
                    totalIncome.type = 29;
                    totalIncome.isHeader = (true);
                    // Defaults to true, so a section starts open until a tap on its indicator
                    // stores false.
                    totalIncome.isOpen = appPrefs.preferences.getBoolean("pref_opened_incomes_section", true);
                    incomeSection.add(totalIncome);
                }

                /* **************************************************
                 * Create the expense sections
                 * ************************************************** */
                for (int i = 0; i < expenses.size(); i++) {
                    BudgetElement expenseElement = new BudgetElement();
                    Expense expense = (Expense) expenses.get(i);
                    expenseElement.id = expense.id;
                    expenseElement.title = expense.title;
                    expenseElement.budgeted = expense.amount;
                    expenseElement.position = expense.position;

                    ExpenseItemRepository expenseItemRepository = new ExpenseItemRepository(dbContext);
                    expenseElement.spent = expenseItemRepository.getSpentAmount((int)expense.id);

                    Log.v("PENNY_ISSUE",expense.title+": "+expense.amount+", Spend: "+expenseElement.spent);

                    // With pref_use_spent_amount, which defaults to true, an expense with no
                    // positive plan counts its spent amount and any other counts its plan; without
                    // it, the plan always counts. Example: plans of 100 and 0 with 40 and 25 spent
                    // give 125 with the flag and 100 without.
                    if (appPrefs.preferences.getBoolean("pref_use_spent_amount", true)){
                        if (expense.amount <= 0) {
                            hasEntered += expenseElement.spent;
                        }else {
                            hasEntered += expenseElement.budgeted;
                        }
                    }else{
                        hasEntered += expense.amount;
                    }
                    monthOut += expenseElement.spent;

                    // Type 32 marks an expense that spent more than planned and 124 one within its
                    // plan. Both are treated as expenses everywhere else.
                    if (expenseElement.spent > expenseElement.budgeted) {
                        expenseElement.type = 32;
                    } else {
                        expenseElement.type = 124;
                    }

                    if (expenseElement.spent > 0.00) {
                        // The bar width is spent relative to the plan, scaled to MAX_RATIO and
                        // capped there. Example: with MAX_RATIO 984, 50 spent of 200 gives
                        // round(984 × 50 / 200) = 246, and 300 spent of 200 is capped at 984. With
                        // a zero plan the division yields infinity, round turns that into
                        // Long.MAX_VALUE, and min caps it at MAX_RATIO.
                        expenseElement.barWidth = (int) Math.min(Math.round((double)((double) MAX_RATIO * (double) expenseElement.spent) / (double) expenseElement.budgeted ), (long) MAX_RATIO);
                    }else {
                        expenseElement.barWidth = 0;
                    }

                    if (expenseElement.barWidth > MAX_RATIO) expenseElement.barWidth = MAX_RATIO;

                    expenseItems.add(expenseElement);
                }
                if (expenseItems.size() > 0) {
                    BudgetElement totalExpense = new BudgetElement();
                    totalExpense.id = 0;
                    totalExpense.title = getString(R.string.budget_total_spent);
                    totalExpense.amount = monthOut;
                    totalExpense.budgeted = monthOut;
                    totalExpense.type = 30;
                    totalExpense.isHeader = (true);
                    totalExpense.isOpen = appPrefs.preferences.getBoolean("pref_opened_expenses_section", true);

                    expenseSection.add(totalExpense);
                }

                // The summary carries the totals and the counts of income and expense rows.
                BudgetElement budgetSummary = new BudgetElement();
                budgetSummary.amount = monthIn;
                budgetSummary.spent = monthOut;
                budgetSummary.budgeted = hasEntered;
                budgetSummary.type = 31;
                budgetSummary.isHeader = true;

                budgetSummary.incomeCount = incomeItems.size();
                budgetSummary.expenseCount = expenseItems.size();

                summaryItems.add(budgetSummary);


                // Runs after the lists are complete and updates the next-period banner.
                warnUser();

        /* Suggest feedback */

                if (appPrefs.getNumberOfExpenses() >= 20 && appPrefs.preferences.getBoolean("pref_asked_feedback", false) == false) {
                    askForFeedBack();
                } else {
                    if (appPrefs.getNumberOfExpenses() > 0 || appPrefs.preferences.getInt("number_of_incomes", 0) > 0) {

                        /* Last backup is more than a week old */
                        if ((appPrefs.getLastBackupTime() + 604800000L) < Calendar.getInstance().getTimeInMillis()) {
                            /* Remind about a backup at most once a day */
                            long lastReminder = appPrefs.preferences.getLong("pref_last_backup_reminder", 0);
                            // A missing reminder time is set to now, so the first reminder waits a
                            // full day from that point.
                            if (lastReminder == 0){
                                appPrefs.setLastBackupReminder(Calendar.getInstance().getTimeInMillis());
                                lastReminder = Calendar.getInstance().getTimeInMillis();
                            }
                            // 86400000 ms is one day, so at most one reminder is shown per day.
                            if ((lastReminder + 86400000L) < Calendar.getInstance().getTimeInMillis()) {

                                Bundle passData = new Bundle();

                                Calendar oldTime = Calendar.getInstance();
                                oldTime.setTimeInMillis(appPrefs.getLastBackupTime());

                                String messageText =  getStr(R.string.backup_reminder);

                                // Today
                                Calendar todayTime = Calendar.getInstance();

                                Calendar last = Calendar.getInstance();
                                Calendar today = Calendar.getInstance();
                                // clear followed by set keeps only the calendar date, so the day
                                // count ignores the time of day. Dividing by 86,400,000 ms and
                                // rounding absorbs a one-hour daylight-saving shift. Example: a
                                // backup at 22:00 seven calendar days ago and a check at 09:00
                                // today give 7.
                                last.clear();
                                last.set(oldTime.get(Calendar.YEAR),
                                        oldTime.get(Calendar.MONTH),
                                        oldTime.get(Calendar.DAY_OF_MONTH));
                                today.clear();
                                today.set(todayTime.get(Calendar.YEAR),
                                        todayTime.get(Calendar.MONTH),
                                        todayTime.get(Calendar.DAY_OF_MONTH));
                                int elapsedDays = Math.round((today.getTimeInMillis() - last.getTimeInMillis()) / 8.64E07F);

                                messageText = messageText.replace("[number]",
                                        Integer.toString(elapsedDays));
                                passData.putString("message", messageText);
                                passData.putString("ok", getStr(R.string.backup_reminder_button));
                                passData.putString("no", getStr(R.string.backup_reminder_button_no));
                                // 157 matches the dialogResponse case that leads to host screen
                                // 155.
                                passData.putInt("ok_action", 157);
                                passData.putInt("no_action", 158);

                                ConfirmDialog dialog = ConfirmDialog.newInstance(passData);
                                dialog.show(getChildFragmentManager(), "ConfirmSave");

                                // Stamped after the dialog is shown, so the next reminder waits
                                // another day.
                                appPrefs.setLastBackupReminder(Calendar.getInstance().getTimeInMillis());
                            }
                        }
                    }
                }
                // Queues any screen the host has pending once the dashboard is filled.
                openNextViewDisplay();

            } else {
                /* Open the last account */
                ArrayList<Budget> budgetResult = budgetMHelper.getLatestBudgets();
                if (budgetResult.size() > 0) {
                    appPrefs.setBudgetId(budgetResult.get(0).id);
                    loadView();
                    openNextViewDisplay();
                }else {
                    // No budget exists at all: the title becomes the no-budget text and the option
                    // buttons are cleared.
                    hostActivityInterface.setTitleForFragment(getStr(R.string.no_budget_found), false);
                    hostActivityInterface.setOptionButtons(new int[]{});
                }
            }
        } else {

            // No budget selected
            /* Open the last account */
            ArrayList<Budget> budgetResult = budgetMHelper.getLatestBudgets();
            if (budgetResult.size() > 0) {
                appPrefs.setBudgetId(budgetResult.get(0).id);
                loadView();
                openNextViewDisplay();
            }else {
                hostActivityInterface.setTitleForFragment(getStr(R.string.no_budget_found), false);
                hostActivityInterface.setOptionButtons(new int[]{});
            }
        }
    }


    /**
     * Posts with zero delay to the looper of the calling thread, so the code runs after the caller
     * returns. It reads the pending screen from the host and opens the recurring-transaction
     * helper (host screen 153), a new income with request 114, or a new expense. Any other value
     * does nothing.
     */
    public void openNextViewDisplay(){


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String openScreen = hostInterfaceFor(DashboardFragment.this).getNextViewDisplay();
                switch (openScreen) {
                    case "recurring_transaction_fail": {
                        // Open the recurring transactions helper
                        hostActivityInterface.gotoFragment(153, new Bundle());
                        break;
                    }

                    case "new_income": {
                        Intent intent = new Intent(getAppActivity(), NewIncomeActivity.class);
                        startActivityForResult(intent, 114);
                        break;
                    }

                    case "new_expense": {
                        Intent intent = new Intent(getAppActivity(), NewExpenseActivity.class);
                        startActivity(intent);
                        break;
                    }
                    default: {
                    }
                }
            }
        }, 0);
    }


    /**
     *
     * Activity life cycle methods
     *
     */

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    /**
     * A public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public DashboardFragment(){ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hostActivityInterface.setEarthBackground(true);
        monthNames = getResource().getStringArray(R.array.months_array);
        appPrefs = new AppPreferences(getAppContext());


        rootView = inflater.inflate(R.layout.fragment_budgets, container, false);
        budgetList = (RecyclerView) rootView.findViewById(R.id.listBudgets);
        budgetListWrapper = (FrameLayout) rootView.findViewById(R.id.listBudgetsWrapper);
        actionBar = (LinearLayout)  rootView.findViewById(R.id.budget_action_bar);

        /* The empty page */
        firstBudgetText = (TextView) rootView.findViewById(R.id.text_first_budget);

        createBudgetButton = (Button) rootView.findViewById(R.id.create_budget);
        addExpenseButton = (Button) rootView.findViewById(R.id.add_expense);
        addIncomeButton = (Button) rootView.findViewById(R.id.add_income);
        addCategoryButton = (Button) rootView.findViewById(R.id.add_category);
        moreOptionsButton = (Button) rootView.findViewById(R.id.more_options);

        nextMonthWarningView = (FrameLayout) rootView.findViewById(R.id.warning_next_month);
        warningText = (TextView) rootView.findViewById(R.id.text_warning);
        createNextButton = (Button) rootView.findViewById(R.id.button_create_next);
        createLaterButton = (Button) rootView.findViewById(R.id.button_create_later);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.coordinator_layout);

        actionBar.setBackground(loadBackgroundImage());

        // A click listener that does nothing makes the banner consume taps, so they do not reach
        // the views beneath it.
        nextMonthWarningView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do nothing
            }
        });

        // Create-next shows a yes/no dialog. Yes opens host screen 7 and no opens host screen 1,
        // each with the computed next period's dates and the id of the period it follows. Either
        // choice hides the banner and stores false through setWarnedUserForNextMonth.
        createNextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                AlertDialog.Builder builder = new AlertDialog.Builder(getAppActivity());

                String message =  getStr(R.string.next_month_clone_message);
                builder.setMessage(message);

                builder.setPositiveButton(getStr(R.string.next_month_clone_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("start_date", nextMonthPeriod.startDate);
                        bundle.putInt("end_date", nextMonthPeriod.endDate);
                        bundle.putInt("budget_id", (int) nextMonthPeriod.id);
                        hostActivityInterface.gotoFragment(7, bundle);

                        nextMonthWarningView.setVisibility(View.GONE);
                        appPrefs.setWarnedUserForNextMonth(false);
                    }
                });

                builder.setNegativeButton(getStr(R.string.next_month_clone_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
        Bundle bundle = new Bundle();
                        bundle.putInt("start_date", nextMonthPeriod.startDate);
        bundle.putInt("end_date", nextMonthPeriod.endDate);
        bundle.putInt("budget_id", (int) nextMonthPeriod.id);
        hostActivityInterface.gotoFragment(1, bundle);

        z.f("create_next_budget", 154, getAppContext());
        nextMonthWarningView.setVisibility(View.GONE);
        appPrefs.setWarnedUserForNextMonth(false);
                    }
                });

        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
                }
                });

        // Later only hides the banner and stores the same flag, without creating anything.
        createLaterButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                nextMonthWarningView.setVisibility(View.GONE);
                appPrefs.setWarnedUserForNextMonth(false);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        hostActivityInterface.setOptionButtons(new int[]{29});
        emptyView = (LinearLayout) view.findViewById(R.id.empty_recyclerView);

        addExpenseButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getAppActivity(), NewExpenseActivity.class);
                startActivityForResult(intent, newExpenseRequestCode());
                z.j("new_expense", addExpenseButton.getId(), getAppContext());
            }
        });

        addIncomeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getAppActivity(), NewIncomeActivity.class);
                startActivityForResult(intent, newIncomeRequestCode());
                z.j("new_income", addIncomeButton.getId(), getAppContext());
            }
        });

        addCategoryButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                Intent intent = new Intent(getAppActivity(), NewCategoryActivity.class);
                startActivityForResult(intent, newCategoryRequestCode());
                z.j("new_category", addCategoryButton.getId(), getAppContext());
            }
        });

        moreOptionsButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                hostInterfaceOf(DashboardFragment.this).openActionSheet();
            }
        });

        createBudgetButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                hostInterfaceFrom(DashboardFragment.this).gotoFragment(1, new Bundle());
                z.j("new_first_budget", 101, getAppContext());
            }
        });


        String createMessgae = getStr(R.string.create_first_budget);
        long todayTime = Calendar.getInstance().getTimeInMillis();
        // The full month name and four-digit year, in the default locale, replace the [month]
        // placeholder.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        String dateString = sdf.format(new Date(todayTime));

        firstBudgetText.setText(createMessgae.replace("[month]", dateString));

        /* Load budget */
        loadView();
        /* Load and sort recyclerList*/

        setupList(budgetList, buildDisplayList());
    }

    /**
     * Three static accessors that each return the same hostActivityInterface field of the fragment
     * passed in.
     */
    public static HostActivityInterface hostInterfaceFor(DashboardFragment activity) {
        return activity.hostActivityInterface;
    }
    public static HostActivityInterface hostInterfaceOf(DashboardFragment activity) {
        return activity.hostActivityInterface;
    }
    public static HostActivityInterface hostInterfaceFrom(DashboardFragment activity) {
        return activity.hostActivityInterface;
    }



    @Override
    public void onStart() {
        super.onStart();
        hostActivityInterface.setSelectedFragment(this);

        if (!(appPrefs.preferences.getBoolean("pref_new_recurring_transaction_added", false))){
            // Nothing to do
        }else {
            RecurringRepository recurringHelper = new RecurringRepository(getAppContext());
            int transactionCount = recurringHelper.countNewRecurring();

            if (transactionCount > 0){
                hostActivityInterface.showNotificationCount(Integer.toString(transactionCount));
            } else {
                hostActivityInterface.hideNotificationCount();
            }
        }

        // Casts the app context to IsaveMoneyApplication to read a pending search result.
        IsaveMoneyApplication isaveMoneyApplication = (IsaveMoneyApplication) getAppContext();
        ResearchTransaction researchTransaction = isaveMoneyApplication.getTransaction();
        if (researchTransaction != null ){
            // The result is cleared before navigating, so it is handled only once. Type 0 opens
            // host screen 4 and type 1 host screen 3, each with the transaction id.
            isaveMoneyApplication.setTransaction(null);
            Log.v("ResearchResult",researchTransaction.title);

            /* receive search result here */
            if (researchTransaction.type == 0){
                Bundle bundle = new Bundle();
                bundle.putLong("id", researchTransaction.id);
                hostActivityInterface.gotoFragment(4, bundle);
            }

            if (researchTransaction.type == 1){
                Bundle bundle = new Bundle();
                bundle.putLong("id", researchTransaction.id);
                hostActivityInterface.gotoFragment(3, bundle);
            }

        }

    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuID = item.getItemId();

        Log.v("iSaveMoney","Menu: "+menuID);

        // The sort item flips pref_sort_alpha between 1 and 0, with a missing key read as 1, and
        // rebuilds the rows without reloading from the database.
        if (menuID == R.id.action_sort){

            if (appPrefs.preferences.getLong("pref_sort_alpha", 1L) == 1L){
                appPrefs.editor.putLong("pref_sort_alpha", 0L);
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            }else {
                appPrefs.editor.putLong("pref_sort_alpha", 1L);
                appPrefs.editor.commit();
                appPrefs.backupManager.dataChanged();
            }
            sectionsAdapter.reset(buildDisplayList());
            return true;

        }else if (menuID == R.id.action_search){
            // Search prepares the host's search box and starts the activity's search, then falls
            // through to the super call.
            hostActivityInterface.prepareDisplaySearchBox();
            this.getActivity().onSearchRequested();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database each time the fragment resumes, which also picks up changes
        // made in editor activities, because onActivityResult only calls super.
        loadView();
        sectionsAdapter.reset(buildDisplayList());
    }
}
