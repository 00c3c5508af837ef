/*
 * Collects an account and a bank statement for a reconciliation, then hands both ids to
 * CompleteReconciliationActivity. onCreate loads every account and statement into picker argument
 * bundles tagged with action codes 130 and 131. onFragmentInteraction routes each result back by
 * that code and stores the chosen text and id. The Next menu item checks that both ids are set
 * before sending them on with reconciliationId.
 */
package com.pelrivel.entitiesmodule.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.pelrivel.ismbasescreens.base.dialogs.BaseForm;
import com.google.android.material.textfield.TextInputLayout;

import app.common.data.entity.Account;
import app.common.data.entity.AccountItem;
import app.common.data.entity.StatementItem;
import app.common.data.repository.AccountRepository;
import app.common.data.repository.StatementRepository;
import app.common.data.settings.AppPreferences;
import app.common.module.LayoutIds;
import app.common.module.MenuIds;
import app.common.module.StringIds;
import app.common.module.ViewIds;
import app.common.module.listeners.AccountPickerClick;
import app.common.module.listeners.StatementPickerClick;
import app.common.ui.BaseActivity;

import java.util.ArrayList;

/**
 * A screen to enter reconciliations details
 *
 */
public class BankReconciliationActivity extends BaseActivity implements BaseForm.FormListener {

    public AppPreferences themeManager;
	public EditText accountField, statementField;
	public TextInputLayout accountLayout, statementLayout;
	/**
	 * The value -1 marks "nothing chosen yet" for both picker ids. For reconciliationId it marks a
	 * new reconciliation, and any value of 0 or more switches the title to the edit text.
	 */
	public int selectedAccountId = -1;
    public int selectedStatementId = -1;
    public int reconciliationId = -1;

    public Bundle accountPickerArgs, statementPickerArgs;
    /**
     * statementItems holds AccountItem wrappers of name and id, so both pickers share one item
     * type.
     */
    public ArrayList<AccountItem> accountItems, statementItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        themeManager = new AppPreferences(getApplicationContext());
		setTheme(themeManager);

        setContentView(LayoutIds.activity_bank_reconciliation);

	    Toolbar toolbar = findViewById(ViewIds.my_toolbar);

	    // Extras are read only when present, and a missing key also leaves -1.
	    if (getIntent().getExtras() != null) {
		    this.reconciliationId = getIntent().getExtras().getInt("reconciliationId", -1);
	    }

	    String title = getString(StringIds.bank_consolidation_title);
	    if (this.reconciliationId>=0) {
		    title = getString(StringIds.bank_consolidation_title_edit);
	    }
	    menuBarSetting(toolbar, title);

	    // References to the interface elements
	    themeManager = new AppPreferences(getApplicationContext());

	    // Account selector
	    accountField = findViewById(ViewIds.textAccount);
	    accountLayout = findViewById(ViewIds.textAccountLayout);

	    // Statements selector
	    statementField = findViewById(ViewIds.textStatement);
	    statementLayout = findViewById(ViewIds.textStatementLayout);

        // Data for account picker
        accountPickerArgs = new Bundle();

        // Create the accounts to be shown at account picker
        ArrayList<Account> accounts= new AccountRepository(getApplicationContext()).getAll();

        // Each account is cut down to its name and id for the picker list.
        accountItems= new ArrayList<>();
        for(Account account: accounts){
        	accountItems.add(new AccountItem(account.name,account.id));
        }

        accountPickerArgs.putParcelableArrayList("listItems", accountItems);
        // The code 130 comes back as "action" in onFragmentInteraction and marks the result as an
        // account choice.
        accountPickerArgs.putInt("action", 130);
        accountPickerArgs.putString("title", getString(StringIds.new_expense_pick_account));
        accountPickerArgs.putInt("cancelButton", StringIds.cancel_text);

        accountField.setOnClickListener(new AccountPickerClick(this));

        // Data for statements picker
        statementPickerArgs = new Bundle();

        // Create the statements to be shown at statement picker
        ArrayList<StatementItem> statements= new StatementRepository(getApplicationContext()).getAll();

        statementItems= new ArrayList<>();
        for(StatementItem statement: statements){
	        // Statements are wrapped as AccountItem with their name and id, the same shape the
	        // account picker uses.
	        statementItems.add(new AccountItem(statement.name,statement.id));
        }

        statementPickerArgs.putParcelableArrayList("listItems", statementItems);
        // The code 131 marks results from the statement picker.
        statementPickerArgs.putInt("action", 131);
        statementPickerArgs.putString("title", getString(StringIds.bank_reconciliation_picker));
        statementPickerArgs.putInt("cancelButton", StringIds.cancel_text);

        statementField.setOnClickListener(new StatementPickerClick(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.next_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onFragmentInteraction(Bundle result) {
        // An interaction means the user has selected a value in one of the pickers
    	int pickerType = result.getInt("action");

        // Account picker
        if  (pickerType == 130) {
            accountField.setText(result.getString("value"));
            // The picked key arrives as a long and is narrowed to int to fit selectedAccountId.
            selectedAccountId = (int)result.getLong("key");
	        validateField(accountLayout);
        }

        // Statement picker
        if  (pickerType == 131) {
        	statementField.setText(result.getString("value"));
        	selectedStatementId  = (int)result.getLong("key");
	        validateField(statementLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
	    // Counts missing selections. Each unset id puts a "required" error on its field layout,
	    // and moving on needs a count of zero.
	    int errors = 0;

	    // Back Button
        if (id == android.R.id.home) {
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
        }

	    if (id == ViewIds.action_next) {

            // Verify if there are any errors
            if (selectedAccountId < 0) {
	            accountLayout.setErrorEnabled(true);
	            accountLayout.setError(this.getString(StringIds.required));
                errors++;
            }
            if (selectedStatementId < 0) {
	            statementLayout.setErrorEnabled(true);
	            statementLayout.setError(this.getString(StringIds.required));
                errors++;
            }

		    // Ok, no error we can continue
            if (errors <= 0) {
                // The next screen gets the reconciliation id, which is -1 for a new one, plus both
                // chosen ids. finish() then drops this screen from the back stack, so Back from
                // the next screen skips it.
                Intent nextIntent = new Intent(BankReconciliationActivity.this, CompleteReconciliationActivity.class);
                Bundle nextBundle = new Bundle();
                nextBundle.putInt("reconciliation", reconciliationId);
                nextBundle.putInt("account_id",selectedAccountId);
                nextBundle.putInt("statement_id",selectedStatementId);

	            nextIntent.putExtras(nextBundle);
                startActivity(nextIntent);
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
