/*
 * Opens the backup file named by the "fullFilePath" intent extra and shows its contents as a
 * checklist grouped by kind: budgets, accounts, payees, payers, statements, reconciliations and
 * schedules. onCreate applies the stored theme and builds the toolbar. It then reads the path,
 * wires the RecyclerView, its adapter and the drag and gesture helpers, and only then calls
 * populateBackupItems. That method rebuilds the adapter's rows from the backup's JSON, preselects
 * every row and switches between the list and the empty view. It writes into adapter, recyclerView
 * and emptyView, so those fields must be assigned before it runs. Any exception while loading is
 * reported, a toast is shown and the screen is closed.
 */
package com.pelrivel.syncmodule.backuptools;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.backup.drive.SelectionCallback;
import app.backup2.Account2;
import app.backup2.Budget;
import app.backup2.Contact;
import app.backup2.Reconciliation;
import app.backup2.RecurringItem;
import app.backup2.SavingGoal;
import app.backup2.Statement;
import app.format.DateFormatter;
import app.logging.ErrorLogger;
import app.navigation.PermissionActivity;
import app.settings.AppPreferences;
import shared.app.data.backup.BackupReader;
import shared.app.data.model.BackupItem;
import shared.app.sync.adapter.BackupItemAdapter;
import shared.app.sync.listeners.ItemTouchHandler;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

/**
 * Implements BaseForm.NoticeDialogListener only through the empty onNotice below; the selection
 * screen itself is driven by onCreate and populateBackupItems.
 */
public class RestoreBackupActivity extends PermissionActivity implements BaseForm.NoticeDialogListener {


  /**
   * Tag for the Log.v calls and for StringUtils.logTag in onCreate.
   */
  private static final String LOG_TAG = "RestoreBackupActivity";

  /**
   * Created at the start of onCreate, before setTheme, and read there for the theme id and the
   * stored PIN.
   */
  public AppPreferences settings;

  /**
   * Owns the rows the list displays; populateBackupItems replaces its items wholesale and then
   * selects rows by key.
   */
  public BackupItemAdapter adapter;
  /**
   * Last list built by populateBackupItems. Section header rows have kind 0 and key "". Budget
   * rows have kind 1, all other entity rows have kind 2, and every row has selectable 1.
   */
  public ArrayList<BackupItem> items;

  public RecyclerView recyclerView;
  public ViewGroup emptyView;
  /**
   * Path from the intent extra; it is "" when the extra is absent, which onCreate treats as an
   * error.
   */
  public String filePath;

  /**
   * Populates the list with the items available in the backup file
   */
  public final void populateBackupItems() {

    // The reader's backupData, logger and monthNames are all used below; the month names come from
    // the months_array resource and are used to format budget titles.
    BackupReader backupReader = new BackupReader(getApplicationContext(), filePath,
        getResources().getStringArray(R.array.months_array));

    //Check if it's a valid backup
    boolean budgetExists;
    // A file counts as a backup only if it has a non-null "budgets" value; JSONObject.isNull is
    // true both for a missing key and for an explicit JSON null.
    if (!backupReader.backupData.isNull("budgets")) {
      backupReader.logger.log("Budgets found in the backup ");
      budgetExists = true;
    } else {
      backupReader.logger.log("NO BUDGET FOUND IN THE BACKUP!!");
      budgetExists = false;
    }
    //Finish the activity if the file doesn't contain a budget
    if(!budgetExists) {
      Toast.makeText(getApplicationContext(), getString(R.string.wrong_backup_file),
          Toast.LENGTH_LONG).show();
      finish();
    }
    // Budget list
    items = new ArrayList<>();
    // Fetches the budget names
    backupReader.logger.log("(extractBudgets) Stared");
    // Every section below follows one pattern. The list is set to null when its key is missing,
    // filled from the array otherwise, and given a header row only if it ended up non-empty.
    // Example: 2 budgets and no accounts yields [budget header, budget 1, budget 2] with no
    // account header at all.
    List<BackupItem> budgetItems = new ArrayList<>();
    if (backupReader.backupData.isNull("budgets")) {
      backupReader.logger.log("No budget found");
      budgetItems = null;
    } else {
      try {
        // getJSONArray throws JSONException when the value is not an array. The catch logs it and
        // keeps the rows added before the failure, so a partly bad array still shows its earlier
        // entries.
        JSONArray jsonArray = backupReader.backupData.getJSONArray("budgets");
        for (int i = 0; i < jsonArray.length(); i++) {
          // Null array slots are skipped rather than producing empty rows.
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
              Budget budget = new Budget();
              budget.fromJson(jsonObject);
              BackupItem backupItem = new BackupItem();
              // uniqueId becomes the row key that adapter.selectItem receives during preselection.
              backupItem.key = budget.token;
              backupItem.selectable = 1;
              backupItem.kind = 1;
              // Budget titles go through FormatUtils with the month names instead of being shown
              // raw.
              backupItem.label = DateFormatter.getDisplayTimeText(budget.toSummary(), getApplicationContext());
              budgetItems.add(backupItem);
            }
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting budget info." + " %s", e);
      }
      backupReader.logger.log("(extractBudgets) Ended");
    }
    // All header rows share the key "", so the preselect loop passes the same key once per header.
    if (budgetItems != null && budgetItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_budget);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(budgetItems);
    }
    // Fetches the account names
    backupReader.logger.log("(extractAccounts) Started");
    List<BackupItem> accountItems = new ArrayList<>();
    if (backupReader.backupData.isNull("accounts")) {
      backupReader.logger.log("No account found");
      accountItems = null;
    } else {
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("accounts");
        // Logs the array size with a %d placeholder before iterating.
        backupReader.logger.log("Number of account %d", jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // This loop and the payee, payer and schedule loops have no null check on the element.
            // getJSONObject throws JSONException for a non-object element, which ends that
            // section's loop at that point.
            BackupItem backupItem = new BackupItem();
            Account2 account = new Account2();
            account.fromJson(jsonObject);
            backupItem.label = account.name;
            backupItem.key = account.token;
            backupItem.selectable = 1;
            // Accounts use kind 2 like every other non-budget section; only budgets use kind 1.
            backupItem.kind = 2;
            accountItems.add(backupItem);
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting accounts info." + " %s", e);
      }
      backupReader.logger.log("(extractAccounts) Ended");
    }
    if(accountItems != null && accountItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_account);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(accountItems);
    }
    // Fetches the payee names
    backupReader.logger.log("(extractPayees) Stared");
    // Same pattern as accounts, reading the "payees" array into Payee objects.
    List<BackupItem> payeeItems = new ArrayList<>();
    if (backupReader.backupData.isNull("payees")) {
      backupReader.logger.log("No payee found");
      payeeItems = null;
    } else {
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("payees");
        backupReader.logger.log("Number of payees %d", jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BackupItem backupItem = new BackupItem();
            Contact payee = new Contact();
            payee.fromJson(jsonObject);
            backupItem.label = payee.name;
            backupItem.key = payee.token;
            backupItem.selectable = 1;
            backupItem.kind = 2;
            payeeItems.add(backupItem);
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting payees info." + " %s", e);
      }
      backupReader.logger.log("(extractPayees) Ended");
    }
    if (payeeItems != null && payeeItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_payee);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(payeeItems);
    }
    // Fetches the payer names
    List<BackupItem> payerItems = new ArrayList<>();
    if (backupReader.backupData.isNull("payers")) {
      backupReader.logger.log("No payer found");
      payerItems = null;
    } else {
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("payers");
        backupReader.logger.log("Number of payers %d", jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BackupItem backupItem = new BackupItem();
            SavingGoal payer = new SavingGoal();
            payer.fromJson(jsonObject);
            backupItem.label = payer.name;
            backupItem.key = payer.token;
            backupItem.selectable = 1;
            backupItem.kind = 2;
            payerItems.add(backupItem);
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting payers info." + " %s", e);
      }
    }
    if (payerItems != null && payerItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_payer);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(payerItems);
    }
    // Fetches the statement names
    List<BackupItem> statementItems = new ArrayList<>();
    if (backupReader.backupData.isNull("statements")) {
      statementItems = null;
    } else {
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("statements");
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
              Statement statement = new Statement();
              statement.fromJson(jsonObject);
              BackupItem backupItem = new BackupItem();
              backupItem.label = statement.statementNumber;
              backupItem.key = statement.token;
              backupItem.selectable = 1;
              backupItem.kind = 2;
              statementItems.add(backupItem);
            }
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting statement info." + " %s", e);
      }
    }
    if (statementItems != null && statementItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_statement);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(statementItems);
    }
    // Fetches the reconciliation names
    List<BackupItem> reconciliationItems = new ArrayList<>();
    // Reconciliation entries are parsed as ConsolidationRecord objects; their name and uniqueId
    // fill the row.
    if (backupReader.backupData.isNull("reconciliations")) {
      reconciliationItems = null;
    } else {
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("reconciliations");
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject != null) {
              Reconciliation reconciliation = new Reconciliation();
              reconciliation.fromJson(jsonObject);
              BackupItem backupItem = new BackupItem();
              backupItem.label = reconciliation.reconciliationNumber;
              backupItem.key = reconciliation.token;
              backupItem.selectable = 1;
              backupItem.kind = 2;
              reconciliationItems.add(backupItem);
            }
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting reconciliations info." + " %s", e);
      }
    }
    if (reconciliationItems != null && reconciliationItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_reconciliation);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(reconciliationItems);
    }
    // Fetches the schedule names
    List<BackupItem> scheduleItems = null;
    if (backupReader.backupData.isNull("schedules")) {
      backupReader.logger.log("schedule");
    } else {
      scheduleItems = new ArrayList<>();
      try {
        JSONArray jsonArray = backupReader.backupData.getJSONArray("schedules");
        backupReader.logger.log("Number of schedules %d", jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
          if (!jsonArray.isNull(i)) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BackupItem backupItem = new BackupItem();
            RecurringItem schedule = new RecurringItem();
            schedule.fromJson(jsonObject);
            // The label is the scheduled transaction's name.
            backupItem.label = schedule.toExpense().title;
            backupItem.key = schedule.token;
            backupItem.selectable = 1;
            backupItem.kind = 2;
            scheduleItems.add(backupItem);
          }
        }
      } catch (JSONException e) {
        backupReader.logger.log("Something bad happened while extracting schedule info." + " %s", e);
      }
    }
    if (scheduleItems != null && scheduleItems.size() > 0){
      BackupItem backupItem = new BackupItem();
      backupItem.label = getString(R.string.restore_edit_recurring_transactions);
      backupItem.key = "";
      backupItem.selectable = 1;
      backupItem.kind = 0;
      items.add(backupItem);
      items.addAll(scheduleItems);
    }

    // Clearing before addAll replaces the previous rows instead of appending to them;
    // notifyDataSetChanged then redraws the whole list.
    adapter.items.clear();
    adapter.items.addAll(items);
    adapter.notifyDataSetChanged();
    // Preselect every selectable item
    for (BackupItem backupItem : adapter.items) {
      if (backupItem.selectable == 1) {
        adapter.selectItem(backupItem.key);
      }
    }

    // With no sections found, items is empty, so the empty view is shown instead of the list.
    if(adapter.getItemCount() > 0){
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }else{
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // setTheme runs before setContentView so the inflated layout picks up the chosen style.
    settings = new AppPreferences(getApplicationContext());
    // Theme ids 1, 2 and 3 map to their own styles; any other value, including 0, falls through to
    // the orange theme.
    if (settings.getTheme() == 1) {
      setTheme(R.style.AppThemeBlueGrey);
    }
    else if (settings.getTheme() == 2) {
      setTheme(R.style.AppThemePurple);
    }
    else if (settings.getTheme() == 3) {
      setTheme(R.style.AppThemeBlue);
    }
    else{
      setTheme(R.style.AppThemeOrange);
    }

    //  PIN
    if(!settings.getPinCode().equals(""))
      settings.setLoggedIn();

    // This layout must provide my_toolbar, budgets_list and empty_recyclerView, which are looked
    // up below.
    setContentView(R.layout.activity_restore_backup);

    Toolbar toolbar = findViewById(R.id.my_toolbar);

    // The two-argument getDrawable exists from API 23 (M); older devices use the one-argument
    // form. The ripple is chosen by the same theme-id mapping as setTheme above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (settings.getTheme() == 1) {
        getResources().getDrawable(R.drawable.oval_ripple_1, null);
      }
      else if (settings.getTheme() == 2) {
        getResources().getDrawable(R.drawable.oval_ripple_2, null);
      }
      else if (settings.getTheme() == 3) {
        getResources().getDrawable(R.drawable.oval_ripple_3, null);
      }
      else{
        getResources().getDrawable(R.drawable.oval_ripple, null);
      }
    } else {
      if (settings.getTheme() == 1) {
        getResources().getDrawable(R.drawable.oval_ripple_1);
      }
      else if (settings.getTheme() == 2) {
        getResources().getDrawable(R.drawable.oval_ripple_2);
      }
      else if (settings.getTheme() == 3) {
        getResources().getDrawable(R.drawable.oval_ripple_3);
      }
      else{
        getResources().getDrawable(R.drawable.oval_ripple);
      }
    }

    // The toolbar colour is set before the toolbar becomes the action bar.
    toolbar.setBackgroundColor(getThemeColor());

    getDelegate().setSupportActionBar(toolbar);
    // The action bar is used without a null check because setSupportActionBar was called on the
    // line before.
    ActionBar actionBar = getSupportActionBar();
    //set the top title
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle(getString(R.string.restore_edit_title));
    actionBar.setDisplayShowHomeEnabled(true);

    //Fetch the information from the outside
    Bundle extras = getIntent().getExtras();
    // The "" default means a missing key takes the error branch below instead of leaving filePath
    // null.
    filePath = extras.getString("fullFilePath", "");
    Log.v(LOG_TAG, "Restore file file:" + filePath);

    if(filePath.equals("")){
      Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_file_path),
          Toast.LENGTH_LONG).show();
      finish();
      return;
    }

    // Set up the list view
    recyclerView = findViewById(R.id.budgets_list);
    emptyView = findViewById(R.id.empty_recyclerView);
    // A list to display all item names
    ArrayList<BackupItem> items = new ArrayList<>();
    // Declares that the list's own size does not depend on adapter content changes.
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(mLayoutManager);
    adapter = new BackupItemAdapter(items, getApplicationContext());
    recyclerView.setAdapter(adapter);

    RecyclerView recyclerView1 = recyclerView;

    // Drag sorting needs both a touch listener and a scroll listener. The cast requires
    // getTouchListener() to return a RecyclerView.OnScrollListener, otherwise a ClassCastException
    // is thrown here.
    SwipeTouchHelper dragController = new SwipeTouchHelper<>(
        new BudgetItem(recyclerView1), new SelectionCallback());
    recyclerView1.setOnTouchListener(dragController);
    recyclerView1.addOnScrollListener((RecyclerView.OnScrollListener) dragController.getScrollListener());

    // Item-level gestures go through ItemTouchListener with an ItemTouchHandler bound to this
    // activity.
    ItemTouchListener gestureHelper = new ItemTouchListener(this, new ItemTouchHandler(this));
    recyclerView1.addOnItemTouchListener(gestureHelper);

    // This first visibility check runs before populateBackupItems, which repeats it after loading
    // the rows.
    if(adapter.getItemCount() > 0){
      recyclerView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }else{
      recyclerView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }

    Log.v("TraceRestoration", filePath);

    // Any exception from reading or parsing the file, not only JSONException, is reported through
    // ErrorLogger, shown as a toast and closes the screen.
    try {
      Log.v(LOG_TAG, "Restore file file:null");
      populateBackupItems();
    } catch (Exception ex) {
      ErrorLogger.report(ex);
      Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_load_file),
          Toast.LENGTH_LONG).show();
      finish();
    }

  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflates the restore menu, which holds the action_restore item handled below, before the
    // base class adds its own items.
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.restore, menu);

    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Both branches fall through, so the base class's return value is always what is returned.
    int itemId = item.getItemId();
    // Respond to a click on the up button
    if (itemId == android.R.id.home) {
      finish();
    }
    // Respond to a click on the "restore" menu option
    else if (itemId == R.id.action_restore) {
      // Selecting restore only logs and shows the restore_edit_error_empty toast.
      Log.v(LOG_TAG, "Restore file Restoring...");
      Toast.makeText(getApplicationContext(), getString(R.string.restore_edit_error_empty),
          Toast.LENGTH_LONG).show();
    }

    return super.onOptionsItemSelected(item);

  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public void onNotice(Bundle outstate) {
    // No action needed
  }
}
