/*
 * Runs the first step of a reconciliation. The user picks an account and a statement from two
 * spinners, each headed by a placeholder with id 0. The Next menu item checks both choices and
 * passes their ids, plus reconciliationId from the launching intent, to
 * CompleteReconciliationActivity. reconciliationId stays at -1 unless the intent supplies one, and
 * a non-negative value switches the title to the edit variant. The back arrow returns
 * RESULT_CANCELED.
 */
package com.pelrivel.entitiesmodule.accounts.extenders;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welrotor.diamondcoming.isavemoney.R;
import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;

import java.util.ArrayList;
import java.util.LinkedList;

import app.common.ui.BaseActivity;
import app.core.basescreens.spinner.AccountSpinnerAdapter;
import app.core.basescreens.spinner.AccountSpinnerItem;
import app.core.database.models.Account2;
import app.core.database.models.Statement;
import app.core.database.preferences.AppPreferences;
import app.core.database.repositories.AccountRepository;
import app.core.database.repositories.StatementLoader;

public class BankReconciliationActivity extends BaseActivity implements BaseForm.NoticeDialogListener {

    public AppPreferences appPreferences;
    /**
     * -1 is kept when the intent has no "reconciliationId" extra, and it is forwarded to the next
     * screen either way.
     */
    public int reconciliationId = -1;
    public Spinner accountSpinner, statementSpinner;
    public AccountSpinnerAdapter accountSpinnerAdapter;
    public ArrayList<AccountSpinnerItem> accountItems;
    public AccountSpinnerAdapter statementSpinnerAdapter;
    public ArrayList<AccountSpinnerItem> statementItems;

    @Override
    public void onNotice(Bundle arguments) {
        int dialog = arguments.getInt("action");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Preferences Initialization
        appPreferences = new AppPreferences(getApplicationContext());
        // The preferences are handed to the base activity before the layout is set.
        super.setPreferences(appPreferences);

        setContentView(R.layout.activity_bank_reconciliation);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        if ((getIntent().getExtras() != null)) {
            this.reconciliationId = getIntent().getExtras().getInt("reconciliationId", -1);
        }

        String title = getString(R.string.bank_consolidation_title) ;
        if (this.reconciliationId >= 0) {
            title = getString(R.string.bank_consolidation_title_edit);
        }
        setupToolbar(toolbar, title);

        this.appPreferences = new AppPreferences(getApplicationContext());

        // Spinners for the account and statement selection.

        accountSpinner = (Spinner) findViewById(R.id.textAccount);
        statementSpinner = (Spinner) findViewById(R.id.textStatement);

        // Initiate the adapters
        accountSpinnerAdapter = new AccountSpinnerAdapter(getApplicationContext(),0,new LinkedList<AccountSpinnerItem>());
        accountSpinner.setAdapter(accountSpinnerAdapter);

        // Initiate the adapters
        statementSpinnerAdapter = new AccountSpinnerAdapter(getApplicationContext(),0,new LinkedList<AccountSpinnerItem>());
        statementSpinner.setAdapter(statementSpinnerAdapter);

        // Populate the account adapters

        Bundle arguments = new Bundle();

        AccountRepository accountRepository = new AccountRepository(getApplicationContext());
        ArrayList<Account2> accountsList = accountRepository.getAll();

        this.accountItems = new ArrayList<>();
        // The placeholder with id 0 comes first, so the spinner starts on it. Validation treats
        // any id of 0 or below as "no choice".
        this.accountItems.add(new AccountSpinnerItem(0, getString(R.string.spinner_place_holder)));
        for (Account2 i : accountsList) {
            // Account ids are cast to int to fit AccountSpinnerItem.
            this.accountItems.add(new AccountSpinnerItem((int) i.id, i.name));
        }
        this.accountSpinnerAdapter.setItems(this.accountItems);

        // Populate the statement adapters

        Bundle arguments2 = new Bundle();
        StatementLoader statementLoader = new StatementLoader(getApplicationContext());
        ArrayList<Statement> statements = statementLoader.getAll();

        this.statementItems = new ArrayList<>();
        this.statementItems.add(new AccountSpinnerItem(0, getString(R.string.spinner_place_holder)));
        for (Statement i : statements) {
            // Statements reuse AccountSpinnerItem, with the statement's id and name.
            this.statementItems.add(new AccountSpinnerItem(i.id, i.name));
        }
        this.statementSpinnerAdapter.setItems(this.statementItems);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // next_menu supplies the action_next item handled below.
        getMenuInflater().inflate(R.menu.next_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent backData = new Intent();
            // Home returns RESULT_CANCELED with an empty intent and closes the screen. The item
            // still reaches super at the end.
            setResult(RESULT_CANCELED, backData);
            finish();
        }

        if (id == R.id.action_next) {

            // Counts failed checks despite its name. If both spinners are left on the placeholder
            // it reaches 2, and nothing is started.
            int savingSuccess = 0;

            AccountSpinnerItem account = (AccountSpinnerItem) this.accountSpinner.getSelectedItem();
            AccountSpinnerItem statement = (AccountSpinnerItem) statementSpinner.getSelectedItem();

            if (account.id <= 0){
                // The error is set on the dispName TextView inside the spinner's currently shown
                // view.
                TextView errorText = (TextView) this.accountSpinner.getSelectedView().findViewById(R.id.dispName);
                errorText.setError(this.getString(R.string.required));
                savingSuccess++;
            }

            if (statement.id <= 0){
                TextView errorText = (TextView) this.statementSpinner.getSelectedView().findViewById(R.id.dispName);
                errorText.setError(this.getString(R.string.required));
                savingSuccess++;
            }

            if (savingSuccess <= 0) {
                // The ids go out under "reconciliation", "account_id" and "statement_id". finish()
                // removes this screen, so going back from the next one skips it.
                Intent i = new Intent(BankReconciliationActivity.this, CompleteReconciliationActivity.class);
                Bundle arguments = new Bundle();
                arguments.putInt("reconciliation", reconciliationId);
                arguments.putInt("account_id", account.id);
                arguments.putInt("statement_id", statement.id);
                i.putExtras(arguments);
                BankReconciliationActivity.this.startActivity(i);
                finish();
            }

        }

        // super runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
