/*
 * Shows one payer's details in a list, along with the incomes linked to that payer. onCreate sets
 * the theme and toolbar, reads the payer id from the launching intent, and attaches a PayeeAdapter
 * and swipe/touch handling to the RecyclerView. reloadItems then fills the adapter. It also runs
 * again in onResume, after any edit screen returns RESULT_OK, and after deleteIncome removes an
 * income. The rebuilt list has a fixed shape: a payer header row, the incomes newest first, and a
 * closing row. The closing row is a statistics row when incomes exist and a no-data row otherwise.
 */
package com.pelrivel.entitiesmodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrivel.communforms.NewPayerActivity;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.core.data.db.BudgetDbHelper;
import app.core.data.db.IncomeRepository;
import app.core.data.db.PayerRepository;
import app.core.data.model.Income;
import app.core.data.model.Payer;
import app.core.data.model.PayerListItem;
import app.core.data.prefs.AppPreferences;
import app.core.entities.PayeeSwipeListener;
import app.core.entities.PayeeTouchListener;
import app.core.entities.R;
import app.core.entities.adapters.PayeeAdapter;
import app.common.ui.BaseActivity;
import app.core.utils.constants.ActiveStatuses;
import app.core.utils.recycler.RecyclerItemTouchListener;
import swipe.SwipeTouchHelper;
import swipe.BudgetItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PayerDetailsActivity extends BaseActivity implements BaseForm.FormListener {

    public RecyclerView payeeList;

    public PayeeAdapter adapter;

    public AppPreferences preferences;

    /**
     * Set from the "id" intent extra in onCreate. It stays 0 when no extras are present, and it is
     * narrowed to int wherever it is used.
     */
    public long payerId;

    /**
     * Both totals are reset and recomputed on every reloadItems call. totalIncome sums every
     * loaded income, and activeTotal sums only those whose active value equals ACTIVE_SECOND.
     */
    public double totalIncome=0;
    public double activeTotal = 0;
    public ProgressDialog progressDialog;


    public PayerDetailsActivity(){

    }

    /**
     * Rebuilds the adapter's whole row list from the database and replaces the adapter contents
     * with it. It needs adapter to be created already, so onCreate builds the adapter before
     * making its first call.
     */
    public final void reloadItems() {

        PayerRepository payerRepository = new PayerRepository(getApplicationContext());
        IncomeRepository incomeRepository = new IncomeRepository(getApplicationContext());

        ArrayList<PayerListItem> payeeItemList = new ArrayList<>();
        ArrayList<PayerListItem> payeeIncomeList = new ArrayList<>();

        Payer payer = payerRepository.getById((int) payerId);
        totalIncome = 0;
        activeTotal = 0;

        Log.v("PayerName","R: "+payer.name);
        getSupportActionBar().t(payer.name);

        // Load Incomes from this Payer
        int incomePayerId = (int) payer.id;
        SQLiteDatabase readableDatabase = new BudgetDbHelper(incomeRepository.context).getReadableDatabase();
        ArrayList<Income> incomeList = new ArrayList<>();
        // Only incomes for this payer whose active value is one of the two status constants are
        // loaded. Rows with any other status are left out of both the list and the totals.
        Cursor cursor = readableDatabase.query("incomes", incomeRepository.columns, "payer_id = ? AND active IN (?, ?) ",
                new String[]{Integer.toString(incomePayerId), ActiveStatuses.ACTIVE_FIRST, ActiveStatuses.ACTIVE_SECOND}, null, null, null);
        // moveToFirst reads the first row, and the loop then reads the rest. An empty result adds
        // nothing, and the cursor and database are still closed afterwards.
        if (cursor.moveToFirst()) {
            incomeList.add(incomeRepository.fromCursor(cursor));
        }
        while (cursor.moveToNext()) {
            incomeList.add(incomeRepository.fromCursor(cursor));
        }
        cursor.close();
        if (readableDatabase.isOpen()) {
            readableDatabase.close();
        }

        for (Income record : incomeList) {
            Log.v("PayerIncome", "R: "+ record.description);
            PayerListItem incomeShort = new PayerListItem();

            incomeShort.id = record.id;
            incomeShort.type = 2; //Income
            incomeShort.title = record.description;
            incomeShort.date = record.date;
            incomeShort.amount = record.amount;
            incomeShort.active = record.active;

            // For example, incomes of 100 at ACTIVE_FIRST and 50 at ACTIVE_SECOND give totalIncome
            // 150 and activeTotal 50. The string constant is parsed to an int so it can be
            // compared with the numeric active field.
            totalIncome += incomeShort.amount;
            if (incomeShort.active == Integer.parseInt(ActiveStatuses.ACTIVE_SECOND)) {
                activeTotal += incomeShort.amount;
            }
            payeeIncomeList.add(incomeShort);
        }

        // Load Payer Info
        PayerListItem payerRecord = new PayerListItem();
        // The header row always gets id 0. Its amount carries the sum of all loaded incomes, not
        // only the ACTIVE_SECOND ones.
        payerRecord.id = 0 ;
        payerRecord.type = 1; //Payer
        payerRecord.title = payer.name;
        payerRecord.date = payer.date;
        payerRecord.amount = totalIncome;
        payerRecord.active = payer.active;
        payerRecord.detail = payer.detail;
        payerRecord.note = payer.note;

        // Sorts newest first. With dates 10 and 20, compare(10, 20) returns 1, so 20 comes before
        // 10; equal dates keep their relative order because the sort is stable.
        Collections.sort(payeeIncomeList, new Comparator<PayerListItem>() {
            public int compare(PayerListItem item1, PayerListItem item2) {
                return (item2.date == item1.date ? 0 : (item2.date > item1.date ? 1 : -1));
            }
        });
        //Populate RecyclerViewer
        if (payeeIncomeList.size() > 0) {
            // With incomes present, the rows are the header, the sorted incomes, and then a type 3
            // row carrying activeTotal. For example, three incomes give five rows.
            payeeItemList.add(0, payerRecord);
            payeeItemList.addAll(payeeIncomeList);

            PayerListItem payeeItemStatRecord = new PayerListItem();
            payeeItemStatRecord.type = 3; // Statistiques
            payeeItemStatRecord.amount = activeTotal;
            payeeItemList.add(payeeItemStatRecord);
        } else {
            // With no incomes, exactly two rows are shown: the header and a type 5 placeholder.
            payeeItemList.add(payerRecord);
            PayerListItem payeeItemStatRecord = new PayerListItem();

            payeeItemStatRecord.id = 0;
            payeeItemStatRecord.type = 5; // No Data
            payeeItemList.add(payeeItemStatRecord);
        }

        Log.v("PayerDetailsInfo", "Count: "+ payeeItemList.size());
        adapter.reset(payeeItemList);
    }


    /**
     * Deletes the income whose id is on the row, passing the caller's tag through to the
     * repository. It then rebuilds the list so the row and both totals reflect the deletion.
     */
    public final void deleteIncome(PayerListItem record, String callerTAG) {
        IncomeRepository incomeRepository = new IncomeRepository(getApplicationContext());
        incomeRepository.delete((int)record.id, callerTAG);
        reloadItems();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the list, whatever the request code. A cancelled result leaves the
        // current rows in place.
        if (resultCode == RESULT_OK) {
            reloadItems();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = new AppPreferences(getApplicationContext());
        // The theme is applied before setContentView so that the inflated views and the toolbar
        // pick it up. Ids 1 to 3 pick a specific style, and every other value falls back to the
        // orange style.
        if (preferences.getThemeId()==1) {
            setTheme(R.style.AppThemeBlueGrey);
        } else if (preferences.getThemeId() ==2) {
            setTheme(R.style.AppThemePurple);
        } else if (preferences.getThemeId()==3) {
            setTheme(R.style.AppThemeBlue);
        } else {
            setTheme(R.style.AppThemeOrange);
        }

        setContentView(R.layout.activity_payer_detail);

        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        myToolbar.setBackgroundColor(getPrimaryColor());
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.n(true);
        ab.m(true);
        ab.p(R.drawable.ic_arrow_back_white_24dp);

        // Get the transferred data Id
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payerId = extras.getLong("id");
            Log.v("TestData", "ID: "+ payerId);
        }

        // Initialize RecyclerView
        payeeList = findViewById(R.id.payee_list);
        preferences = new AppPreferences(getApplicationContext());
        c.d0.z.Q(preferences.getFormatSetting());
        ArrayList<PayerListItem> payeeItemList = new ArrayList<>();

        payeeList.setHasFixedSize(true);
        payeeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new PayeeAdapter(payeeItemList,getApplicationContext());
        payeeList.setAdapter(adapter);

        // One helper instance is registered as the touch listener, as the scroll listener, and
        // inside the item touch listener, so all three share its swipe state.
        SwipeTouchHelper swipeTouchHelper = new SwipeTouchHelper<>(new BudgetItem(payeeList), new PayeeSwipeListener(this));
        payeeList.setOnTouchListener(swipeTouchHelper);
        payeeList.addOnScrollListener((RecyclerView.OnScrollListener) swipeTouchHelper.getScrollListener());
        payeeList.addOnItemTouchListener(new RecyclerItemTouchListener(this, new PayeeTouchListener(this, swipeTouchHelper)));

        getSupportActionBar().t("");
        // This first load runs before the progress dialog is created. Nothing in the load depends
        // on that dialog.
        reloadItems();


        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.storage_option_wait));

    }


    /**
     * Inflates the menu, and adds items to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Opens the payer form with the same "id" extra so the existing payer is edited. On
        // return, onActivityResult reloads the list when the result is RESULT_OK.
        if (id == R.id.action_edit) {

            Bundle extras = new Bundle();
            extras.putLong("id", payerId);

            Intent newPayerActivity = new Intent(this, NewPayerActivity.class);
            newPayerActivity.putExtras(extras);
            startActivityForResult(newPayerActivity, 123);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

        reloadItems();
    }


    @Override
    public void onFragmentInteraction(Bundle data) {

    }

    @Override
    public void validateField(TextInputLayout txtInputLayout) {
        // Clears any error currently shown on the given input layout.
        txtInputLayout.setErrorEnabled(false);
        txtInputLayout.setError(null);

    }
}
