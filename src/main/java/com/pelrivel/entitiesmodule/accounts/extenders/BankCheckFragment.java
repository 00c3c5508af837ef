/*
 * Shows a two-tab screen that lists either consolidation records or bank statements, both drawn by
 * one StatementAdapter. onCreateView builds the list, tabs, toolbar menu and a creation dialog,
 * onViewCreated wires the buttons and menu items, and onResume reloads the data. A new statement
 * is made either directly in NewStatementActivity or through a CSV import. For the import,
 * handleFileAction checks storage permissions and starts ImportCSVActivity with request code 2.
 * Its JSON result becomes TransactionRow objects that are passed to NewStatementActivity with
 * request code 3, and a successful result there refreshes the list and selects the Statements tab.
 * tabIndex is the state shared between the tab listener and loadItemsForTab.
 */
package com.pelrivel.entitiesmodule.accounts.extenders;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrotor.diamondcoming.isavemoney.R;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.BankReconciliationActivity;
import com.welrotor.diamondcoming.isavemoney.accountsmanagement.accounts.extenders.NewStatementActivity;
import com.welrotor.diamondcoming.isavemoney.supports.importcsv.tool.ImportCSVActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.backup2.Reconciliation;
import app.backup2.Statement;
import app.backup2.TransactionRow;
import app.db.ReconciliationDao;
import app.navigation.BaseFragment;
import app.settings.AppPreferences;
import app.statements.StatementDao;
import app.core.entities.accounts.adapters.StatementAdapter;
import app.core.entities.accounts.listeners.StatementClickListener;
import app.core.entities.accounts.listeners.StatementSelectionListener;
import app.format.FormatUtils;
import swipe.SwipeTouchHelper;
import swipe.ItemTouchListener;
import swipe.BudgetItem;

public class BankCheckFragment extends BaseFragment {

    public final static int DEFAULT_FLAG = 0;
    /**
     * Returned by getTitleText.
     */
    public String fragmentTag = "BankCheckFragment";
    public View rootView;
    public AppPreferences appPreferences;
    public RecyclerView recyclerView;
    public StatementAdapter statementAdapter;
    public LinearLayout emptyRecyclerLayout, statementsLayout;
    public TabLayout tabLayout;
    /**
     * 0 means Consolidations and any other value means Statements. The tab listener writes it and
     * loadItemsForTab reads it.
     */
    public int tabIndex = 1; // The default tab is Statements.
    public Button newStatementButton,importStatementButton;
    public Toolbar toolbar;
    public ActionMenuView actionMenuView;

    /**
     * Built once in onCreateView and shown only from the new_statement menu item. Each of its two
     * buttons dismisses it after acting.
     */
    public AlertDialog alertDialog;
    public AlertDialog.Builder dialogBuilder;

    @Override
    public String getTitleText() { return fragmentTag; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created before anything else because the CSV example below needs its date format.
        appPreferences = new AppPreferences(appContext);

        rootView = inflater.inflate(R.layout.fragment_bank_check, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        emptyRecyclerLayout = rootView.findViewById(R.id.empty_recyclerView);
        statementsLayout = rootView.findViewById(R.id.statementsAndReconciliation);
        newStatementButton = rootView.findViewById(R.id.new_statement);
        importStatementButton = rootView.findViewById(R.id.import_statement);

        TextView csvFormatExample = rootView.findViewById(R.id.exampleCSV);

        // Prepare an example for the CSV file to import.
        Calendar calendar = Calendar.getInstance();
        // The example dates are 20 and 10 days before today, formatted with the user's date
        // format. They replace the [date1] and [date2] placeholders of the translated text, so on
        // day 100 of the year they show days 80 and 90.
        calendar.add(Calendar.DAY_OF_YEAR, -20);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.add(Calendar.DAY_OF_YEAR, -10);

        String translatedPhrase = getStringById(R.string.new_bank_statement_cs_example)
                .replace("[date1]", FormatUtils.formatDate(calendar.getTimeInMillis(), appPreferences.getDateFormat()))
                .replace("[date2]", FormatUtils.formatDate(calendar2.getTimeInMillis(), appPreferences.getDateFormat()));

        csvFormatExample.setText(translatedPhrase);


        // Loading items into the Statements recycler view.

        RecyclerView recyclerView = this.recyclerView;

        // The adapter starts empty and is filled in onResume through loadItemsForTab and
        // refreshStatements.
        ArrayList<Statement> statementRecordArrayList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);


        RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        StatementAdapter adapter = new StatementAdapter(statementRecordArrayList, appContext);
        recyclerView.setAdapter(adapter);
        // Kept in the field so that loadItemsForTab and refreshStatements can replace its items
        // later.
        this.statementAdapter = adapter;

        // One controller is registered both as the list's touch listener and, through
        // getScrollListener, as a scroll listener. It is built with a StatementClickListener bound
        // to this fragment.
        SwipeTouchHelper dragSortController = new SwipeTouchHelper<>(
                new BudgetItem(recyclerView),
                new StatementClickListener(BankCheckFragment.this)
        );
        recyclerView.setOnTouchListener(dragSortController);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) dragSortController.getScrollListener());

        // The item-touch gesture helper gets a StatementSelectionListener that shares the same
        // controller as the touch listener above.
        ItemTouchListener gestureHelper = new ItemTouchListener(
                getActivity(),
                new StatementSelectionListener(this, dragSortController));
        recyclerView.addOnItemTouchListener(gestureHelper);

        // Set up of the Tabs.

        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        this.tabLayout = tabLayout;

        // Consolidations tab

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(getStringById(R.string.tab_consolidations));
        tabLayout.addTab(tab);

        // Statements tab
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(getStringById(R.string.tab_statements));
        tabLayout.addTab(tab2);
        tabLayout.setTabTextColors(
                ContextCompat.getColor(activity, R.color.white), // Unselected
                ContextCompat.getColor(appContext, R.color.white)); // Selected
        // The indicator is made transparent because the selected tab is marked by its background
        // drawable instead.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));

        Typeface face = Typeface.SANS_SERIF;
        // The first child of the TabLayout is the strip holding one view per tab, in tab order.
        // The loop below casts each tab view to a ViewGroup to reach its TextView.
        final ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The loop below gives every tab the inactive border, which overwrites this setting.
        vg.getChildAt(0).setBackgroundResource(R.drawable.rounded_border_tab_active);
        int tabsCount = vg.getChildCount();

        for (int j = 0; j < tabsCount; j++) {

            View tabViewChild = vg.getChildAt(j);
            tabViewChild.setBackgroundResource(R.drawable.rounded_border_tab);

            ViewGroup vgChild = (ViewGroup) tabViewChild;
            int tabChildCount = vgChild.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild_inner = vgChild.getChildAt(i);
                // Only TextView children are styled: sans-serif at size 18, all caps, and a single
                // line that scrolls as a marquee up to 100 times.
                if (tabViewChild_inner instanceof TextView) {
                    ((TextView) tabViewChild_inner).setTypeface(face);
                    ((TextView) tabViewChild_inner).setTextSize(18);
                    ((TextView) tabViewChild_inner).setAllCaps(true);
                    ((TextView) tabViewChild_inner).setSingleLine(true);
                    ((TextView) tabViewChild_inner).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) tabViewChild_inner).setMarqueeRepeatLimit(100);
                    if(j == 0){
                        tabViewChild_inner.setPadding(0,0,0,0);
                    }else{
                        tabViewChild_inner.setPadding(0,0,0,0);
                    }
                }
            }
        }

        // Restores the active background on the first tab after the loop has reset all tabs.
        vg.getChildAt(0).setBackgroundResource(R.drawable.rounded_border_tab_active);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes the strip's children directly because tab views follow
                // tab order.
                ViewGroup tabView = (ViewGroup) vg.getChildAt(tab.getPosition());
                vg.getChildAt(tab.getPosition()).setBackgroundResource(R.drawable.rounded_border_tab_active);
                // The position must be stored before loadItemsForTab runs, since that method reads
                // tabIndex.
                tabIndex = tab.getPosition();
                loadItemsForTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabView = (ViewGroup) vg.getChildAt(tab.getPosition());
                // The background returns to the inactive border set during setup.
                vg.getChildAt(tab.getPosition()).setBackgroundResource(R.drawable.rounded_border_tab);
                int tabsCount = tabView.getChildCount();
                for (int j = 0; j < tabsCount; j++) {
                    View tabViewChild = tabView.getChildAt(j);
                    if (tabViewChild instanceof TextView) {
                        tabViewChild.setPadding(0,0,0,0);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // The first added tab is selected automatically, so this switch fires the listener. Tab 0
        // gets the inactive border back, tab 1 gets the active one, and loadItemsForTab runs with
        // tabIndex 1.
        TabLayout.Tab defaultTab = this.tabLayout.getTabAt(1);
        defaultTab.select();

        // Initialize Toolbar
        Toolbar myToolbar = rootView.findViewById(R.id.my_awesome_toolbar);
        this.toolbar = myToolbar;
        // The ActionMenuView inside the toolbar receives the bank_consolidation menu. Its item
        // clicks are handled in onViewCreated.
        final ActionMenuView amv = myToolbar.findViewById(R.id.amvMenuActions);
        this.actionMenuView = amv;
        Menu topMenu = amv.getMenu();
        getActivity().getMenuInflater().inflate(R.menu.bank_consolidation, topMenu);

        // Setup of the custom Dialog
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater2 = getActivity().getLayoutInflater();
        LinearLayout dialogView = (LinearLayout) inflater2.inflate(R.layout.dialog_create_statement, null);

        TextView csv_dialog = dialogView.findViewById(R.id.exampleCSVDialog);
        // The same example text is computed again for the dialog's own copy of the CSV hint.
        Calendar calendar3 = Calendar.getInstance();
        calendar3.add(Calendar.DAY_OF_YEAR, -20);
        Calendar calendar4 = Calendar.getInstance();
        calendar4.add(Calendar.DAY_OF_YEAR, -10);

        String translatedPhrase2 = getStringById(R.string.new_bank_statement_cs_example)
                .replace("[date1]", FormatUtils.formatDate(calendar3.getTimeInMillis(), appPreferences.getDateFormat()))
                .replace("[date2]", FormatUtils.formatDate(calendar4.getTimeInMillis(), appPreferences.getDateFormat()));

        csv_dialog.setText(translatedPhrase2);

        dialogBuilder.setView(dialogView);
        // Created now but shown only later, from the menu listener.
        alertDialog = dialogBuilder.create();

        final Button newStatement = dialogView.findViewById(R.id.button_new_statement);
        final Button importStatement = dialogView.findViewById(R.id.button_import_statement);

        // Open Create Statement form. No need for params.
        newStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the form through startActivity rather than with request code 3, so the list
                // picks up the new statement through the reload in onResume.
                Intent i = new Intent(activity, NewStatementActivity.class);
                startActivity(i);
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });

        // Open Import Statement form
        importStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not the permission check lets the import
                // start.
                handleFileAction(FileAction.IMPORT_CSV);
                if(alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Sets the host's toolbar title and clears its menu; this screen uses its own
        // ActionMenuView instead.
        backHandler.setActionBarTitle(getString(R.string.bank_check_title), false);
        backHandler.onPermissionsResult(new int[0]);

        // Add a new statement (uses the other screen, not the dialog)

        this.newStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, NewStatementActivity.class);
                startActivity(i);
            }
        });

        this.importStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFileAction(FileAction.IMPORT_CSV);
            }
        });

        // Let's include the menu operations after the creation of the dialogs above.
        this.actionMenuView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();
                Bundle arguments = new Bundle();

                if(id == R.id.new_consolidation){
                    Intent intent = new Intent(activity, BankReconciliationActivity.class);
                    startActivity(intent);
                }

                // The dialog offers a choice between a blank form and a CSV import.
                if(id == R.id.new_statement){
                    if(alertDialog != null) { alertDialog.show(); }
                }

                // After handling, the item is also passed to onOptionsItemSelected, and its return
                // value becomes this listener's result.
                return onOptionsItemSelected(item);
            }
        });

    }

    /**
     * Reloads the items when returning to this screen.
     */
    @Override
    public void onResume() {
        // loadItemsForTab runs last. After a resume, the adapter holds the selected tab's list, and
        // the empty or list layout matches the statement count.
        super.onResume();
        refreshStatements();
        loadItemsForTab();
    }

    /**
     * Loads the consolidations (tab 0) or the statements (other tabs) into the list.
     */
    public final void loadItemsForTab() {

        // Consolidation records are copied into Statement objects so one adapter can show both.
        // Only the id, number, note and opening balance are carried over; other
        // Statement fields keep their defaults.
        if (this.tabIndex == 0) {

            ReconciliationDao consolidationLoader = new ReconciliationDao(appContext);
            ArrayList<Statement> statementArrayList = new ArrayList<>();
            ArrayList<Reconciliation> consolidations = new ArrayList<>();
            consolidations = consolidationLoader.getAll();

            for (Reconciliation i : consolidations) {
                Statement newStatement = new Statement();
                newStatement.id = i.reconciliationId;
                newStatement.statementNumber = i.reconciliationNumber;
                newStatement.note = i.note;
                newStatement.statingBalance = i.accountInitialBalance;
                // The built Statement keeps no closing balance (its lines add up to it).
                statementArrayList.add(newStatement);
            }

            // The whole list is replaced, so a full notifyDataSetChanged is used instead of
            // item-level updates.
            statementAdapter.items = statementArrayList;
            statementAdapter.notifyDataSetChanged();

        } else {

            // Any tabIndex other than 0 lands here.
            ArrayList<Statement> statementArrayList = new StatementDao(appContext).getAll();
            statementAdapter.items = statementArrayList;
            statementAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Reloads the statements and shows the empty view when there are none.
     */
    public final void refreshStatements() {

        // Always loads statements, whatever tabIndex is.
        StatementDao statementLoader = new StatementDao(appContext);
        ArrayList<Statement> statementArrayList = statementLoader.getAll();

        statementAdapter.items = statementArrayList;
        statementAdapter.notifyDataSetChanged();

        // With zero statements, the empty view is shown and the statements layout is hidden; with
        // one or more, the reverse.
        if(statementArrayList.size() > 0){
            emptyRecyclerLayout.setVisibility(View.GONE);
            statementsLayout.setVisibility(View.VISIBLE);
        }else{
            emptyRecyclerLayout.setVisibility(View.VISIBLE);
            statementsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the result of the CSV file selection (2) and of the new statement screen (3).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Code 2 comes from the CSV picker started in handleFileAction, and code 3 from the
        // statement form started below.
        if(requestCode == 2){

            if (resultCode == Activity.RESULT_OK) {
                ArrayList<TransactionRow> transactions = new ArrayList<>();
                Bundle extras = data.getExtras();
                // The picker returns its rows as one JSON array string under the "transactions"
                // extra.
                String transactionExtras = extras.getString("transactions");
                // On a JSON error the message is logged and the rows parsed so far are kept. The
                // form is still opened, possibly with an empty list.
                try {
                    JSONArray contactExportArray = new JSONArray(transactionExtras);

                    for(int i = 0; i < contactExportArray.length(); i++){
                        JSONObject tempContact = contactExportArray.getJSONObject(i);
                        if(tempContact != null){
                            TransactionRow tempTransaction = new TransactionRow();
                            tempTransaction.fromJson(tempContact);
                            transactions.add(tempTransaction);
                        }
                    }

                } catch (JSONException e) {
                    Log.v("JSONError",e.getMessage());
                }
                Bundle arguments = new Bundle();
                // The parsed list travels to the form as a Serializable extra under the same key.
                arguments.putSerializable("transactions", transactions);

                Intent i = new Intent(activity, NewStatementActivity.class);
                i.putExtras(arguments);
                // Request code 3 routes the form's result to the branch below.
                startActivityForResult(i, 3);
            }

        }else if(requestCode == 3){

            if (resultCode == Activity.RESULT_OK) {
                // If Statements is already selected, select() only fires onTabReselected, which
                // does nothing. The refresh here is therefore what updates the list.
                refreshStatements();
                TabLayout.Tab defaultTab = tabLayout.getTabAt(1);
                defaultTab.select();
            }

        }

    }

    /**
     * Importing a CSV file from the phone's storage.
     */

    public enum FileAction {

        /**
         * The import needs both the write and the read storage permission.
         */
        IMPORT_CSV(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        public final String[] permissions;

        /**
         * The varargs array is stored as given and read by handleFileAction.
         */
        FileAction(final String... _permissions) {
            this.permissions = _permissions;
        }
    }

    public void handleFileAction(final FileAction action) {

        // A single denied permission is enough to take the request path.
        boolean hasAllRequiredPermissions = true;
        for (String permission : action.permissions) {
            if (ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_DENIED) {
                hasAllRequiredPermissions = false;
            }
        }

        if (hasAllRequiredPermissions) {

            switch (action) {
                case IMPORT_CSV:
                    Intent i = new Intent(activity, ImportCSVActivity.class);
                    // Request code 2 ties the picker's result to the transaction-parsing branch of
                    // onActivityResult.
                    startActivityForResult(i, 2);
                    break;
                default:
                    Log.v(fragmentTag, "Can't perform unhandled file action: " + action);
            }

        } else {

            // The flag becomes true as soon as shouldShowRequestPermissionRationale returns true
            // for any one permission. The loop then stops.
            boolean needPermissionRationale = false;
            for (String permission : action.permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, permission)) {
                    needPermissionRationale = true;
                    break;
                }
            }

            if (needPermissionRationale) {

                // The explanation dialog requests the permissions only on the positive button;
                // Cancel just closes it.
                AlertDialog.Builder b = new AlertDialog.Builder(activity);
                b.setMessage(getStringById(R.string.request_read_write_access));
                b.setPositiveButton(getStringById(R.string.request_read_write_access_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The request code is the enum's ordinal, which is 0 for IMPORT_CSV.
                        ActivityCompat.requestPermissions(activity, action.permissions, action.ordinal());
                    }
                });
                b.setNegativeButton(getStringById(R.string.request_read_write_access_cancel), null);
                b.create().show();

            } else {
                // Without the explanation dialog, the permissions are requested at once.
                ActivityCompat.requestPermissions(activity, action.permissions, action.ordinal());
            }
        }
    }

}
