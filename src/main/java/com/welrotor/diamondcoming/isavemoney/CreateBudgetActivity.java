/*
 * Drives a two-step form for creating a budget period. Step one collects either a month and year
 * or a custom start and end date, plus a note and a budget type. Pressing Next validates step one
 * and loads a preset item list from a raw resource. It then either saves at once (blank type) or
 * slides to step two, where incomes and categories are priced and toggled through dialogs. All
 * dialog and date-picker answers go to onDialogResult, which updates startTime, endTime or an
 * adapter row. saveBudget writes the period and then its enabled items, and onFirstStep and
 * menuVisible together track which step and action-bar button are shown.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.Toast;

import com.welrotor.diamondcoming.isavemoney.adapters.ItemAdapter;
import app.common.ui.BaseActivity;
import com.welrotor.diamondcoming.isavemoney.dialogs.CategoryDialog;
import com.welrotor.diamondcoming.isavemoney.dialogs.DialogCallbacks;
import com.welrotor.diamondcoming.isavemoney.dialogs.IncomeDialog;
import com.welrotor.diamondcoming.isavemoney.dialogs.MonthYearPickerDialog;
import com.welrotor.diamondcoming.isavemoney.dialogs.UpgradeDialog;
import com.welrotor.diamondcoming.isavemoney.domaines.BudgetCategory;
import com.welrotor.diamondcoming.isavemoney.domaines.BudgetItem;
import com.welrotor.diamondcoming.isavemoney.domaines.Expense;
import com.welrotor.diamondcoming.isavemoney.domaines.MonthYearPeriod;
import com.welrotor.diamondcoming.isavemoney.gestures.GestureTouchListener;
import swipe.ItemClickListener;
import swipe.ItemTouchListener;
import com.welrotor.diamondcoming.isavemoney.gestures.holders.ItemHolder;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetItemDao;
import com.welrotor.diamondcoming.isavemoney.storage.BudgetRepository;
import com.welrotor.diamondcoming.isavemoney.storage.IncomeDao;
import com.welrotor.diamondcoming.isavemoney.utils.AmountParser;
import com.welrotor.diamondcoming.isavemoney.utils.PeriodFormatter;
import com.welrotor.diamondcoming.isavemoney.utils.RawResourceReader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateBudgetActivity extends BaseActivity
        implements DialogCallbacks.OfferActionListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * Read-only trigger field that shows "MonthName Year" as written by the month-year picker.
     * saveBudget splits this text on a space, so it must stay two space-separated tokens.
     */
    private EditText selectDate;

    private TextInputLayout selectDateLayout;
    private int selectedYear;
    private int selectedMonth;

    /**
     * Chooses between month-year mode and the custom date range; saveBudget and validateForm both
     * branch on its checked state.
     */
    Switch customPeriod;

    private MonthYearPickerDialog monthYearPicker;

    private String defaultName = "NewBudget";

    String budgetTypeName = "Personal";

    /**
     * Month names from R.array.months_array. saveBudget finds the picked month name in this array
     * to get a zero-based month index, so the picker's names must match its entries.
     */
    String[] months;

    TextInputLayout startDateLayout;
    EditText startDate;

    TextInputLayout endDateLayout;
    EditText endDate;

    TextInputLayout commentLayout;
    EditText comment;


    ViewGroup selectDateRange;

    /**
     * Period type stored with the saved period. The Next handler sets it per budget type (9 blank,
     * 6 personal, 7 family, 8 household) before saveBudget reads it.
     */
    int periodType = 1;

    /**
     * Visibility flags parallel to menuIds: index 0 is the Next action and index 1 the all-done
     * action. They start in the step-one state, are flipped by proceed and by the back handlers,
     * and are applied by updateMenuVisibility.
     */
    boolean[] menuVisible = new boolean[]{true, false};
    int[] menuIds = new int[]{R.id.action_next, R.id.action_all_done};

    int stepIndex = 0;

    /**
     * Adapter position of the row whose amount dialog was opened last.
     */
    int selectedPosition;

    /**
     * True while step one (period selection) is shown. Back and up navigation leave the activity
     * from step one and otherwise return to step one.
     */
    boolean onFirstStep = true;

    /**
     * The Next menu item, kept from its last click so that returning to step one can make it
     * visible again. It is null until Next is pressed once.
     */
    MenuItem actionItem;

    int lastIndex = 0;
    boolean customPeriodOn = false;

    /**
     * Action code of the date field that opened the picker, IDX_START_DATE or IDX_END_DATE.
     * onDateSet copies it into the result bundle so onDialogResult knows which field to update.
     */
    int pickerAction;
    /**
     * Custom-range start in epoch milliseconds. A value of 0 means none chosen yet: validateForm
     * treats it as missing and the end-date check treats it as no lower bound. saveBudget
     * overwrites it in month mode.
     */
    long startTime = 0;

    /**
     * Custom-range end in epoch milliseconds, with the same rule that 0 means unset.
     */
    long endTime = 0;

    RadioGroup budgetType;
    RadioButton budgetPersonal;
    RadioButton budgetFamily;
    RadioButton budgetHouseHold;

    private AppPreferences preferences;

    // DIALOG PROGRESS
    ProgressDialog progressDialog;
    int pendingCount = 0;

    // END DIALOG PROGRESS

    RecyclerView itemsList;
    private ItemAdapter itemAdapter;
    LinearLayout itemsLayout;

    private LinearLayout selectMonthLayout;

    int titleResId = 335;

    /**
     * Working list of budget rows. Each Next press replaces it from parseItems, and buildItemList
     * rebuilds it with header rows before it reaches the adapter.
     */
    ArrayList<BudgetItem> items;

    /**
     * Linear scan that returns the index of the last element equal to needle, or -1 when nothing
     * matches or the array is empty. It maps a month name to its index.
     */
    private int indexOf(String[] haystack, String needle) {
        int index = -1;

        for (int i = 0; i < haystack.length; i++) {
            if (haystack[i].equals(needle)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Turns on the "required" error text for a layout; clearError undoes it once the field has a
     * value.
     */
    private void showError(TextInputLayout errorLayout) {
        errorLayout.setEnabled(true);
        errorLayout.setError(getString(R.string.required));

    }

    /**
     * Binds the RecyclerView to a new ItemAdapter over the given list and installs gesture and
     * click handling. The gesture listener's tap and long-press callbacks do nothing, so all row
     * behaviour comes from the ItemClickCallback below.
     */
    private void setupItemList(RecyclerView itemsList, ArrayList<BudgetItem> items) {
        itemsList.setHasFixedSize(true);

        itemsList.setLayoutManager(new LinearLayoutManager(this));

        itemAdapter = new ItemAdapter(items, getApplicationContext());

        itemsList.setAdapter(itemAdapter);

        final GestureTouchListener<ItemHolder> mGestureListener = new GestureTouchListener<>(
                new ItemHolder(itemsList),
                new GestureTouchListener.GestureCallback<ItemHolder>() {
                    @Override
                    public boolean onItemTap(final int position) {
                        return false;
                    }

                    @Override
                    public void onItemLongPress(final ItemHolder holder,
                                                final int position) {
                    }
                }
        );
        itemsList.setOnTouchListener(mGestureListener);
        itemsList.setOnScrollListener((RecyclerView.OnScrollListener) mGestureListener.getScrollListener());
        itemsList.a(
                new ItemTouchListener(this, new ItemClickListener() {
                    @Override
                    public void onItemClick(int position, View view) {

                        // Clicks at a position outside 0 to getItemCount()-1 are dropped before
                        // any lookup in items.
                        if (position >= 0 && position < itemAdapter.getItemCount()) {
                            if (view.getId() == R.id.turn_on_off) {
                                BudgetItem budgetItem = CreateBudgetActivity.this.items.get(position);

                                // A row with a zero amount is not toggled. Tapping its switch
                                // opens the amount dialog instead, and a confirmed amount switches
                                // the row on in onDialogResult. Header rows (type 3 and 4) match
                                // neither branch, so nothing happens for them.
                                if (budgetItem.amount == 0 || budgetItem.amount == 0) {
                                    if (budgetItem.type == 1) {
                                        openItemDialog(position, budgetItem.type);
                                    } else if (budgetItem.type == 2) {
                                        openItemDialog(position, budgetItem.type);
                                    }
                                } else {
                                    // For a priced row the switch state decides the new flag: an
                                    // unchecked switch stores enabled 1 and a checked one stores
                                    // 0. The change is written back through updateItem at the same
                                    // position.
                                    if (!((Switch) view).isChecked()) {
                                        BudgetItem item = itemAdapter.getItem(position);
                                        item.enabled = 1;
                                        itemAdapter.updateItem(item, position);

                                    } else if (((Switch) view).isChecked()) {
                                        BudgetItem item = itemAdapter.getItem(position);
                                        item.enabled = 0;
                                        itemAdapter.updateItem(item, position);
                                    }
                                }
                            } else {
                                // Tapping anywhere else on an income (type 1) or category (type 2)
                                // row opens its amount dialog; header rows do nothing.
                                BudgetItem budgetItem = CreateBudgetActivity.this.items.get(position);

                                if (budgetItem.type == 1) {
                                    openItemDialog(position, budgetItem.type);
                                } else if (budgetItem.type == 2) {
                                    openItemDialog(position, budgetItem.type);
                                }
                            }
                        }
                    }
                })
        );

    }


    /**
     * Applies menuVisible to the items named in menuIds, matched by index. Ids missing from the
     * inflated menu are skipped.
     */
    private void updateMenuVisibility(Menu menu) {

        for (int i = 0; i < menuIds.length; i++) {
            MenuItem item = menu.findItem(menuIds[i]);
            if (item != null)
                item.setVisible(menuVisible[i]);
        }
    }

    /**
     * Plays a slide-out on the leaving layout and a slide-in on the entering one at the same time.
     * The entering layout becomes visible as soon as the out animation starts, and the leaving one
     * is set to GONE only when it ends, so both are on screen during the transition.
     */
    private void slideBetween(final LinearLayout layoutFadeOut, final LinearLayout layoutFadeIn) {
        Animation out = AnimationUtils
                .loadAnimation(this, R.anim.fragment_slide_out_right);

        Animation in = AnimationUtils.loadAnimation(this,
                R.anim.fragment_slide_in_right);

        out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


                layoutFadeIn.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                layoutFadeOut.setVisibility(View.GONE);
            }
        });

        layoutFadeOut.startAnimation(out);
        layoutFadeIn.startAnimation(in);
    }


    /**
     * Clears both the error text and the error slot of a layout, reversing showError.
     */
    private void clearError(TextInputLayout errorLayout) {
        errorLayout.setErrorEnabled(false);
        errorLayout.setError(null);
    }


    /**
     * Opens the income amount dialog prefilled with the row's display name and amount, and puts
     * the row position in the bundle. onDialogResult reads a "position" key from the result bundle
     * to find the row to update.
     */
    private void showIncomeDialog(int position) {

        BudgetItem budgetItem = itemAdapter.getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString("title", budgetItem.getDisplayName());
        bundle.putInt("position", position);
        bundle.putDouble("value", budgetItem.amount);

        IncomeDialog dialog = IncomeDialog.newInstance(bundle);
        dialog.show(getFragmentManager(), "CreateBudgetIncomeFrom");


    }

    /**
     * Same as showIncomeDialog but for category rows. Any exception while building or showing the
     * dialog is reported to FirebaseCrash, and no dialog appears.
     */
    private void showCategoryDialog(int position) {

        try {

            BudgetItem budgetItem = itemAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("title", budgetItem.getDisplayName());
            bundle.putInt("position", position);
            bundle.putDouble("value", budgetItem.amount);

            CategoryDialog dialog = CategoryDialog.newInstance(bundle);
            dialog.show(getFragmentManager(), "CreateBudgetCategoryFrom");

        } catch (Exception e) {
            FirebaseCrash.report(e);
        }

    }


    /**
     * Counts the saved budget records through BudgetRepository and logs the number. onCreate uses
     * a count above zero to mark the family and household types as paid for non-premium users.
     */
    private int countBudgetRecords() {

        int countRecords = 0;

        BudgetRepository budgetRepository = new BudgetRepository(getApplicationContext());
        countRecords = budgetRepository.countRecords();

        Log.v("iSaveMoney", preferences.getLogTag() + " Number Records: " + countRecords);

        return countRecords;

    }

    /**
     * The period must be inserted first because its id becomes the periodId of every category and
     * income. On success this stores the id as the last budget, marks a budget as pending, inserts
     * the enabled items, adds defaults if none were stored, and opens MainActivity. On failure it
     * shows an error toast and stays on the form.
     */
    private void saveBudget() {

        // Indeterminate progress dialog shown during the save; it is dismissed just before
        // MainActivity is started.
        progressDialog = ProgressDialog.show(CreateBudgetActivity.this,
                getString(R.string.please_wait),
                getString(R.string.processing), true);


        BudgetItemDao budgetItemDao = new BudgetItemDao(getApplicationContext());
        IncomeDao incomeDao = new IncomeDao(getApplicationContext());

        BudgetRepository budgetRepository = new BudgetRepository(getApplicationContext());

        MonthYearPeriod period = new MonthYearPeriod();


        // Get date, month and year
        Calendar c = Calendar.getInstance();


        // In month mode the picker text "MonthName Year" is split on the space into a month name
        // and a year. For example, the third entry of months followed by a year gives month index
        // 2 for AmountParser.startOfMonth and endOfMonth.
        if (!customPeriod.isChecked()) {

            String[] arrayDate = selectDate.getText().toString().split(" ");

            // get selected month and year
            int month = indexOf(months, arrayDate[0]);
            int year = Integer.parseInt(arrayDate[1]);

            // create period
            startTime = AmountParser.startOfMonth(month, year);
            endTime = AmountParser.endOfMonth(month, year);
        } else {
            // In custom mode the chosen times are widened by AmountParser to the start of the
            // start day and the end of the end day.
            startTime = AmountParser.startOfDay(startTime);
            endTime = AmountParser.endOfDay(endTime);
        }
        // Period bounds are stored as whole seconds in int fields: milliseconds are divided by
        // 1000 and then narrowed. For example, 1,234,567,890,123 ms becomes 1,234,567,890 s.
        period.startDate = (int) (startTime / 1000);
        period.endDate = (int) (endTime / 1000);
        // The calendar now holds the period start, which becomes the date of every income the user
        // priced.
        c.setTimeInMillis(startTime);
        period.type = periodType;
        period.comment = comment.getText().toString();

        // insert period
        long periodId = budgetRepository.savePeriod(period);

        // A result of -1 is treated as a failed insert; any other value is used as the new period
        // id.
        if (periodId != -1) {


            AppPreferences appPreferences = new AppPreferences(this);
            appPreferences.setLastBudgetId(periodId);
            // also set pending budget to true
            appPreferences.setBudgetPending(true);

            logEvent("new_budget", "1", "budget_saved");

            // insert items
            items = itemAdapter.getItems();

            // Counts items whose insert returned an id above zero. A count of zero triggers the
            // default item set below.
            int amountItems = 0;
            for (int i = 0; i < items.size(); i++) {
                // budget categories insert
                if (i != 0) {
                    // Index 0 is skipped because buildItemList puts the income header there, and
                    // the category header (type 4) is filtered out by the type checks. Only rows
                    // with enabled 1 are written: categories through BudgetItemDao and incomes
                    // through IncomeDao, each tied to the new period id.
                    BudgetItem budgetItem = items.get(i);
                    if (budgetItem.enabled == 1) {
                        if (budgetItem.type == 2) {
                            Log.v("NUMBERACTIVE-c", "N:" + budgetItem.name);
                            // create category
                            BudgetCategory budgetCategory = new BudgetCategory();
                            budgetCategory.name = budgetItem.name;
                            budgetCategory.amount = budgetItem.amount;
                            budgetCategory.periodId = (int) periodId;
                            long insertId = budgetItemDao.insert(budgetCategory);

                            amountItems = (insertId > 0) ? amountItems + 1 : amountItems;
                        } else if (budgetItem.type == 1) {
                            Log.v("NUMBERACTIVE-i", "N:" + budgetItem.name);
                            // create income and assign into period
                            Expense budgetIncome = new Expense();
                            budgetIncome.name = budgetItem.name;
                            budgetIncome.amount = budgetItem.amount;
                            budgetIncome.periodId = (int) periodId;
                            // Incomes are dated at the period start, in seconds, taken from the
                            // calendar set above.
                            budgetIncome.date = (int) (c.getTimeInMillis() / 1000);
                            long numberIncomes = incomeDao.insert(budgetIncome);

                            amountItems = (numberIncomes > 0) ? amountItems + 1 : amountItems;
                        }
                    }
                }
            }

            Log.v("NUMBERACTIVE", "N:" + amountItems);

            // end items insert
            if (amountItems <= 0) {
                // insert default budget items
                String json = RawResourceReader.read(getResources(), 0);
                // Runs when no item was stored: every type 2 or type 1 entry of raw resource 0 is
                // inserted with amount 0, and incomes are dated at the period start. A
                // JSONException is only logged, so entries before the bad one stay inserted and
                // the save still counts as successful.
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    Log.v("jsonTrace", ": " + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);

                        if (jsonObjectItem.getInt("type") == 2) {
                            // create category
                            BudgetCategory budgetCategory = new BudgetCategory();
                            budgetCategory.name = jsonObjectItem.getString("name");
                            budgetCategory.amount = 0;
                            budgetCategory.periodId = (int) periodId;
                            budgetItemDao.insert(budgetCategory);
                        } else if (jsonObjectItem.getInt("type") == 1) {
                            // create income and assign into period
                            Expense budgetIncome = new Expense();
                            budgetIncome.name = jsonObjectItem.getString("name");
                            budgetIncome.amount = 0;
                            budgetIncome.periodId = (int) periodId;
                            budgetIncome.date = (int) (startTime / 1000);
                            incomeDao.insert(budgetIncome);
                        }

                    }

                } catch (JSONException e) {
                    Log.v("jsonTrace", e.getMessage());
                }

            }

            Toast.makeText(CreateBudgetActivity.this,
                    R.string.alert_save_success, Toast.LENGTH_SHORT).show();

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // Opens MainActivity and then calls finish, so this form is closed rather than left on
            // the back stack.
            startActivity(new Intent(this, MainActivity.class));

            finish();

        } else {
            // On failure the form stays open with all entries intact, so saving can be tried
            // again.
            Toast.makeText(CreateBudgetActivity.this, R.string.new_monthly_budget_alert_error_save,
                    Toast.LENGTH_LONG).show();

            logEvent("new_budget", "1", "budget_save_fail");

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Turns a JSON object with a "data" array into BudgetItem rows, each with name, amount and
     * type and switched off (enabled 0). Category rows (type 2) also carry their "items" strings.
     * On a JSONException the rows parsed before the failing entry are returned, and input that
     * fails at once yields an empty list.
     */
    public ArrayList<BudgetItem> parseItems(String json) {

        ArrayList<BudgetItem> budgetItems = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Log.v("jsonTrace", ": " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObjectItem = jsonArray.getJSONObject(i);


                // create and populate
                BudgetItem budgetItem = new BudgetItem();
                budgetItem.name = jsonObjectItem.getString("name");
                budgetItem.amount = jsonObjectItem.getDouble("amount");
                budgetItem.type = jsonObjectItem.getInt("type");

                budgetItem.enabled = 0;


                if (budgetItem.type == 2) {
                    // category, loop items
                    budgetItem.items = new ArrayList<>();

                    // A type 2 entry without an "items" array raises a JSONException, which ends
                    // parsing for this entry and all later ones.
                    JSONArray itemsArray = jsonObjectItem.getJSONArray("items");
                    for (int j = 0; j < itemsArray.length(); j++) {
                        // get item
                        String itemName = itemsArray.getString(j);
                        budgetItem.items.add(itemName);

                    }
                }

                budgetItems.add(budgetItem);


            }
        } catch (JSONException e) {
            Log.v("jsonTrace", e.getMessage());
        }

        return budgetItems;
    }


    /**
     * Records the row in selectedPosition and picks the dialog from the row's own type: 1 opens
     * the income dialog and any other type the category dialog. Callers must therefore pass only
     * income or category positions, never headers.
     */
    public void openItemDialog(int position, int type) {

        Log.v("WhatPosition", "Position: " + position);

        selectedPosition = position;

        BudgetItem budgetItem = items.get(position);

        if (budgetItem.type == 1) {
            showIncomeDialog(position);
        } else {
            // open dialog for category
            showCategoryDialog(position);
        }
    }


    /**
     * Single entry point for dialog results, keyed by the "action" int. Actions 133 and 134 write
     * the returned value and title into the row at "position" and switch it on. IDX_START_DATE and
     * IDX_END_DATE each set one end of the custom range after checking it against the other end.
     */
    @Override
    public void onDialogResult(Bundle result) {
        int action = result.getInt("action");

        if (action == 134 || action == 133) {
            int position = result.getInt("position");
            BudgetItem item = itemAdapter.getItem(position);
            item.amount = result.getDouble("value");
            item.name = result.getString("title");
            item.enabled = 1;

            // do the update
            itemAdapter.updateItem(item, position);

        }

        if (action == IDX_START_DATE) {

            clearError(startDateLayout);

            int splitYearStart = result.getInt("year");
            int splitMonthStart = result.getInt("month");
            int splitDayStart = result.getInt("day");

            // The start is taken at 00:00:00 of the picked day. Milliseconds are not reset, so the
            // value keeps up to 999 ms from the current clock.
            Calendar cStart = Calendar.getInstance();

            cStart.set(Calendar.YEAR, splitYearStart);
            cStart.set(Calendar.MONTH, splitMonthStart);
            cStart.set(Calendar.DAY_OF_MONTH, splitDayStart);
            cStart.set(Calendar.HOUR_OF_DAY, 0);
            cStart.set(Calendar.MINUTE, 0);
            cStart.set(Calendar.SECOND, 0);

            // check end date exists
            if (endTime > 0) {
                // the start must lie about seven days before the end
                if (cStart.getTimeInMillis() <= (endTime - 604795000L)) {

                    // A start is accepted when end minus start is at least 604,795,000 ms, five
                    // seconds under 7 × 86,400,000. Example: a start on day 1 at 00:00:00 and an
                    // end on day 7 at 23:59:59 differ by 604,799,000 ms and pass. An end on day 6
                    // differs by 518,399,000 ms, is refused with a toast, and leaves startTime
                    // unchanged.
                    startDate.setText(PeriodFormatter.format(cStart.getTimeInMillis(), getApplicationContext()));


                    startTime = cStart.getTimeInMillis();
                } else {
                    // Alert that the period must span about seven days
                    Toast.makeText(CreateBudgetActivity.this, getString(R.string.new_monthly_budget_validate_range),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                startDate.setText(PeriodFormatter.format(cStart.getTimeInMillis(), getApplicationContext()));


                startTime = cStart.getTimeInMillis();
            }

            // When both fields are filled, the note is replaced by the formatted range,
            // overwriting any text typed into it.
            if (!startDate.getText().toString().equals("") && !endDate.getText().toString().equals("")) {
                // toggle comment
                comment.setText(PeriodFormatter.formatRange(startTime, endTime, getApplicationContext()));
            }

        }

        if (action == IDX_END_DATE) {
            clearError(endDateLayout);

            int splitYearStart = result.getInt("year");
            int splitMonthStart = result.getInt("month");
            int splitDayStart = result.getInt("day");

            Calendar cEnd = Calendar.getInstance();

            cEnd.set(Calendar.YEAR, splitYearStart);
            cEnd.set(Calendar.MONTH, splitMonthStart);
            cEnd.set(Calendar.DAY_OF_MONTH, splitDayStart);
            // The end is taken at 23:59:59 of the picked day, so the whole day falls inside the
            // range.
            cEnd.set(Calendar.HOUR_OF_DAY, 23);
            cEnd.set(Calendar.MINUTE, 59);
            cEnd.set(Calendar.SECOND, 59);

            if (startTime > 0) {
                // the end must lie about seven days after the start
                if (startTime <= (cEnd.getTimeInMillis() - 604795000L)) {

                    // The same seven-day rule applies as for the start; when no start is set yet,
                    // any end is accepted.
                    endDate.setText(PeriodFormatter.format(cEnd.getTimeInMillis(), getApplicationContext()));

                    endTime = cEnd.getTimeInMillis();
                } else {
                    // Alert that the period must span about seven days
                    Toast.makeText(CreateBudgetActivity.this, getString(R.string.new_monthly_budget_validate_range),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                endDate.setText(PeriodFormatter.format(cEnd.getTimeInMillis(), getApplicationContext()));
                endTime = cEnd.getTimeInMillis();
            }

            if (!startDate.getText().toString().equals("") && !endDate.getText().toString().equals("")) {
                // toggle comment
                comment.setText(PeriodFormatter.formatRange(startTime, endTime, getApplicationContext()));
            }

        }

    }


    /**
     * Passes the picked date to onDialogResult by packing the year, month and day with the action
     * stored in pickerAction. The month is used unchanged as the Calendar.MONTH value there.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        Bundle bundle = new Bundle();
        bundle.putInt("action", pickerAction);
        bundle.putInt("year", year);
        bundle.putInt("month", monthOfYear);
        bundle.putInt("day", dayOfMonth);

        onDialogResult(bundle);
    }

    /**
     * Opens a date picker for the field named by the bundle's "action" and records that action for
     * onDateSet. The optional "current_date", "min_date" and "max_date" longs default to 0,
     * meaning absent. The start and end fields pass none of them, so the picker opens on today.
     */
    public void showDatePicker(Bundle bundle) {

        pickerAction = bundle.getInt("action");


        //create a new calendar
        Calendar now = Calendar.getInstance();

        long minDate = bundle.getLong("min_date", 0);
        long maxDate = bundle.getLong("max_date", 0);
        long currentDate = bundle.getLong("current_date", 0);

        // if a current date is given, preset the picker to it
        if (currentDate != 0) {
            now.setTimeInMillis(currentDate);
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(CreateBudgetActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));


        // add min and max date

        if (minDate != 0) {
            if (minDate > maxDate) {
                Throwable throwable = new Throwable("Min date should be less or equal to Max date");
            }
            Calendar minDateCalendar = Calendar.getInstance();
            minDateCalendar.setTimeInMillis(minDate);
            dpd.a(minDateCalendar);
        }
        if (maxDate != 0) {
            if (minDate > maxDate) {
                Throwable throwable = new Throwable("Min date should be less or equal to Max date");
            }
            Calendar maxDateCalendar = Calendar.getInstance();
            maxDateCalendar.setTimeInMillis(maxDate);
            dpd.b(maxDateCalendar);
        }
        // check if date should be disable
        if (pickerAction == 55) {
            dpd.a(Calendar.getInstance());
        }
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * With create true the budget is saved straight away (blank budget, no item step). With false
     * the form moves to the item step: the menu flags switch to the all-done action, onFirstStep
     * becomes false, the layouts slide, and buildItemList hands the current items to the adapter.
     * Callers must set items first.
     */
    public void proceed(boolean create) {
        if (create) {
            // continue creating
            saveBudget();
        } else {
            final ActionBar ab = f();
            ab.b(true);
            ab.a(getString(R.string.create_budget_setup));

            menuVisible[0] = false;
            menuVisible[1] = true;


            c();

            onFirstStep = false;

            slideBetween(selectMonthLayout, itemsLayout);
            buildItemList();

        }
    }

    /**
     * Checks only the fields of the active mode and marks every missing one at once, because valid
     * does not short-circuit. In custom mode both startTime and endTime must be above 0; otherwise
     * the month text must not be empty.
     */
    boolean validateForm() {
        boolean valid = true;

        // check custom period
        if (customPeriod.isChecked()) {
            // check start and end time is not zero
            if (startTime <= 0) {
                valid = false;
                showError(startDateLayout);// Alert that you must select start and end date
            } else {
                clearError(startDateLayout);
            }
            if (endTime <= 0) {
                valid = false;
                showError(endDateLayout);// Alert that you must select start and end date
            } else {
                clearError(endDateLayout);
            }
        } else {
            // check if we have selected something
            if (selectDate.getText().toString().equals("")) {
                valid = false;
                showError(selectDateLayout);
            } else {
                clearError(selectDateLayout);
            }
        }
        return valid;
    }


    /**
     * Reorders items into display form: an income header (type 3), all incomes, a category header
     * (type 4), then all categories. Rows of any other type, including old headers, are dropped.
     * Example: [income A, category B, income C] becomes [header 3, A, C, header 4, B]. saveBudget
     * relies on the income header being at index 0.
     */
    void buildItemList() {
        // rebuild items list, with Income header first, then category

        ArrayList<BudgetItem> receivedItems = items;
        items = new ArrayList<>();

        BudgetItem headerIncomeItem = new BudgetItem();
        headerIncomeItem.type = 3; // new type for header
        items.add(headerIncomeItem);

        for (BudgetItem budgetItem : receivedItems) {
            if (budgetItem.type == 1) {
                // add new BudgetItem
                items.add(budgetItem);
            }
        }
        // Add category Header
        BudgetItem headerExpenseItem = new BudgetItem();
        headerExpenseItem.type = 4; // new type for header
        items.add(headerExpenseItem);

        for (BudgetItem budgetItem : receivedItems) {
            if (budgetItem.type == 2) {
                // add new BudgetItem
                items.add(budgetItem);
            }
        }
        itemAdapter.setItems(items);

    }

    /**
     * Action codes for the start and end date pickers. They travel in the "action" bundle key
     * through showDatePicker, onDateSet and onDialogResult.
     */
    private static final int IDX_START_DATE = 99;
    private static final int IDX_END_DATE = 100;

    /**
     * On step one this leaves for MainActivity. On step two it returns to step one by sliding
     * back, restoring the Next flags and button, and resetting onFirstStep and stepIndex. The
     * loaded items stay in memory but are reparsed on the next Next press.
     */
    @Override
    public void onBackPressed() {

        Log.v("IsHome", "IsHome ");

        // check current running page
        if (onFirstStep) {

            logEvent("new_budget", "1", "press_back_home");

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            // revert step
            slideBetween(itemsLayout, selectMonthLayout);

            final ActionBar ab = f();
            ab.b(true);
            ab.a(getString(R.string.new_monthly_budget_title));

            menuVisible[0] = true;
            menuVisible[1] = false;


            c();
            if (actionItem != null) {
                actionItem.setVisible(true);
            }
            onFirstStep = true;
            stepIndex = 0;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getApplicationContext());

        // The theme must be applied before setContentView inflates the layout. Indexes 1, 2 and 3
        // pick fixed themes, and any other value picks the orange theme.
        if (preferences.getThemeIndex() == 1) {
            setTheme(R.style.AppThemeBlueGrey);
        } else if (preferences.getThemeIndex() == 2) {
            setTheme(R.style.AppThemePurple);
        } else if (preferences.getThemeIndex() == 3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }

        setContentView(R.layout.activity_create_budget);

        // Any non-empty cloud account name sets the cloud-enabled preference to true.
        if (!preferences.getCloudAccount().equals("")) {
            preferences.setCloudEnabled(true);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        a(toolbar);

        final ActionBar ab = f();
        ab.b(true);
        ab.a(getString(R.string.new_monthly_budget_title));

        //Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        // Enable the action bar up button.
        ab.a(true);
        ab.b(R.drawable.ic_arrow_back_black_24dp);

        months = getResources().getStringArray(R.array.months_array);

        selectDate = (EditText) findViewById(R.id.selectDate);
        selectDateLayout = (TextInputLayout) findViewById(R.id.selectDateLayout);
        selectMonthLayout = (LinearLayout) findViewById(R.id.select_month);

        // Custom period dates

        customPeriod = (Switch) findViewById(R.id.custom_period);

        selectDateRange = (ViewGroup) findViewById(R.id.selectDateRange);

        startDateLayout = (TextInputLayout) findViewById(R.id.startDateLayout);

        startDate = (EditText) findViewById(R.id.startDate);

        endDateLayout = (TextInputLayout) findViewById(R.id.endDateLayout);
        endDate = (EditText) findViewById(R.id.endDate);

        comment = (EditText) findViewById(R.id.comment);

        commentLayout = (TextInputLayout) findViewById(R.id.textNoteLayout);

        budgetType = (RadioGroup) findViewById(R.id.budget_type);
        budgetFamily = (RadioButton) findViewById(R.id.budgetFamily);
        budgetHouseHold = (RadioButton) findViewById(R.id.budgetHouseHold);
        budgetPersonal = (RadioButton) findViewById(R.id.budgetPersonal);


        // List Items
        itemsList = (RecyclerView) findViewById(R.id.listBudgetItem);
        itemsLayout = (LinearLayout) findViewById(R.id.list_budget_items);


        // End Custom period dates

        items = new ArrayList<>();
        setupItemList(itemsList, items);


        // The month-year picker starts on the current month and year. Its OK handler writes
        // "MonthName Year" into selectDate, clears the field's error, and copies the same text
        // into the note.
        monthYearPicker = new MonthYearPickerDialog(this);


        Calendar today = Calendar.getInstance();

        int currentMonth = today.get(Calendar.MONTH);
        int currentYear = today.get(Calendar.YEAR);

        monthYearPicker.setup(
                currentMonth,
                currentYear,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        clearError(selectDateLayout);

                        selectedMonth = monthYearPicker.getSelectedMonth();
                        selectedYear = monthYearPicker.getSelectedYear();
                        selectDate.setText(monthYearPicker.getMonthName() + " " + monthYearPicker.getSelectedYear());


                        comment.setText(selectDate.getText().toString());
                    }
                }
                , null);

        selectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                monthYearPicker.show();

            }
        });

        // Preset list from raw resource 0. It does not reach the adapter here; every Next case
        // replaces items before buildItemList passes them on.
        items = new ArrayList<>();
        items = parseItems(RawResourceReader.read(getResources(), 0));


        // Users without a "premium" subscription who already have at least one budget see the
        // family and household types marked [PRO] in red. Tapping either one opens the upgrade
        // dialog and switches the choice back to Personal. A first budget can use any type.
        if (!new AppPreferences(getApplicationContext()).getSubscription().equals("premium")) {
            if (countBudgetRecords() > 0) {
                budgetFamily.setText(budgetFamily.getText() + " [PRO]");
                budgetFamily.setTextColor(getResources().getColor(R.color.light_red));
                budgetHouseHold.setText(budgetHouseHold.getText() + " [PRO]");
                budgetHouseHold.setTextColor(getResources().getColor(R.color.light_red));

                budgetFamily.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trigger ask dialog
                        UpgradeDialog dialog = UpgradeDialog.newInstance(null);
                        dialog.show(getFragmentManager(), "askUpgradeDialog");

                        budgetFamily.setChecked(false);
                        budgetPersonal.setChecked(true);
                    }
                });
                budgetHouseHold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trigger ask dialog
                        UpgradeDialog dialog = UpgradeDialog.newInstance(null);
                        dialog.show(getFragmentManager(), "askUpgradeDialog");
                        budgetHouseHold.setChecked(false);
                        budgetPersonal.setChecked(true);
                    }
                });
            }
        }


        // Switching modes shows one input block, hides the other, and resets the note to match.
        // Entering custom mode sets the note to the formatted range when both dates are filled and
        // empties it otherwise; leaving it copies the month text. startTime and endTime are kept,
        // so switching back restores the range.
        customPeriod.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectDateRange.setVisibility(View.VISIBLE);
                    selectDateLayout.setVisibility(View.GONE);
                    customPeriodOn = true;

                    if (!startDate.getText().toString().equals("") && !endDate.getText().toString().equals("")) {
                        // toggle comment
                        comment.setText(PeriodFormatter.formatRange(startTime, endTime, getApplicationContext()));
                    } else {
                        comment.setText("");
                    }
                } else {
                    // hide
                    selectDateRange.setVisibility(View.GONE);
                    selectDateLayout.setVisibility(View.VISIBLE);
                    customPeriodOn = false;
                    // Set comment from
                    comment.setText(selectDate.getText().toString());
                }
            }
        });

        // Each date field opens the picker with only its action code, so no min, max or preset
        // date applies.
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", IDX_START_DATE);

                showDatePicker(bundle);
            }
        });


        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("action", IDX_END_DATE);

                showDatePicker(bundle);
            }
        });


        logEvent("new_budget", "1", "open_form");

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.create_budget, menu);
        updateMenuVisibility(menu);


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles three action-bar entries. Next validates step one and loads the preset for the
     * chosen type, home behaves like back, and all-done saves once at least one row is selected.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle presses on the action bar items
        final int id = item.getItemId();
        if (id == R.id.action_next) {
            actionItem = item;
            // check radioButton
            int radioId = budgetType.getCheckedRadioButtonId();
            // Validate form
            if (validateForm()) {
                // Every case replaces items before calling proceed, because proceed(false) builds
                // the list from items. Blank sets periodType first, since proceed(true) saves
                // immediately. The other types set it afterwards, which works because their save
                // waits for the all-done action. With no button checked, the id matches no case
                // and nothing happens.
                switch (radioId) {
                    case R.id.budgetBlank:
                        titleResId = 338;
                        budgetTypeName = "Blank";
                        periodType = 9;

                        // Blank empties the working list; saveBudget reads its rows from the
                        // adapter through getItems.
                        items = new ArrayList<>();
                        proceed(true);
                        logEvent("new_budget", "1", "blank_budget");
                        // continue
                        break;
                    case R.id.budgetPersonal:

                        // Raw resource index 1, 2 or 3 supplies the preset list for personal,
                        // family or household.
                        items = parseItems(RawResourceReader.read(getResources(), 1));
                        proceed(false);
                        budgetTypeName = "Personal";
                        periodType = 6;

                        logEvent("new_budget", "1", "personal_budget");
                        // continue
                        break;

                    case R.id.budgetFamily:
                        items = parseItems(RawResourceReader.read(getResources(), 2));
                        proceed(false);
                        budgetTypeName = "Family";
                        periodType = 7;
                        logEvent("new_budget", "1", "family_budget");
                        // continue
                        break;

                    case R.id.budgetHouseHold:
                        items = parseItems(RawResourceReader.read(getResources(), 3));
                        proceed(false);
                        budgetTypeName = "HouseHold";
                        periodType = 8;
                        logEvent("new_budget", "1", "house_hold");
                        // continue
                        break;
                }
            }
        } else if (id == android.R.id.home) {
            // check current running page
            if (onFirstStep) {
                logEvent("new_budget", "1", "back_to_home");

                // back to Main Activity
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                // revert step
                slideBetween(itemsLayout, selectMonthLayout);

                final ActionBar ab = f();
                ab.b(true);
                ab.a(getString(R.string.new_monthly_budget_title));

                menuVisible[0] = true;
                menuVisible[1] = false;


                c();
                if (actionItem != null) {
                    actionItem.setVisible(true);
                }
                onFirstStep = true;
                stepIndex = 0;
            }
        } else if (id == R.id.action_all_done) {

            // At least one row must be selected before saving. Otherwise a dialog asks for one and
            // the form stays on step two.
            if (itemAdapter.getSelectedCount() < 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.b(getString(R.string.select_one_item))
                        .a(getString(R.string.select_one_item_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                builder.b().show();
            } else {
                // create budget
                saveBudget();

            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reapplies menuVisible each time the menu is prepared, so flag changes made by proceed and
     * the back handlers take effect.
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        updateMenuVisibility(menu);
        return super.onCreateOptionsMenu(menu);
    }

}
